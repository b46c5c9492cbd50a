/*
 * Keeps ad formats loaded in the background while an observed lifecycle owner is resumed.
 * onStateChanged starts a repeating coroutine timer on ON_RESUME and cancels it on ON_PAUSE. Each
 * tick, execute walks the formats in a fixed order and loads each one that is enabled and reports
 * it needs a load. The enable flags are shared state set from outside. Non-rewarded formats are
 * also skipped while saver.disableNoneRewardedAds is set.
 */
package com.ixtatro.ads.admob

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.ixtatro.saver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdMobDaemon : LifecycleEventObserver {
    const val TAG = "AdMobDaemon"
    /**
     * Only the timer child job is ever cancelled here, never the scope's own Job, so the scope can
     * launch again on every resume.
     */
    val scope = CoroutineScope(Job() + Dispatchers.Main)
    val interval = 5 * 1000L // Interval in milliseconds 5*1000
    /**
     * Assigned on each start, so stopCoroutineTimer must not run before the first
     * startCoroutineTimer, since reading an unset lateinit throws.
     */
    lateinit var timer: Job

    var bannerEnable = false
    var mediumRectangleEnable = false
    var interstitialAdEnable = false
    var rewardedAdEnable = false
    var rewardedInterstitialAdEnable = false
    var openAdEnable = false

    /**
     * Loads run one after another. For example, if all six formats are enabled and each needs a
     * load, one pass spends 18 s in delays, and the next pass starts 5 s after that.
     */
    suspend fun execute() {
        if(!AdMob.isInitialized) return
        else {
            if(bannerEnable && !saver.disableNoneRewardedAds) {
                if(AdMob.banner?.needToLoad() == true){
                    AdMob.banner?.load()
                    delay(3000)
                }
            }

            if(mediumRectangleEnable && !saver.disableNoneRewardedAds) {
                if(AdMob.medRect?.needToLoad() == true){
                    AdMob.medRect?.load()
                    delay(3000)
                }
            }

            if(interstitialAdEnable && !saver.disableNoneRewardedAds) {
                if(AdMob.interstitialAd?.needToLoad() == true){
                    AdMob.interstitialAd?.load()
                    delay(3000)
                }
            }

            // Rewarded formats are loaded even when disableNoneRewardedAds is set.
            if(rewardedAdEnable) {
                if(AdMob.rewardedAd?.needToLoad() == true) {
                    AdMob.rewardedAd?.load()
                    delay(3000)
                }
            }

            if(rewardedInterstitialAdEnable) {
                if(AdMob.rewardedInterstitialAd?.needToLoad() == true) {
                    AdMob.rewardedInterstitialAd?.load()
                    delay(3000)
                }
            }

            if(openAdEnable && !saver.disableNoneRewardedAds) {
                if(AdMob.openAd?.needToLoad() == true) {
                    AdMob.openAd?.load()
                    delay(3000)
                }
            }
        }
    }

    fun onPause(owner: LifecycleOwner) {
        stopCoroutineTimer()
    }

    fun onResume(owner: LifecycleOwner) {
        startCoroutineTimer()
        // The open ad is shown only when no full-screen ad is playing, so returning from one does
        // not stack an open ad on top, and not once non-rewarded ads are disabled.
        if(AdMob.interstitialAd?.isPlaying != true
            && AdMob.rewardedAd?.isPlaying != true
            && AdMob.rewardedInterstitialAd?.isPlaying != true
            && AdMob.openAd?.isPlaying != true
            && !saver.disableNoneRewardedAds) AdMob.openAd?.show()
    }

    /**
     * Only ON_RESUME and ON_PAUSE act; other events are ignored.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_RESUME -> onResume(source)
            Lifecycle.Event.ON_PAUSE -> onPause(source)
            else -> {}
        }
    }

    fun startCoroutineTimer() {
        // Launch a coroutine in the provided CoroutineScope
        timer = scope.launch {
            execute() // Immediately execute method
            // The loop ends when timer is cancelled, which takes effect at its next delay.
            while (true) { // Loop until the interval is no longer positive
                delay(interval) // Suspend coroutine for the specified interval
                if(interval > 0) execute() // Execute method after interval
                if (interval <= 0) break
            }
        }
    }

    fun stopCoroutineTimer() {
        // Cancellation lands at the next suspension point, either the interval delay or a 3 s
        // delay inside execute.
        timer.cancel()
    }
}
