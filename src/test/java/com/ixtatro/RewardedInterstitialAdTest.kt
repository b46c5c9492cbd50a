/*
 * Runs the full-screen flow for the rewarded interstitial and checks that its 10-coin reward is
 * reported exactly once under its own event name, while no event of the plain rewarded ad appears.
 */
package com.ixtatro

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardedInterstitialAdTest {
    @Test
    fun rewardedInterstitialAdEarnsItsRewardThroughItsOwnCallbacks() {
        val host = Host().show().init()
        fullScreenFlow(host, "RewardedInterstitialAd", "RewardedInterstitialAd",
            ::setRewardedInterstitialAdEnable, ::isRewardedInterstitialAdReady, ::showRewardedInterstitialAd)
        assertEquals(1, host.count("triggerRewardedInterstitialAdEarnedReward(AdMob, ca-app-pub-3940256099942544/5354046379, coins, 10)"))
        assertEquals(0, host.count("triggerRewardedAd"))
    }
}
