/*
 * Enumerates ad formats, each with a numeric id; valueOf(Int) maps an id back, giving null for
 * unknown ids.
 */
package com.ixtatro.ads

enum class AdFormat(private val id: Int) {
    Banner(1),
    InterstitialAd(2),
    RewardedAd(3),
    RewardedInterstitialAd(4),
    OpenAd(5),
    MediumRectangle(6);

    fun getId() = id

    companion object {
        fun valueOf(id: Int): AdFormat? {
            return values().find { it.getId() == id }
        }
    }
}
