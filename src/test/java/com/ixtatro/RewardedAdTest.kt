/*
 * Runs the rewarded full-screen flow and checks that the 10-coin reward is the call just before
 * the dismissal, as the stub earns the reward and then dismisses in one delayed task.
 */
package com.ixtatro

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardedAdTest {
    @Test
    fun rewardedAdEarnsItsRewardBeforeDismissal() {
        val host = Host().show().init()
        fullScreenFlow(host, "RewardedAd", "RewardedAd", ::setRewardedAdEnable, ::isRewardedAdReady, ::showRewardedAd)
        val reward = host.calls.indexOfFirst { it.matches(Regex("triggerRewardedAdEarnedReward\\(AdMob, ca-app-pub-.*, coins, 10\\)")) }
        assertEquals(host.calls.indexOfFirst { it.startsWith("triggerRewardedAdDismissed") } - 1, reward)
    }
}
