/*
 * Keeps the sign-in state in memory and in LocalStore, and tells the rest of the app about changes
 * through LiveEventBus events. saveUserInfo and clear are the only two methods that change both
 * copies. Each one writes or erases the stored copy first, then the memory fields, then the
 * analytics profile, and posts its event last. setLoggedIn and setUserId change memory only.
 * WeChat sign-in goes through the share SDK, and the task count goes through the API.
 */
package app.ads

import androidx.fragment.app.FragmentActivity
import app.common.util.ToastUtil
import com.jallelin.common.ccc.base.BaseApplication
import com.jallelin.common.ccc.net.onCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.LoginBean
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The logged-in user. Its uid is the token sent as uid. The login is kept in LocalStore: the
 * user in the login file and the uid under "login_data_uid", which StartPageActivity reads at
 * launch.
 */
object UserManager {
    private const val uidKey = "login_data_uid"
    private var loggedIn = false
    private var userId: String? = null

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    /**
     * Both conditions must hold: loggedIn set to true with no uid, or a uid with loggedIn false,
     * still counts as logged out.
     */
    fun isLogin() = loggedIn && !userId.isNullOrEmpty()

    fun getToken(): String? = userId

    /**
     * Reports the current userId as the analytics profile, so userId must be set before this is
     * called.
     */
    fun onLogin() {
        MobclickAgent.onProfileSignIn(userId)
    }

    /**
     * Keeps the user and posts "login_success". A bean without a user changes nothing.
     */
    fun saveUserInfo(bean: LoginBean?) {
        val user = bean?.userInfo ?: return
        val context = BaseApplication.INSTANCE
        LocalStore.saveLoginResult(context, user)
        // The uid is also stored on its own under uidKey, apart from the stored user object.
        LocalStore(context).putString(uidKey, user.uid)
        // Memory is updated after storage and before the event, so a listener that calls isLogin()
        // or getToken() already sees the new user.
        loggedIn = true
        userId = user.uid
        onLogin()
        LiveEventBus.get<Any>("login_success").post(user)
    }

    /**
     * Logs out: drops the kept user and posts "login_out".
     */
    fun clear() {
        val context = BaseApplication.INSTANCE
        // Both stored copies are erased: the login file and the separate uid key.
        LocalStore(context).clearLoginData()
        LocalStore(context).removeKey(uidKey)
        loggedIn = false
        userId = null
        MobclickAgent.onProfileSignOff()
        LiveEventBus.get<Any>("login_out").post(null)
    }

    /**
     * WeChat sign-in; success hands the platform and the profile (unionid, openid, name, gender,
     * iconurl, city, province) to callback.
     */
    fun loginWithWeChat(activity: FragmentActivity, callback: (SHARE_MEDIA?, Map<String, String>) -> Unit) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA?) {}
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                // A null profile is passed on as an empty map, so the callback always receives a
                // map.
                callback(platform, data ?: emptyMap())
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                ToastUtil.show("微信登录失败")
            }

            // A cancelled sign-in shows no toast and never calls the callback.
            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {}
        })
    }

    /**
     * Fetches the claimable task counts and posts them on "task_count".
     */
    fun refreshTaskCount() {
        // The request sends the current token, which is null when logged out. It passes no
        // context, no dialog and no onError, so failures are dropped and a success is always
        // posted.
        apiService().taskCompleteCountApi(getToken()).onCallback(null, showLoading = false) {
            LiveEventBus.get<Any>("task_count").post(it.data)
        }
    }

    /**
     * Completing a task does nothing except request a fresh count.
     */
    fun onTaskCompleted() {
        refreshTaskCount()
    }
}
