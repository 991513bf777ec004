/*
 * Runs a quiz home screen. It loads up to 50 questions, shows one at a time and submits each
 * tapped option, then routes the server's verdict to a correct or wrong-answer dialog. It keeps a
 * money counter, a progress bar toward a reward, stamina hearts and a countdown to the next
 * stamina point in step with the user-info endpoint. While no user is logged in, every touch is
 * consumed and a login dialog is shown. Event-bus messages for login, logout and reward events
 * re-fetch questions or user info, and destroying the activity ends the whole process.
 */
package com.solmenix.jdtkwzniu

import android.animation.ValueAnimator
import android.content.Intent
import android.content.IntentFilter
import android.media.AsyncPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.esigame.common.YolooSplashConfig
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.ccc.net.BaseBean
import com.jallelin.common.ccc.net.BaseListBean
import com.jallelin.common.ccc.net.ResponseObserver
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.AnswerListBean
import com.solmenix.jdtkwzniu.net.bean.PhysicalPowerBean
import com.solmenix.jdtkwzniu.net.bean.SubmitAnswerBean
import com.solmenix.jdtkwzniu.net.bean.TaskCompleteCountBean
import com.solmenix.jdtkwzniu.net.bean.UserInfoBean
import com.solmenix.jdtkwzniu.ui.activity.InviteActivity
import com.solmenix.jdtkwzniu.ui.activity.MyWalletActivity2
import com.solmenix.jdtkwzniu.ui.activity.SetUpActivity
import com.solmenix.jdtkwzniu.ui.activity.TaskActivity
import com.solmenix.jdtkwzniu.ui.adapter.MainAnswerAdapter
import com.solmenix.jdtkwzniu.weight.FlipAdapterAnimation
import com.solmenix.jdtkwzniu.weight.InstallAppBroadcastReceiver
import com.solmenix.jdtkwzniu.weight.NumberTextAnimation
import com.solmenix.jdtkwzniu.weight.NumberUpAnimation
import com.solmenix.jdtkwzniu.weight.ProgressBarAnimation
import com.solmenix.jdtkwzniu.weight.SoundPoolManager
import com.solmenix.jdtkwzniu.weight.dialog.AnswerCorrectDialog
import com.solmenix.jdtkwzniu.weight.dialog.AnswerErrorDialog
import com.solmenix.jdtkwzniu.weight.dialog.CaiRedPacketDialog
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import com.solmenix.jdtkwzniu.weight.dialog.CorrectFourDialog
import com.solmenix.jdtkwzniu.weight.dialog.HypostheniaDialog
import com.solmenix.jdtkwzniu.weight.dialog.LoginDialog
import com.solmenix.jdtkwzniu.weight.dialog.WithdrawalSuccessDialog
import com.solmenix.jdtkwzniu.weight.view.IdiomView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongqw.network.monitor.NetworkMonitorManager
import com.microquation.linkedme.android.LinkedME
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI

import app.ads.AdConfigHolder
import app.ads.AdUtils
import app.ads.Analytics2
import app.ads.LocalStore
import app.ads.CountdownHelper
import app.ads.UserManager

import app.common.click.OnSingleClickListener
import app.common.click.setOnSingleClick
import app.common.util.SpanUtil
import app.common.util.TimeUtil
import app.common.util.ToastUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.system.exitProcess

/**
 * Clicks on the header buttons arrive through onSingleClick, which tells them apart by comparing
 * the clicked view with each looked-up view.
 */
class MainActivity : BaseActivity(), OnSingleClickListener {

    val TAG = "--MainActivity--"
    /**
     * Read from LocalStore in initData, so it is false only on the first launch; the stored flag
     * is set to true right after.
     */
    var isNotFirstToMain = false

    private var answerList: List<AnswerListBean>? = null
    /**
     * Position in answerList of the question on screen. A new list resets it to 0, and once it is
     * not below the list size, notifyCurAnswerData fetches a fresh list instead of showing a
     * question.
     */
    var curAnswerIndex = 0
    /**
     * Time of the last back press that showed the exit toast; onBackPressed compares it against a
     * 1500 ms window.
     */
    private var lastBackClickTime: Long = 0
    /**
     * Online-time report coroutine; cancelled before each relaunch, on logout and in onDestroy, so
     * at most one loop runs.
     */
    private var timeLongReportJob: Job? = null

    private val adapter by lazy {
        MainAnswerAdapter()
    }
    /**
     * Stamina countdown; cancelled before every restart so two timers never write to the same
     * label.
     */
    private var tlDownTimer: CountDownTimer? = null
    private val proAnim by lazy {
        ProgressBarAnimation(findViewById(R.id.progressBar))
    }
    /**
     * Its toValue holds the last money amount shown, which notifyUserInfo compares against to
     * decide whether to animate.
     */
    private val moneyTextAnim by lazy {
        NumberTextAnimation(findViewById(R.id.moneyTv), findViewById(R.id.hbLottieView))
    }
    val upAnim by lazy {
        NumberUpAnimation(
            findViewById(R.id.cqgMoneyTv), findViewById(R.id.cqgImg), findViewById(R.id.cqgLottieView)
        )
    }
    val lookVideoDialog by lazy { CongratulateGitDialog(this) }
    val correctDialog by lazy { AnswerCorrectDialog(this) }
    private val errorDialog by lazy { AnswerErrorDialog(this) }
    val hypostheniaDialog by lazy { HypostheniaDialog(this) }
    private val asyncPlayer by lazy { AsyncPlayer(null) }
    /**
     * A 40-second linear 0→1 animation whose every frame is passed to qphbAnimNotify to drift the
     * bubble image.
     */
    private val slowAnim by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 40000
            interpolator = LinearInterpolator()
            addUpdateListener {
                qphbAnimNotify(it.animatedValue as Float)
            }
        }
    }
    /**
     * Lets the first call of notifyUserInfo with non-null data skip the piggy-bank check; that
     * call sets it to false.
     */
    private var isFirstEnter = true
    private val installAppBR by lazy {
        InstallAppBroadcastReceiver()
    }
    private val loginDialog by lazy {
        LoginDialog(this)
    }
    private val ljddlxddStr by lazy {
        getString(R.string.ljddlxdd)
    }
    /**
     * Questions still to answer for the next reward, copied from the latest dtRp and shown by the
     * wrong-answer dialog.
     */
    private var dtDiffNum = 0
    override fun getLayoutRes(): Int {
        return R.layout.activity_main
    }

    /**
     * Kept so the next userInfoApi call can destroy a pending request and only the newest response
     * updates the screen.
     */
    private var userObserver: ResponseObserver<*>? = null
    private var answerListObserver: ResponseObserver<*>? = null
    private var isShowSign = false

    override fun onResume() {
        super.onResume()
        AdUtils.setCurrentActivity(this)
        LinkedME.getInstance()?.setImmediate(true)
    }

    /**
     * When logged out, the event is never passed to super, so no child view gets touches;
     * returning true marks it consumed and the login dialog opens once.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (UserManager.isLogin()) {
            return super.dispatchTouchEvent(event)
        } else {
            if (!loginDialog.isShowing) {
                loginDialog.show()
            }
        }
        return true
    }

    /**
     * Ad config and the question list load first and do not wait on login; user info and the
     * report loop start only for a logged-in user or after the login_success event.
     */
    override fun initData() {
        getAdConfigApi()

        getAnswerListApi()
        isNotFirstToMain = LocalStore(this).getBoolean("is_not_first_to_main")
        if (!isNotFirstToMain) {
            LocalStore(this).putBoolean("is_not_first_to_main", true)
        }

        if (UserManager.isLogin()) {
            UserManager.onLogin()
            timeLongReport()
            firstUserInfoApi()
        } else {
            loginDialog.show()

        }

        // Each observer is bound to this activity's lifecycle, so event handling stops once the
        // activity is destroyed.
        LiveEventBus.get<Any>("login_success").observe(this) {
            getAnswerListApi()
            timeLongReport()
            firstUserInfoApi()
        }
        LiveEventBus.get<Any>("login_out").observe(this) {
            timeLongReportJob?.cancel()
            tlDownTimer?.cancel()
            notifyUserInfo(null)
            getAnswerListApi()
        }
        LiveEventBus.get<Any>("notify_user_info").observe(this) {
            userInfoApi()
        }
        LiveEventBus.get("task_count", TaskCompleteCountBean::class.java).observe(this) {
            // A null payload or total counts as 0 and hides the badge.
            if ((it?.total ?: 0) > 0) {
                findViewById<TextView>(R.id.taskNumTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.taskNumTv).text = "${it?.total}"
            } else {
                findViewById<TextView>(R.id.taskNumTv).visibility = View.GONE
            }
        }

        LiveEventBus.get<Any>("redcoupon_home_dialog").observe(this) {
            WithdrawalSuccessDialog(this, it.toString()).show()
        }

        // Resetting the target to 0 makes the next user-info refresh see any positive balance as
        // an increase, so the counter animates up from zero.
        LiveEventBus.get<Any>("redcoupon_home_play").observe(this) {
            moneyTextAnim.toValue = 0.0
            userInfoApi()
        }
        LiveEventBus.get("bus_key_qphb_click", TaskCompleteCountBean::class.java).observe(this, BubbleClickObserver(this))

    }

    /**
     * Same request as userInfoApi, but UserInfoHandler also runs after this first successful load.
     */
    private fun firstUserInfoApi() {
        userInfoApi(UserInfoHandler(this))
    }

    /**
     * 用户信息
     */
    private var accumulateTrue = 0
    /**
     * On success the stamina countdown restarts from the server's needTime, then the screen
     * refreshes, then successFun runs with the same data.
     */
    fun userInfoApi(successFun: ((UserInfoBean?) -> Unit)? = null) {
        userObserver?.onDestroy()
        userObserver = apiService().userInfoApi(UserManager.getToken()).onCallback(this, null, false,
            onSuccess = { bean: BaseBean<UserInfoBean> ->
                //倒计时
                startTlDownTimer(bean.data?.needTime)
                notifyUserInfo(bean.data)
                successFun?.invoke(bean.data)

            })
    }

    /**
     * 更新用户信息
     * 累计答对题目 更新 (发放提现金额)
     * accumulateTrue
     */
    fun notifyUserInfo(data: UserInfoBean?) {
        // Also read by tipAnswerRun, which shows the answer hint only while this is under 5.
        accumulateTrue = data?.accumulateTrue ?: 0
        // Null data is how logout clears the screen: texts emptied, counters animated to zero,
        // reward animation rewound and hidden, all hearts dimmed.
        if (data == null) {
            findViewById<TextView>(R.id.ljddNumTv).text = null
            findViewById<TextView>(R.id.ddtTv).text = null
            moneyTextAnim.toZero()
            proAnim.toZero()
            if (findViewById<LottieAnimationView>(R.id.ktxLotView).isAnimating) {
                findViewById<LottieAnimationView>(R.id.ktxLotView).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.ktxLotView).progress = 0f
            }
            findViewById<LottieAnimationView>(R.id.ktxLotView).visibility = View.GONE
            findViewById<LottieAnimationView>(R.id.ssLotView).visibility = View.GONE
            notifyHPData(0)
            findViewById<TextView>(R.id.spiritTimeTv).visibility = View.GONE
            return
        }
        // Only an increase animates. If money goes 1.5 → 2.0 the counter runs; if it goes 2.0 →
        // 1.0, the text jumps straight to "1.0元" and the tag stores the amount.
        if (moneyTextAnim.toValue < data.money) {
            moneyTextAnim.toValue = data.money
            moneyTextAnim.start()
        } else {
            moneyTextAnim.toValue = data.money
            findViewById<TextView>(R.id.moneyTv).text = "${data.money}元"
            findViewById<TextView>(R.id.moneyTv).tag = data.money
        }
        val format =
            String.format(ljddlxddStr, data.accumulateTrue, data.continuityTrue)
        val ss = SpannableString(format)
        // Colors the accumulated count, assumed to start at character 4 of the formatted text; for
        // accumulateTrue 12 the span covers characters 4 to 6.
        SpanUtil.setTextColor(
            ss, 4, 4 + "${data.accumulateTrue}".length, R.color.color_f733
        )
        // Colors the streak digits that end one character before the text's end; for a
        // 20-character text and continuityTrue 7 the span is 18 to 19.
        SpanUtil.setTextColor(
            ss, ss.length - 1 - "${data.continuityTrue}".length, ss.length - 1, R.color.color_f733
        )
        findViewById<TextView>(R.id.ljddNumTv).text = ss

        // Inside this block, dtDiffNum and dtNeedNum refer to dtRp's own fields, so the label uses
        // the new remaining count, not the activity's older copy.
        data.dtRp?.apply {
            findViewById<TextView>(R.id.ddtTv).text = "继续答对${dtDiffNum}题，"
            // Answered so far toward the reward. The bar is scaled by 100 for smooth animation:
            // need 10, remaining 3 gives max 1000 and a target of 700.
            val diffNum = dtNeedNum - dtDiffNum
            findViewById<ProgressBar>(R.id.progressBar).max = dtNeedNum * 100
            // Restart the animation only when the target moved, so repeated refreshes do not
            // replay it.
            if (proAnim.getToPro() != (diffNum * 100)) {
                proAnim.setToPro(diffNum * 100)
                proAnim.start()
            }
            notifyDtRed(dtRpNum)
            this@MainActivity.dtDiffNum = this.dtDiffNum
        }
        //体力恢复
        if (data.needTime <= 0) {
            findViewById<TextView>(R.id.spiritTimeTv).visibility = View.GONE
        }
        notifyHPData(data.hp)
        if (!isFirstEnter) {
            if (findViewById<TextView>(R.id.cqgImg).visibility != View.VISIBLE) {
                // The piggy-bank button is revealed and loaded once red_coupons exceeds 3000, only
                // after the first refresh and only while the button is still hidden.
                if (data.red_coupons!!.toInt() > 3000) {
                    findViewById<TextView>(R.id.cqgImg).visibility = View.VISIBLE
                    piggyBankApi()
                }
            }
        }
        isFirstEnter = false
    }

    /**
     * 体力心
     */
    private fun notifyHPData(hp: Int) {
        // The layout's tag caches the last hp, so identical values skip the loop. With five hearts
        // and hp 2, the first two are opaque and the other three are set to 0.2 alpha.
        if (findViewById<LinearLayout>(R.id.heartLin).tag == hp) {

        } else {
            for (index in 0 until findViewById<LinearLayout>(R.id.heartLin).childCount) {
                findViewById<LinearLayout>(R.id.heartLin).getChildAt(index).alpha =
                    if (index < hp) 1.0f else 0.2f
            }
            findViewById<LinearLayout>(R.id.heartLin).tag = hp
        }
    }

    /**
     * 答对 4
     * 奖励
     */
    fun fourLookAdVideo(data: SubmitAnswerBean) {
        // With the interval setting on, a sound plays and CorrectFourDialog runs the video action
        // when dismissed; otherwise the action runs at once. Each branch logs its own analytics
        // event.
        val action = LookVideoAdAction(this, data)
        if (AdUtils.isIntervalEnabled()) {
            Analytics2.logEvent(this, "dt_b_ksp")
            SoundPoolManager.play(R.raw.abcs)

            CorrectFourDialog(this, DialogDismissAction(action)).show()
        } else {
            Analytics2.logEvent(this, "dt_a_ksp")
            action.invoke()
        }
    }

    /**
     * 奖励
     */
    fun bubblesRedRewardApi(view: View) {
        // The tapped view goes to BubbleRewardHandler along with the activity for the reward
        // response.
        apiService().bubblesRedRewardApi(UserManager.getToken()).onCallback(this, loadingDialog,
            onSuccess = BubbleRewardHandler(this, view))
    }

    /**
     * 看完视频
     */
    fun answerLookVideoApi(data: SubmitAnswerBean, type: Int) {
        //看视频失败
        apiService().answerLookVideoApi(UserManager.getToken(), type).onCallback(this, loadingDialog,
            onError = LookVideoErrorHandler(this, data), onSuccess = RedCouponRewardHandler(this))

    }

    /**
     * Each tick passes the remaining time. At zero or below, the label hides and user info
     * reloads, which starts the timer again from the server's next needTime.
     */
    private fun startTlDownTimer(needTime: Long?) {
        tlDownTimer?.cancel()
        tlDownTimer = CountdownHelper.startCountdown(needTime) {
            if (it <= 0) {
                findViewById<TextView>(R.id.spiritTimeTv).visibility = View.GONE
                userInfoApi()
            } else {
                findViewById<TextView>(R.id.spiritTimeTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.spiritTimeTv).text = "${
                    TimeUtil.formatCountdown(it)
                }后体力 +1"
            }
        }
    }

    /**
     * 提交 答案
     */
    private fun submitAnswerApi(answerId: String?, answer: Int?) {
        // No loading dialog is passed here, unlike most other requests; SubmitAnswerHandler
        // handles the verdict.
        apiService().submitAnswerApi(UserManager.getToken(), answerId, answer).onCallback(this,
            onSuccess = SubmitAnswerHandler(this))


    }

    fun answerCorrect(data: SubmitAnswerBean) {
        // 答对
        SoundPoolManager.play(R.raw.answer_correct)
        // SubmitAnswerResultHandler gets the submit data to act on once the dialog is done.
        correctDialog.show(data.reward, SubmitAnswerResultHandler(this, data))
    }

    fun answerError(data: SubmitAnswerBean) {

        // Restarts the stamina countdown from the needTime in the submit response, before the
        // sound and dialog.
        startTlDownTimer(data.needTime)
        SoundPoolManager.play(R.raw.answer_error)
        // The dialog shows dtDiffNum as stored by the last user-info refresh.
        errorDialog.show(dtDiffNum, WrongAnswerResultHandler(this, data))
    }

    /**
     * The hint animation is hidden and its pending post removed before the next question shows, so
     * a hint for the old question cannot appear on the new one. A null list does nothing.
     */
    fun notifyCurAnswerData() {

        findViewById<LottieAnimationView>(R.id.tipLotView).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recyclerView).removeCallbacks(tipAnswerRun)
        answerList?.apply {
            if (curAnswerIndex < size) {
                this[curAnswerIndex]?.apply {
                    findViewById<TextView>(R.id.ccyDesTv).text = title
                    //成语题
                    findViewById<IdiomView>(R.id.idiomView).setData(media)
                    adapter.setList(options)
                    // The hint appears only if the user has not answered within five seconds.
                    findViewById<RecyclerView>(R.id.recyclerView).postDelayed(
                        tipAnswerRun,
                        5000L
                    )
                }
            } else {
                if (UserManager.isLogin())
                    getAnswerListApi()
            }
        }
    }

    /**
     * One lazily created Runnable is reused, because removeCallbacks only cancels the same
     * instance that was posted.
     */
    private val tipAnswerRun by lazy {
        Runnable {
            if (accumulateTrue < 5) {
                val answerListBean = answerList?.getOrNull(curAnswerIndex)
                val optionsSize = answerListBean?.options?.size ?: 0
                if (optionsSize > 0) {
                    // Moves the hint to the correct option's row: answer index 2, list height 600
                    // and 4 options give a translationY of 300.
                    findViewById<LottieAnimationView>(R.id.tipLotView).translationY =
                        (answerListBean!!.findAnswerIndex() * findViewById<RecyclerView>(R.id.recyclerView).height).toFloat() / optionsSize
                    findViewById<LottieAnimationView>(R.id.tipLotView).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 新手引导
     */
    private fun guideStepApi() {
        // Requests guide step data with version "v2"; GuideStepHandler acts on it.
        apiService().guideStepApi(UserManager.getToken(), "v2").onCallback(this, loadingDialog,
            onSuccess = GuideStepHandler(this))

    }

    /**
     * 新手引导使用 步骤
     */
    private fun guideStepUpApi(type: Int?) {
        // EmptyResponseHandler receives the result, so nothing on screen changes.
        apiService().guideStepUpApi(UserManager.getToken(), type!!).onCallback(this,
            onSuccess = EmptyResponseHandler)

    }

    /**
     * 新手引导使用 获取步骤
     */
    fun guideStepGetApi() {
        // UserInfoRefreshHandler receives the guide step result.
        apiService().guideStepGetApi(UserManager.getToken()).onCallback(this, loadingDialog,
            onSuccess = UserInfoRefreshHandler)

    }

    /**
     * A positive count starts the reward animation if it is idle and shows the shine and count
     * badge. Zero or less stops it, rewinds to frame 0 and hides both, which also makes the reward
     * icon unclickable in onSingleClick.
     */
    private fun notifyDtRed(dtRpNum: Int) {
        if (dtRpNum > 0) {
            if (findViewById<LottieAnimationView>(R.id.ktxLotView).isAnimating.not()) {
                findViewById<LottieAnimationView>(R.id.ktxLotView).playAnimation()
            }
            findViewById<LottieAnimationView>(R.id.ssLotView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ktxNumTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ktxNumTv).text = "$dtRpNum"
        } else {
            if (findViewById<LottieAnimationView>(R.id.ktxLotView).isAnimating) {
                findViewById<LottieAnimationView>(R.id.ktxLotView).cancelAnimation()
                findViewById<LottieAnimationView>(R.id.ktxLotView).progress = 0f
            }
            findViewById<LottieAnimationView>(R.id.ssLotView).visibility = View.GONE
            findViewById<TextView>(R.id.ktxNumTv).visibility = View.GONE
        }
    }

    /**
     * On success the hearts update from the returned hp, and the stamina countdown stops with its
     * label hidden.
     */
    fun watchVideoApi(type: Int) {
        apiService().watchVideoApi(UserManager.getToken(), type).onCallback(this,
            onSuccess = { bean: BaseBean<PhysicalPowerBean> ->
                bean.data?.let { data ->
                    notifyHPData(data.hp)
                    tlDownTimer?.cancel()
                    findViewById<TextView>(R.id.spiritTimeTv).visibility = View.GONE
                }
            })
    }

    /**
     * Any earlier list request is destroyed first, and up to 50 questions are requested.
     */
    private fun getAnswerListApi() {
        val startTime = System.currentTimeMillis()
        answerListObserver?.onDestroy()

        answerListObserver = apiService().getAnswerListApi(UserManager.getToken(), 50).onCallback(this, loadingDialog,
            onSuccess = { data: BaseListBean<AnswerListBean> ->
                if (curAnswerIndex == 0)
                    Analytics2.logEventWithValue(this, "v2_sy_load", "开屏广告:${AdUtils.getAdSwitch()},加载时长:${(System.currentTimeMillis() - startTime) / 1000}秒")
                answerList = data.data
                curAnswerIndex = 0
                notifyCurAnswerData()

            })
    }

    //---------------------------签到---------------------------
    //查询签到信息
    fun signInListApi() {
        // Same request as onClickSignInListApi but handled by SignInResultHandler instead of
        // SignInListHandler.
        apiService().signInListApi(UserManager.getToken()).onCallback(this, loadingDialog,
            onSuccess = SignInResultHandler(this))

    }

    private fun onClickSignInListApi() {
        apiService().signInListApi(UserManager.getToken()).onCallback(this, loadingDialog,
            onSuccess = SignInListHandler(this))
    }

    /**
     * Shows the online-reward button only while the count is positive.
     */
    fun notifyOnLine(num: Int) {
        if (num > 0) {
            findViewById<TextView>(R.id.onLineImg).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.onLineImg).visibility = View.GONE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Splash ads are set up before the question list and click listeners are wired.
        AdUtils.initSplash(this)

        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.adapterAnimation = FlipAdapterAnimation()

        // Captured by the item click listener, so the debounce time persists across clicks.
        var clickTime = 0L
        adapter.setOnItemClickListener { _, view, position ->
            // 防止快速重复点击
            if (System.currentTimeMillis() - clickTime < 500) {
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            val option = adapter.getItem(position)

            asyncPlayer.stop()
            // The flip animators run at once with no delay, as press feedback before the request
            // returns.
            adapter.adapterAnimation?.apply {
                animators(view).forEach {
                    it.startDelay = 0
                    it.start()
                }
            }
            val answerId = answerList?.get(curAnswerIndex)?.id
            submitAnswerApi(answerId, option?.answer)
        }
        findViewById<TextView>(R.id.txTv).setOnSingleClick(this)
        findViewById<ImageView>(R.id.setUpImg).setOnSingleClick(this)
        findViewById<LottieAnimationView>(R.id.ktxLotView).setOnSingleClick(this)
        findViewById<TextView>(R.id.taskImg).setOnSingleClick(this)
        findViewById<TextView>(R.id.cqgImg).setOnSingleClick(this)
        findViewById<TextView>(R.id.inviteImg).setOnSingleClick(this)
        findViewById<TextView>(R.id.signImg).setOnSingleClick(this)
        findViewById<TextView>(R.id.onLineImg).setOnSingleClick(this)
        // ACTION_PACKAGE_ADDED intents carry a package: data URI, so the filter needs that scheme
        // to match; onDestroy unregisters the receiver.
        registerReceiver(installAppBR, IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") })
    }

    override fun onSingleClick(v: View) {
        when {
            v == findViewById<TextView>(R.id.txTv) -> {
                Analytics2.logEvent(this, "v2_sy_tx")
                startActivity(Intent(this, MyWalletActivity2::class.java))
            }
            v == findViewById<ImageView>(R.id.setUpImg) -> {
                startActivity(Intent(this, SetUpActivity::class.java))
            }
            v == findViewById<LottieAnimationView>(R.id.ktxLotView) -> {
                // 红包可以点击
                if (findViewById<LottieAnimationView>(R.id.ssLotView).visibility == View.VISIBLE) {

                    // Type 2 dialog: after a claim, user info reloads, the count badge updates and
                    // the piggy-bank amount animates up by sNum.
                    CaiRedPacketDialog(this, 2, callbackFun = { num, sNum ->
                        userInfoApi()
                        notifyDtRed(num)
                        upAnim.start(sNum)
                    }).show()
                }
            }
            v == findViewById<TextView>(R.id.taskImg) -> {
                Analytics2.logEvent(this, "v2_sy_rw")
                startActivity(Intent(this, TaskActivity::class.java))
            }
            v == findViewById<TextView>(R.id.cqgImg) -> {
                Analytics2.logEvent(this, "v2_sy_cqg")
                piggyBankApi()

            }
            v == findViewById<TextView>(R.id.inviteImg) -> {
                Analytics2.logEvent(this, "v2_sy_yqzq")
                startActivity(Intent(this, InviteActivity::class.java))
            }
            v == findViewById<TextView>(R.id.signImg) -> {

                Analytics2.logEvent(this, "v2_sy_qd")
                signInListApi()

            }
            v == findViewById<TextView>(R.id.onLineImg) -> {
                // Type 1 dialog for the online reward, with the same refresh-and-animate steps,
                // updating the online button instead.
                CaiRedPacketDialog(this, 1, callbackFun = { num, sNum ->
                    userInfoApi()
                    notifyOnLine(num)
                    upAnim.start(sNum)
                }).show()

            }
        }
    }

    /**
     * 存钱罐
     */
    fun piggyBankApi(isShowLoad: Boolean = true, showFun: (() -> Unit)? = null) {
        // isShowLoad false sends no loading dialog; showFun goes to both the error and the success
        // handler.
        apiService().piggyBankApi(UserManager.getToken()).onCallback(this,
            if (isShowLoad) loadingDialog else null,
            onError = PiggyBankErrorHandler(showFun), onSuccess = PiggyBankLoadHandler(this, showFun))
    }

    override fun onStart() {
        super.onStart()
        // Registers this activity with the network monitor each time it becomes visible.
        NetworkMonitorManager.getInstance()
            .register(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results so the splash config can act on them.
        YolooSplashConfig.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes results to UMShareAPI so share or login flows started here can finish.
        super.onActivityResult(requestCode, resultCode, data)
        /** uMeng add*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A second press within 1500 ms exits. A press at t shows the toast; at t+1000 it exits, while
     * at t+2000 it shows the toast again.
     */
    override fun onBackPressed() {
        val millis = System.currentTimeMillis()
        //双击返回键退出app
        if (millis - lastBackClickTime > 1500) {
            ToastUtil.show("双击退出应用")
            lastBackClickTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    fun qphbAnimNotify(progress: Float) {
        // time runs from 20 down to 0 as progress goes 0→1. At 0.5 the image sits at x 260 when
        // visible, and y is always set, here to -50.
        val time = (1 - progress) * 20
        if (findViewById<ImageView>(R.id.qphbImg).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.qphbImg).translationX = 26 * time
        }
        findViewById<ImageView>(R.id.qphbImg).translationY = -5 * time
    }

    /**
     * Any previous loop is cancelled first, then OnlineReportLoop runs in a new coroutine and is
     * handed that coroutine's scope.
     */
    private fun timeLongReport() {
        timeLongReportJob?.cancel()
        timeLongReportJob = GlobalScope.launch {
            OnlineReportLoop(this@MainActivity)(this)
        }
    }


    /**
     * Timers stop, sounds are released, analytics is flushed and the receiver is removed before
     * exitProcess(0) ends the whole process.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeLongReportJob?.cancel()
        tlDownTimer?.cancel()
        SoundPoolManager.release()
        MobclickAgent.onKillProcess(applicationContext)
        unregisterReceiver(installAppBR)
        exitProcess(0)
    }


    override fun onPause() {
        super.onPause()
        // Stops any sound from the async player when the screen leaves the foreground.
        asyncPlayer.stop()
    }

    private fun getAdConfigApi() {
        // When a config result is already held, a fresh one is requested for AdConfigHandler;
        // otherwise ads are only preloaded.
        if (AdConfigHolder.result != null) {
            apiService().getAdConfigApi().onCallback(this,
                onSuccess = AdConfigHandler)

        } else {
            AdUtils.preloadAds()
        }

    }
}
