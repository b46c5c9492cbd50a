/*
 * Lazily created singleton holding the activity and view tree that ads are placed in, plus public
 * name-keyed maps of networks and waterfalls that start empty. init must run before the view
 * fields are used: it sets the activity's layout, moves the given content view into the main
 * container and builds a banner container whose placement depends on the banner position.
 */
package com.ixtatro;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class ContextHolder {

    private static ContextHolder _instance;

    public Map<String, INetwork> networks = new HashMap<>();
    public Map<String, Waterfall> waterfalls = new HashMap<>();
    public Map<String, String> adWaterfallMap = new HashMap<>();

    public BannerPosition bannerPosition;
    public ViewGroup bannerContainer;
    public int mainContainerOriginalHeight;
    public ViewGroup mainContainer;
    public Activity mainActivity;
    public View mainContent;

    private ContextHolder(){

    }

    /**
     * setContentView has to come before findViewById, or the lookup of mainContainerId returns
     * null and addView fails.
     */
    public void init(Activity activity, View mainContent, int layoutId, int mainContainerId, BannerPosition pos){
        mainActivity = activity;
        mainActivity.setContentView(layoutId);
        this.mainContent = mainContent;
        mainContainer = mainActivity.findViewById(mainContainerId);
        // A view can have only one parent, so it is detached first; addView would otherwise throw
        // IllegalStateException.
        if(this.mainContent.getParent() != null){
            ViewGroup p = (ViewGroup)this.mainContent.getParent();
            p.removeView(this.mainContent);
        }
        mainContainer.addView(this.mainContent);
        //黑色
        mainContainer.setBackgroundColor(Color.BLACK);
        bannerPosition = pos;
        initBannerContainer(pos);
    }

    /**
     * Overlap positions put a wrap-content container at the top or bottom inside the main
     * container, whose RelativeLayout rules apply only if that container is a RelativeLayout;
     * STANDALONE_BOTTOM instead appends a full-width black container to the main container's
     * parent.
     */
    private void initBannerContainer(BannerPosition pos){
        ViewGroup.LayoutParams bannerLayout;
        //颜色
        int color = Color.TRANSPARENT;
        ViewGroup superContainer = null;
        switch (pos){
            case OVERLAP_TOP:
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bannerLayout = params;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                superContainer = mainContainer;
                break;
            case OVERLAP_BOTTOM:
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bannerLayout = params;
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                superContainer = mainContainer;
                break;
            case STANDALONE_TOP:
                throw new UnsupportedOperationException();

            case STANDALONE_BOTTOM:
                bannerLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                superContainer = (ViewGroup) mainContainer.getParent();
                color = Color.BLACK;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + pos);
        }

        bannerContainer = new RelativeLayout(mainActivity);
        // superContainer is set by every branch that reaches here, since the other cases throw.
        superContainer.addView(bannerContainer, bannerLayout);

        bannerContainer.setBackgroundColor(color);
    }

    public static ContextHolder getInstance(){
        if(_instance == null){
            _instance = new ContextHolder();
        }
        return _instance;
    }
}
