/*
 * Shows a full-screen guide dialog whose video button reports guide step 1 to the server and then
 * compares the app's in-memory apkList with the APK files listed by LocalStore. Only when apkList
 * is shorter does the last listed file decide what happens. If its package has no launch intent,
 * installation of that file starts and step 2 is reported. Otherwise every listed file is added to
 * apkList, a toast shows redCoupons, the app is launched, clickFun runs and the dialog closes.
 */
package com.solmenix.jdtkwzniu.weight.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.MyApp
import com.solmenix.jdtkwzniu.R
import com.solmenix.jdtkwzniu.weight.view.DrawableCenterTextView
import app.ads.UserManager
import app.ads.LocalStore
import app.common.util.ToastUtil
import lib.common.core.ui.base.BaseDialog
import app.common.click.setOnSingleClick

class TaskGuideDialog(
    private val activity: FragmentActivity,
    private val redCoupons: String? = null,
    private val clickFun: () -> Unit
) :
    BaseDialog(activity, R.style.GitStyleDialog, true) {

    private val localStore by lazy {
        LocalStore(activity)
    }

    /**
     *type
    1	视频播放
    2	安装应用所添加的类型
     */
    fun guideStepUpApi(type: Int?) {
        // type is force-unwrapped, so a null argument throws before any request is made; the
        // callback body is empty, so the response is not used.
        com.solmenix.jdtkwzniu.net.apiService().guideStepUpApi(UserManager.getToken(), type!!)
            .onCallback(activity) {
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_guide)
        setCanceledOnTouchOutside(false)
        window?.attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        val numTv = findViewById<TextView>(R.id.numTv)
        numTv.text = redCoupons
        val videoTv = findViewById<DrawableCenterTextView>(R.id.videoTv)
        videoTv.setOnSingleClick {
            guideStepUpApi(1)
            // For example, if apkList holds 2 entries and listApkFiles returns 3, a further file
            // remains and the branch runs; with equal counts the click only reports step 1.
            val apkListSum = (activity.application as MyApp).apkList.size
            //判断是否还有下一个可下载的的
            if (apkListSum < localStore.listApkFiles()!!.size) {
                val packageManager = context.packageManager
                // A null launch intent is taken to mean the package is not installed.
                val intent = packageManager.getLaunchIntentForPackage(
                    localStore.listApkFiles()!!.last()!!.packageName
                )
                //判断是否已经安装过
                if (intent == null) {
                    //未安装
                    localStore.installApk(
                        activity,
                        localStore.listApkFiles()!!.last()?.filePath
                    )

                    // In this branch the dialog stays open and clickFun is not called.
                    guideStepUpApi(2)

                } else {
                    //已安 装 直接打开应用
                    //保存打开的应用的信息 包名 和 关键字
                    (activity.application as MyApp).apkList.addAll(localStore.listApkFiles()!!.filterNotNull())
                    ToastUtil.show("成功领取${redCoupons}红包券")
                    context.startActivity(intent)
                    clickFun.invoke()
                    dismiss()

                }

            }


        }

    }


}
