// Stand-in for the Yoloo ad SDK (not served by any registry): the ad event callbacks the app implements.
package com.esigame.common

import com.yoloogames.adsdk.YolooAdError

interface YolooAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdFailed(yolooAdError: YolooAdError?)
    fun onRewardedVideoAdPlayStart()
    fun onRewardedVideoAdPlayClicked()
    fun onRewardedVideoAdPlayFailed(yolooAdError: YolooAdError?)
    fun onRewardedVideoAdClosed(rewarded: Boolean)

    fun onInterstitialAdLoaded()
    fun onInterstitialAdLoadFail(yolooAdError: YolooAdError?)
    fun onInterstitialAdShow()
    fun onInterstitialAdClicked()
    fun onInterstitialAdClose()
    fun onInterstitialAdVideoError(error: YolooAdError?)

    fun onImageInterstitialAdLoaded()
    fun onImageInterstitialAdLoadFail(yolooAdError: YolooAdError?)
    fun onImageInterstitialAdShow()
    fun onImageInterstitialAdClicked()
    fun onImageInterstitialAdClose()
    fun onImageInterstitialAdVideoError(error: YolooAdError?)
}
