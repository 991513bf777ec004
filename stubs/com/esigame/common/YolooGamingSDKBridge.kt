// Stand-in for the Yoloo ad SDK (not served by any registry): ads load at once and every show reports played and closed (rewarded unless a test skips it), synchronously, through the listener the app set.
package com.esigame.common

class YolooGamingSDKBridge private constructor() {
    /** The listener the app set last; readable so a test can simulate a click through it. */
    @Volatile
    var adListener: YolooAdListener? = null
        private set

    /** Whether a shown video is watched to the end (rewarded); only a test sets it false, to skip one. */
    @Volatile
    var watchToEnd = true

    @Volatile
    private var videoReady = false

    @Volatile
    private var imageReady = false

    fun setAdListener(listener: YolooAdListener?) {
        adListener = listener
    }

    fun videoIsReady(): Boolean = videoReady

    fun loadVideoAd() {
        videoReady = true
        adListener?.onRewardedVideoAdLoaded()
    }

    /** Plays the video (to the end unless a test skips it); a shown video is used up and must be loaded again. */
    fun showVideo(adId: String) {
        videoReady = false
        val listener = adListener
        listener?.onRewardedVideoAdPlayStart()
        listener?.onRewardedVideoAdClosed(watchToEnd)
    }

    fun loadInterstitialAd() {
        adListener?.onInterstitialAdLoaded()
    }

    fun showInterstitialAd(adId: String) {
        val listener = adListener
        listener?.onInterstitialAdShow()
        listener?.onInterstitialAdClose()
    }

    fun interstitialImageIsReady(): Boolean = imageReady

    fun loadInterstitialImageAd() {
        imageReady = true
        adListener?.onImageInterstitialAdLoaded()
    }

    /** Shows the image ad and closes it; like the video, a shown image ad is used up. */
    fun showInterstitialImageAd(adId: String) {
        imageReady = false
        val listener = adListener
        listener?.onImageInterstitialAdShow()
        listener?.onImageInterstitialAdClose()
    }

    companion object {
        private val sharedInstance = YolooGamingSDKBridge()

        @JvmStatic
        fun getInstance(): YolooGamingSDKBridge = sharedInstance
    }
}
