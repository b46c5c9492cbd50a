/*
 * Holds a banner's layout choice: one of five type codes, plus the share of screen width an
 * adaptive banner may use. Instances come only from the two factory methods, so each type is
 * paired with the width ratio it needs.
 */
package com.ixtatro.ads;

public class BannerStyle {

    private int bannerType;
    private float bannerScreenWidthRatio;
    public static final int ADAPTIVE_STANDALONE_TOP = 1;
    public static final int ADAPTIVE_STANDALONE_BOTTOM = 2;
    public static final int ADAPTIVE_OVERLAP_TOP = 3;
    public static final int ADAPTIVE_OVERLAP_BOTTOM = 4;
    public static final int MEDIUM_RECTANGLE = 5;

    private BannerStyle() { }

    /**
     * The type is stored as given, so callers pass one of the four adaptive codes here.
     */
    public static BannerStyle newAdaptive(int type, float bannerScreenWidthRatio) {
        var style = new BannerStyle();
        style.bannerType = type;
        style.bannerScreenWidthRatio = bannerScreenWidthRatio;
        return style;
    }

    /**
     * The width ratio stays 0 because a medium rectangle has a fixed size and never reads it.
     */
    public static BannerStyle newMediumRectangle(){
        var style = new BannerStyle();
        style.bannerType = MEDIUM_RECTANGLE;
        return style;
    }

    public int getBannerType() {
        return bannerType;
    }

    public float getBannerScreenWidthRatio() {
        return bannerScreenWidthRatio;
    }

    /**
     * Standalone banners take space from the main view, while overlap banners are drawn over it.
     */
    public boolean isStandaloneAdaptiveBanner() {
        return getBannerType() == ADAPTIVE_STANDALONE_TOP || getBannerType() == ADAPTIVE_STANDALONE_BOTTOM;
    }
}
