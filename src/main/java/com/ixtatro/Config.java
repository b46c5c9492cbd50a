/*
 * Holds global, mutable ad settings: a testing flag, the Unity Ads game id, banner width ratio and
 * position, and the default list of ad entries spread over four named waterfalls. Each entry gives
 * its waterfall name, network, format, unit id and priority; getDefaultAds hands the list out and
 * setDefaultAds swaps it whole.
 */
package com.ixtatro;

import java.util.Arrays;
import java.util.List;

public class Config {
    public static boolean isTesting = false;

    public static String unityadsAppId = "YOUR_UNITY_GAME_ID";

    public static float bannerScreenWidthRatio = 1f;

    /**
     * STANDALONE_BOTTOM is the only standalone position ContextHolder builds a banner container
     * for; STANDALONE_TOP makes it throw UnsupportedOperationException.
     */
    public static BannerPosition bannerPos = BannerPosition.STANDALONE_BOTTOM;

    /**
     * Waterfall names passed as the first argument of each default entry below.
     */
    private static final String WATERFALL_BANNER = "banner_main";
    private static final String WATERFALL_INTERSTITIALAD = "interstitialad_main";
    private static final String WATERFALL_REWARDEDAD = "rewardedad_main";
    private static final String WATERFALL_FAKREWARDEDAD = "rewardedad_fake";

    /**
     * Within each name the level sets try order, lowest first, and every entry has index NUM0 and
     * its own level, so a Waterfall built from one name would return at most one ad per
     * getIdleLevelAds call. Entries sharing a name also share a format, which Waterfall.addAds
     * needs, since it drops ads whose format differs from the first. The fake rewarded group uses
     * the interstitial format and starts at level NUM1.
     */
    private static List<AdConfig> _defaultAds = Arrays.asList(
            //banner
            new AdConfig(WATERFALL_BANNER, "Audience", AdFormat.Banner, "YOUR_AUDIENCE_PLACEMENT_ID_1", new AdPriority(OrderedNum.NUM0, OrderedNum.NUM0)),

            new AdConfig(WATERFALL_BANNER, "Admob", AdFormat.Banner, "YOUR_ADMOB_AD_UNIT_ID_1", new AdPriority(OrderedNum.NUM1, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_BANNER, "Admob", AdFormat.Banner, "YOUR_ADMOB_AD_UNIT_ID_2", new AdPriority(OrderedNum.NUM2, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_BANNER, "Admob", AdFormat.Banner, "YOUR_ADMOB_AD_UNIT_ID_3", new AdPriority(OrderedNum.NUM3, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_BANNER, "UnityAds", AdFormat.Banner, "SW_AND_BANNER_OTHER", new AdPriority(OrderedNum.NUM4, OrderedNum.NUM0)),

            //interstitial
            new AdConfig(WATERFALL_INTERSTITIALAD, "Audience", AdFormat.InterstitialAd, "YOUR_AUDIENCE_PLACEMENT_ID_2", new AdPriority(OrderedNum.NUM0, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_INTERSTITIALAD, "Admob", AdFormat.InterstitialAd, "YOUR_ADMOB_AD_UNIT_ID_4", new AdPriority(OrderedNum.NUM1, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_INTERSTITIALAD, "Audience", AdFormat.InterstitialAd, "YOUR_AUDIENCE_PLACEMENT_ID_3", new AdPriority(OrderedNum.NUM2, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_INTERSTITIALAD, "Admob", AdFormat.InterstitialAd, "YOUR_ADMOB_AD_UNIT_ID_5", new AdPriority(OrderedNum.NUM3, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_INTERSTITIALAD, "Audience", AdFormat.InterstitialAd, "YOUR_AUDIENCE_PLACEMENT_ID_4", new AdPriority(OrderedNum.NUM4, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_INTERSTITIALAD, "Audience", AdFormat.InterstitialAd, "YOUR_AUDIENCE_PLACEMENT_ID_5", new AdPriority(OrderedNum.NUM5, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_INTERSTITIALAD, "Admob", AdFormat.InterstitialAd, "YOUR_ADMOB_AD_UNIT_ID_6", new AdPriority(OrderedNum.NUM6, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_INTERSTITIALAD, "UnityAds", AdFormat.InterstitialAd, "SW_AND_INT_OTHER", new AdPriority(OrderedNum.NUM7, OrderedNum.NUM0)),

            //rewardedAd
            new AdConfig(WATERFALL_REWARDEDAD, "Audience", AdFormat.RewardedAd, "YOUR_AUDIENCE_PLACEMENT_ID_6", new AdPriority(OrderedNum.NUM0, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_REWARDEDAD, "Admob", AdFormat.RewardedAd, "YOUR_ADMOB_AD_UNIT_ID_7", new AdPriority(OrderedNum.NUM1, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_REWARDEDAD, "Audience", AdFormat.RewardedAd, "YOUR_AUDIENCE_PLACEMENT_ID_7", new AdPriority(OrderedNum.NUM2, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_REWARDEDAD, "Admob", AdFormat.RewardedAd, "YOUR_ADMOB_AD_UNIT_ID_8", new AdPriority(OrderedNum.NUM3, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_REWARDEDAD, "Audience", AdFormat.RewardedAd, "YOUR_AUDIENCE_PLACEMENT_ID_8", new AdPriority(OrderedNum.NUM4, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_REWARDEDAD, "Audience", AdFormat.RewardedAd, "YOUR_AUDIENCE_PLACEMENT_ID_9", new AdPriority(OrderedNum.NUM5, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_REWARDEDAD, "Admob", AdFormat.RewardedAd, "YOUR_ADMOB_AD_UNIT_ID_9", new AdPriority(OrderedNum.NUM6, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_REWARDEDAD, "UnityAds", AdFormat.RewardedAd, "SW_AND_REW_OTHER", new AdPriority(OrderedNum.NUM7, OrderedNum.NUM0)),

            //fakerewardedad
            new AdConfig(WATERFALL_FAKREWARDEDAD, "Admob", AdFormat.InterstitialAd, "YOUR_ADMOB_AD_UNIT_ID_10", new AdPriority(OrderedNum.NUM1, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_FAKREWARDEDAD, "Admob", AdFormat.InterstitialAd, "YOUR_ADMOB_AD_UNIT_ID_11", new AdPriority(OrderedNum.NUM2, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_FAKREWARDEDAD, "Admob", AdFormat.InterstitialAd, "YOUR_ADMOB_AD_UNIT_ID_12", new AdPriority(OrderedNum.NUM3, OrderedNum.NUM0)),
            new AdConfig(WATERFALL_FAKREWARDEDAD, "UnityAds", AdFormat.InterstitialAd, "SW_AND_INT_OTHER", new AdPriority(OrderedNum.NUM4, OrderedNum.NUM0))
    );

    /**
     * Returns the live list, not a copy; the default list comes from Arrays.asList, so changing
     * its size throws UnsupportedOperationException while set is allowed.
     */
    public static List<AdConfig> getDefaultAds(){
        return _defaultAds;
    }

    /**
     * Wraps the varargs array in a fixed-size list backed by that same array, so later writes to
     * the array show through.
     */
    public static void setDefaultAds(AdConfig... ads){
        setDefaultAds(Arrays.asList(ads));
    }

    /**
     * Replaces the whole list reference; later getDefaultAds calls see the new list, and a null
     * argument is stored as is.
     */
    public static void setDefaultAds(List<AdConfig> ads){
        _defaultAds = ads;
    }
}
