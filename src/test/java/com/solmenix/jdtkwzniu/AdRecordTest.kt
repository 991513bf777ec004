/*
 * Robolectric tests of ad reporting and ad switches against the test backend. The first test
 * drives a logged-in main screen through a rewarded video and the interstitial that follows it. It
 * then reads the Ad/adRecord requests the server received, which records() reduces to "ad_type
 * user_active" strings. The second test calls AdUtils directly on a bare FragmentActivity and
 * counts reward and close callbacks in three states: AdConfigHolder.result empty, set by hand, and
 * reloaded through AdConfigHandler from a server whose config has open_ad 0.
 */
package com.solmenix.jdtkwzniu

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ads.AdConfigHolder
import app.ads.AdUtils
import app.core.ui.widget.dialog.LoadingDialog
import com.esigame.common.YolooGamingSDKBridge
import com.solmenix.jdtkwzniu.net.apiService
import com.solmenix.jdtkwzniu.net.bean.AdBean
import com.solmenix.jdtkwzniu.net.bean.AdConfigBean
import com.solmenix.jdtkwzniu.weight.dialog.CongratulateGitDialog
import com.solmenix.jdtkwzniu.weight.dialog.SignInDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdRecordTest : BackendTest() {
    /**
     * Keeps arrival order; callers compare either the exact list or a sorted copy.
     */
    private fun records() = server.requests.filter { it.path == "Ad/adRecord" }
        .map { "${it.params["ad_type"]} ${it.params["user_active"]}" }

    @Test
    fun videoAndInterstitialOutcomesAreRecorded() {
        val main = launchMainAsUser()
        awaitShown<SignInDialog>().dismiss()
        val sdk = YolooGamingSDKBridge.getInstance()
        // The bubble's video plays to the end unclicked.
        main.findViewById<View>(R.id.ballView).performClick()
        val video = sdk.adListener!!
        waitUntil { records() == listOf("jili 0") }
        // A click on that video, then its close: one record of the click, none of the close.
        video.onRewardedVideoAdPlayClicked()
        video.onRewardedVideoAdClosed(true)
        // The congratulation shows an interstitial 800 ms later; the user clicks it.
        awaitShown<CongratulateGitDialog>()
        // The interstitial installs its own listener on the bridge, so a listener other than the
        // video's marks its arrival; each poll first calls passTime(100).
        waitUntil { passTime(100); sdk.adListener !== video }
        sdk.adListener!!.onInterstitialAdClicked()
        waitUntil { records().size >= 3 }
        // Sorted because the click record and the interstitial record need not arrive in order;
        // three records in all shows that the close added none.
        assertEquals(listOf("chapin 1", "jili 0", "jili 1"), records().sorted())
    }

    @Test
    fun adSwitchesFollowTheConfig() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var played = 0
        var closed = 0
        val tryAds = {
            AdUtils.showRewardedVideo("1", LoadingDialog(activity)) { played++ }
            AdUtils.showInterstitialBase(activity, "2", closeFun = { closed++ })
        }
        // Without a config no ad shows; the video only toasts.
        tryAds()
        assertEquals("广告正在准备中，请稍后再试", ShadowToast.getTextOfLatestToast())
        // A switch is on at exactly 1.
        AdConfigHolder.result = AdConfigBean(null, AdBean(1, 5, 2, 1, 1, 1, 0, 1), 1, null)
        tryAds()
        assertEquals(1 to 0, played to closed)
        assertFalse(AdUtils.isIntervalEnabled())
        // open_ad 0 from the server turns every ad off, whatever the other switches say.
        server.stop()
        server = startBackend(editedData { it.getAsJsonObject("adConfig").getAsJsonObject("ad").addProperty("open_ad", 0) })
        // The new config is fetched synchronously with blockingFirst and handed to
        // AdConfigHandler.
        AdConfigHandler(apiService().getAdConfigApi().blockingFirst())
        tryAds()
        // The counts are unchanged, so neither ad ran a callback this time.
        assertEquals(1 to 0, played to closed)
    }
}
