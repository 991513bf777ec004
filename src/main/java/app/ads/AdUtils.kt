/*
 * Decides whether to show ads from the SDK (video interstitial, image interstitial, rewarded video
 * and splash) using flags read from AdConfigHolder.result, and reports ad clicks to the server
 * through reportAdRecord. Each show method checks its flag first. It then registers a
 * YolooAdListener on the YolooGamingSDKBridge singleton, and only after that asks the bridge to
 * show or load, so the callbacks for that call are in place before any event can arrive. The thin
 * wrappers near the end fix different argument sets for the three base show methods. The object's
 * only state is the stored adSwitch value and the one-shot initialized flag used by preloadAds.
 */
package app.ads

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.esigame.common.YolooAdListener
import com.esigame.common.YolooGamingSDKBridge
import com.esigame.common.YolooSplashConfig
import com.jallelin.common.ccc.net.onCallback
import com.solmenix.jdtkwzniu.net.apiService
import com.yoloogames.adsdk.YolooAdError
import com.yoloogames.adsdk.ui.YolooSplashActivity
import app.common.util.ToastUtil
import app.core.ui.widget.dialog.LoadingDialog

object AdUtils {
    private const val TAG = "--AdUtils--"
    /**
     * Only setAdSwitch writes this and only getAdSwitch reads it; none of the enable checks or
     * show methods here consult it.
     */
    private var adSwitch = false
    /**
     * Read and written only inside the synchronized preloadAds; it becomes true once a preload
     * with open_ad on has started, and nothing here resets it.
     */
    private var initialized = false

    fun setAdSwitch(enabled: Boolean) { adSwitch = enabled }
    
    /**
     * Forwards the activity to YolooSplashConfig; this object keeps no reference to it.
     */
    fun setCurrentActivity(activity: Activity) {
        YolooSplashConfig.updateCurrentActivity(activity)
    }

    /**
     * Each flag is on only when its config value equals 1. A null result, a missing ad section or
     * any other value such as 0 or 2 reads as off. Nothing here calls isIntervalEnabled; the
     * interstitial paths gate on isInfoflowEnabled instead.
     */
    fun isIntervalEnabled() = AdConfigHolder.result?.ad?.intervaljili == 1
    fun isOpenAdEnabled() = AdConfigHolder.result?.ad?.open_ad == 1
    fun isBannerEnabled() = AdConfigHolder.result?.ad?.open_banner == 1
    fun isInfoflowEnabled() = AdConfigHolder.result?.ad?.open_infoflow == 1
    fun isSplashAdEnabled() = AdConfigHolder.result?.ad?.open_kaipin == 1
    fun isRewardedVideoEnabled() = AdConfigHolder.result?.ad?.open_jili == 1

    /**
     * Shows a video interstitial for adId. It returns silently when open_infoflow is off, so no
     * callback runs, not even errorFun. On a click it runs clickFun, then AdJumpHelper.onAdClick
     * when umClickKey is non-empty, then reports "chapin" with userActive 1. activity is
     * dereferenced only in that umClickKey branch.
     */
    fun showInterstitialWithErrorCallback(
        activity: FragmentActivity?,
        adId: String,
        umClickKey: String? = null,
        errorFun: (() -> Unit)? = null,
        clickFun: (() -> Unit)? = null,
        closeFun: (() -> Unit)? = null
    ) {
        if (!isInfoflowEnabled()) return
        
        // Only the interstitial callbacks are wired; the image-interstitial and rewarded-video
        // callbacks in this listener are left empty.
        YolooGamingSDKBridge.getInstance().setAdListener(object : YolooAdListener {
            override fun onImageInterstitialAdLoaded() {}
            override fun onImageInterstitialAdLoadFail(yolooAdError: YolooAdError?) {}
            override fun onImageInterstitialAdShow() {}
            override fun onImageInterstitialAdVideoError(error: YolooAdError?) {}
            
            override fun onImageInterstitialAdClicked() {}
            
            override fun onImageInterstitialAdClose() {}
            override fun onInterstitialAdLoaded() {}
            override fun onInterstitialAdLoadFail(yolooAdError: YolooAdError?) {}
            override fun onRewardedVideoAdPlayClicked() {}
            override fun onRewardedVideoAdPlayFailed(yolooAdError: YolooAdError?) {}
            
            override fun onRewardedVideoAdPlayStart() {}
            override fun onRewardedVideoAdLoaded() {}
            override fun onRewardedVideoAdFailed(yolooAdError: YolooAdError?) {}
            override fun onRewardedVideoAdClosed(rewarded: Boolean) {}
            
            override fun onInterstitialAdClicked() {
                clickFun?.invoke()
                if (!umClickKey.isNullOrEmpty()) {
                    AdJumpHelper.onAdClick(activity!!, umClickKey)
                }
                reportAdRecord("chapin", 1)
            }
            
            // The elvis yields Unit, so the expression body fits the Unit return type whether or
            // not closeFun was given.
            override fun onInterstitialAdClose() = closeFun?.invoke() ?: Unit
            
            // Falls back to the video ad when the interstitial video fails
            override fun onInterstitialAdVideoError(error: YolooAdError?) {
                // errorFun runs right after the video is requested, not after it plays or ends.
                // This listener's rewarded-video callbacks are empty, so no reward callback is
                // wired for that video here.
                YolooGamingSDKBridge.getInstance().showVideo(adId)
                errorFun?.invoke()
            }
            
            override fun onInterstitialAdShow() {}
        })
        
        YolooGamingSDKBridge.getInstance().showInterstitialAd(adId)
    }

    /**
     * userActive is 1 when a click is reported and 0 when a rewarded video closes without a click.
     * onCallback gets null with showLoading false, so nothing here handles the response and no
     * loading UI appears.
     */
    fun reportAdRecord(adType: String, userActive: Int) {
        apiService().adRecordApi(UserManager.getToken(), adType, userActive).onCallback(null, showLoading = false)
    }

    /**
     * Follows the same flow as showInterstitialWithErrorCallback, except that a video error is
     * ignored: there is no fallback to showVideo and no error callback.
     */
    fun showInterstitialBase(
        activity: FragmentActivity?,
        adId: String,
        umClickKey: String? = null,
        clickFun: (() -> Unit)? = null,
        closeFun: (() -> Unit)? = null
    ) {
        if (!isInfoflowEnabled()) return
        
        YolooGamingSDKBridge.getInstance().setAdListener(object : YolooAdListener {
            override fun onImageInterstitialAdLoaded() {}
            override fun onImageInterstitialAdLoadFail(yolooAdError: YolooAdError?) {}
            override fun onImageInterstitialAdShow() {}
            override fun onImageInterstitialAdVideoError(error: YolooAdError?) {}
            
            override fun onImageInterstitialAdClicked() {}
            
            override fun onImageInterstitialAdClose() {}
            override fun onInterstitialAdLoaded() {}
            override fun onInterstitialAdLoadFail(yolooAdError: YolooAdError?) {}
            override fun onRewardedVideoAdPlayClicked() {}
            override fun onRewardedVideoAdPlayFailed(yolooAdError: YolooAdError?) {}
            
            override fun onRewardedVideoAdPlayStart() {}
            override fun onRewardedVideoAdLoaded() {}
            override fun onRewardedVideoAdFailed(yolooAdError: YolooAdError?) {}
            override fun onRewardedVideoAdClosed(rewarded: Boolean) {}
            
            override fun onInterstitialAdClicked() {
                clickFun?.invoke()
                if (!umClickKey.isNullOrEmpty()) {
                    AdJumpHelper.onAdClick(activity!!, umClickKey)
                }
                reportAdRecord("chapin", 1)
            }
            
            override fun onInterstitialAdClose() = closeFun?.invoke() ?: Unit
            override fun onInterstitialAdVideoError(error: YolooAdError?) {}
            override fun onInterstitialAdShow() {}
        })
        
        YolooGamingSDKBridge.getInstance().showInterstitialAd(adId)
    }

    /**
     * Shows a rewarded video and loads it first when needed. When open_jili is off, it returns
     * before showing loadingDialog, with an optional toast. Otherwise the dialog is shown, and
     * every end path in the listener dismisses it: play start, load failure, play failure and
     * close.
     */
    fun showRewardedVideo(
        adId: String,
        loadingDialog: LoadingDialog,
        isToastError: Boolean = true,
        errorFun: (() -> Unit)? = null,
        clickFun: (() -> Unit)? = null,
        completeFun: () -> Unit
    ) {
        if (!isRewardedVideoEnabled()) {
            if (isToastError) ToastUtil.show("广告正在准备中，请稍后再试")
            return
        }
        
        loadingDialog.show()
        // The close handler reads this flag to avoid a second report. For example, a click then a
        // close sends "jili"/1 once at the click, while a close with no click sends "jili"/0 once.
        var playClicked = false
        // Read before the listener is set and before any load, so onRewardedVideoAdLoaded can tell
        // whether this call had to start the load.
        val videoIsReady = YolooGamingSDKBridge.getInstance().videoIsReady()
        
        YolooGamingSDKBridge.getInstance().setAdListener(object : YolooAdListener {
            override fun onImageInterstitialAdLoaded() {}
            override fun onImageInterstitialAdLoadFail(yolooAdError: YolooAdError?) {}
            override fun onImageInterstitialAdShow() {}
            override fun onImageInterstitialAdVideoError(error: YolooAdError?) {}
            override fun onImageInterstitialAdClicked() {}
            override fun onImageInterstitialAdClose() {}
            override fun onInterstitialAdLoaded() {}
            override fun onInterstitialAdLoadFail(yolooAdError: YolooAdError?) {}
            override fun onInterstitialAdVideoError(error: YolooAdError?) {}
            override fun onInterstitialAdClicked() {}
            override fun onInterstitialAdClose() {}
            override fun onInterstitialAdShow() {}
            
            // Only show here if the video had to be loaded first
            override fun onRewardedVideoAdLoaded() {
                if (!videoIsReady) YolooGamingSDKBridge.getInstance().showVideo(adId)
            }
            
            // Load failure and play failure take the same path: dismiss the dialog, run errorFun,
            // then show the optional toast.
            override fun onRewardedVideoAdFailed(yolooAdError: YolooAdError?) {
                loadingDialog.dismiss()
                errorFun?.invoke()
                if (isToastError) ToastUtil.show("广告正在准备中，请稍后再试")
            }
            
            override fun onRewardedVideoAdPlayStart() {
                loadingDialog.dismiss()
            }
            
            override fun onRewardedVideoAdPlayClicked() {
                clickFun?.invoke()
                playClicked = true
                reportAdRecord("jili", 1)
            }
            
            override fun onRewardedVideoAdClosed(rewarded: Boolean) {
                if (!playClicked) reportAdRecord("jili", 0)
                loadingDialog.dismiss()
                // completeFun runs only when the video earned its reward; a skipped video grants
                // nothing.
                if (rewarded) completeFun()
            }
            
            override fun onRewardedVideoAdPlayFailed(yolooAdError: YolooAdError?) {
                loadingDialog.dismiss()
                errorFun?.invoke()
                if (isToastError) ToastUtil.show("广告正在准备中，请稍后再试")
            }
        })
        
        // With videoIsReady true, showVideo runs at once. With it false, loadVideoAd runs, and the
        // later onRewardedVideoAdLoaded calls showVideo.
        if (videoIsReady) {
            YolooGamingSDKBridge.getInstance().showVideo(adId)
        } else {
            YolooGamingSDKBridge.getInstance().loadVideoAd()
        }
    }

    @Synchronized
    fun preloadAds() {
        if (!isOpenAdEnabled() || initialized) return
        initialized = true
        
        // The rewarded video is preloaded without checking open_jili; the two interstitial loads
        // also need open_infoflow.
        YolooGamingSDKBridge.getInstance().loadVideoAd()
        
        if (isInfoflowEnabled()) {
            YolooGamingSDKBridge.getInstance().loadInterstitialAd()
            YolooGamingSDKBridge.getInstance().loadInterstitialImageAd()
        }
    }

    /**
     * The wrappers from here through showInterstitialAdWithErrorAndClick all route to
     * showInterstitialWithErrorCallback, each passing a few more of its arguments. None of them
     * passes closeFun.
     */
    fun showInterstitialAd2(activity: FragmentActivity?, adId: String) {
        showInterstitialWithErrorCallback(activity, adId)
    }

    fun showInterstitialAdWithUmKey(activity: FragmentActivity?, adId: String, umClickKey: String?) {
        showInterstitialWithErrorCallback(activity, adId, umClickKey)
    }

    fun showInterstitialAdWithError(
        activity: FragmentActivity?,
        adId: String,
        umClickKey: String?,
        errorFun: (() -> Unit)?
    ) {
        showInterstitialWithErrorCallback(activity, adId, umClickKey, errorFun)
    }

    fun showInterstitialAdWithErrorAndClick(
        activity: FragmentActivity?,
        adId: String,
        umClickKey: String?,
        errorFun: (() -> Unit)?,
        clickFun: (() -> Unit)?
    ) {
        showInterstitialWithErrorCallback(activity, adId, umClickKey, errorFun, clickFun)
    }

    /**
     * These three route to showInterstitialBase, so a video error is never redirected to showVideo
     * and no error callback exists.
     */
    fun showInterstitialBasic(activity: FragmentActivity?, adId: String) {
        showInterstitialBase(activity, adId)
    }

    fun showInterstitialBasicWithUmKey(activity: FragmentActivity?, adId: String, umClickKey: String?) {
        showInterstitialBase(activity, adId, umClickKey)
    }

    fun showInterstitialBasicWithClick(
        activity: FragmentActivity?,
        adId: String,
        umClickKey: String?,
        clickFun: (() -> Unit)?
    ) {
        showInterstitialBase(activity, adId, umClickKey, clickFun)
    }

    /**
     * The rewarded wrappers differ only in whether isToastError is fixed to true and whether
     * errorFun is passed; none passes clickFun.
     */
    fun showRewardedVideoBasic(adId: String, loadingDialog: LoadingDialog, completeFun: () -> Unit) {
        showRewardedVideo(adId, loadingDialog, true, completeFun = completeFun)
    }

    fun showRewardedVideoWithToast(
        adId: String,
        loadingDialog: LoadingDialog,
        isToastError: Boolean,
        completeFun: () -> Unit
    ) {
        showRewardedVideo(adId, loadingDialog, isToastError, completeFun = completeFun)
    }

    fun showRewardedVideoWithError(
        adId: String,
        loadingDialog: LoadingDialog,
        isToastError: Boolean,
        errorFun: (() -> Unit)?,
        completeFun: () -> Unit
    ) {
        showRewardedVideo(adId, loadingDialog, isToastError, errorFun = errorFun, completeFun = completeFun)
    }

    /**
     * The image wrappers route to showInterstitialImageBase and never pass closeFun.
     */
    fun showImageInterstitial(activity: FragmentActivity?, adId: String) {
        showInterstitialImageBase(activity, adId)
    }

    fun showImageInterstitialWithUmKey(activity: FragmentActivity?, adId: String, umClickKey: String?) {
        showInterstitialImageBase(activity, adId, umClickKey)
    }

    fun showImageInterstitialWithClick(
        activity: FragmentActivity?,
        adId: String,
        umClickKey: String?,
        clickFun: (() -> Unit)?
    ) {
        showInterstitialImageBase(activity, adId, umClickKey, clickFun)
    }

    /**
     * Image-interstitial variant, gated on open_infoflow like the video interstitial. It reads
     * readiness before registering the listener. Its click sequence matches the video
     * interstitial: clickFun, then the optional AdJumpHelper.onAdClick, then a "chapin" report
     * with userActive 1.
     */
    fun showInterstitialImageBase(
        activity: FragmentActivity?,
        adId: String,
        umClickKey: String? = null,
        clickFun: (() -> Unit)? = null,
        closeFun: (() -> Unit)? = null
    ) {
        if (!isInfoflowEnabled()) return
        
        val imageIsReady = YolooGamingSDKBridge.getInstance().interstitialImageIsReady()
        
        YolooGamingSDKBridge.getInstance().setAdListener(object : YolooAdListener {
            override fun onImageInterstitialAdLoaded() {}
            
            override fun onImageInterstitialAdLoadFail(yolooAdError: YolooAdError?) {}
            
            override fun onImageInterstitialAdShow() {}
            
            override fun onImageInterstitialAdVideoError(error: YolooAdError?) {}
            
            override fun onImageInterstitialAdClicked() {
                clickFun?.invoke()
                if (!umClickKey.isNullOrEmpty()) {
                    AdJumpHelper.onAdClick(activity!!, umClickKey)
                }
                reportAdRecord("chapin", 1)
            }
            
            override fun onImageInterstitialAdClose() = closeFun?.invoke() ?: Unit
            override fun onInterstitialAdLoaded() {}
            override fun onInterstitialAdLoadFail(yolooAdError: YolooAdError?) {}
            override fun onInterstitialAdVideoError(error: YolooAdError?) {}
            override fun onRewardedVideoAdPlayClicked() {}
            override fun onRewardedVideoAdPlayFailed(yolooAdError: YolooAdError?) {}
            override fun onRewardedVideoAdPlayStart() {}
            override fun onRewardedVideoAdLoaded() {}
            override fun onRewardedVideoAdFailed(yolooAdError: YolooAdError?) {}
            override fun onRewardedVideoAdClosed(rewarded: Boolean) {}
            override fun onInterstitialAdClicked() {}
            override fun onInterstitialAdClose() {}
            override fun onInterstitialAdShow() {}
        })
        
        // When the image is not ready, only a load is started. This listener's
        // onImageInterstitialAdLoaded is empty, so this call does not show the ad once loading
        // finishes.
        if (imageIsReady) {
            YolooGamingSDKBridge.getInstance().showInterstitialImageAd(adId)
        } else {
            YolooGamingSDKBridge.getInstance().loadInterstitialImageAd()
        }
    }

    fun getAdSwitch() = adSwitch

    fun getTag() = TAG

    /**
     * Builds a splash listener that forwards each of its three events unchanged to
     * YolooSplashConfig, then hands the activity and that listener to onYolooCreate.
     */
    fun initSplash(activity: FragmentActivity) {
        val listener = object : YolooSplashActivity.SplashActivityListener {
            override fun onActivityNoAdError(error: YolooAdError) {
                YolooSplashConfig.onActivityNoAdError(error)
            }

            override fun onActivityShowAd() {
                YolooSplashConfig.onActivityShowAd()
            }

            override fun onActivityDismiss() {
                YolooSplashConfig.onActivityDismiss()
            }
        }

        YolooSplashConfig.onYolooCreate(activity, listener)
    }
}
