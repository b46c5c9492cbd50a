/*
 * Keeps one format's ads sorted by priority and answers which to load or show next. addAds and
 * removeAd keep the order, getIdleLevelAds picks request candidates from the best level that has
 * any, getLoadedAd gives the best ready ad, and updateState folds the ads' states into one
 * waterfall state. Ads whose valid time lies in the future are skipped by these lookups, though
 * not by getShownAd.
 */
package com.ixtatro;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Waterfall {

    private static final String TAG = "IxtaTro";

    public boolean enable = false;
    private String _name;
    private boolean _autoLoad;

    private List<IAd> _ads;

    private AdState _state = AdState.Nil;
    private long _lastStateChangedTime = 0;

    public Waterfall(String name, boolean autoLoad){
        _name = name;
        _autoLoad = autoLoad;
        _ads = new ArrayList<>();
    }

    public String getName() {
        return _name;
    }

    public boolean autoLoad(){
        return _autoLoad;
    }

    public AdFormat getFormat(){
        if(_ads.size()>0){
            return _ads.get(0).getAdFormat();
        }
        else{
            return null;
        }
    }

    /**
     * Walks the sorted list and stops at the first level change after a candidate is found, so it
     * returns the eligible ads of the lowest level that has any, skipping ads in cool-down or in
     * Failure, Request or Loaded. Example: [L0 Failure, L1 Nil, L1 Request, L1 Close, L2 Nil]
     * gives [L1 Nil, L1 Close].
     */
    public List<IAd> getIdleLevelAds(){
        long nowTime = System.currentTimeMillis();
        ArrayList<IAd> res = new ArrayList<>();
        for(int i=0; i<_ads.size() ; ++i){
            IAd ad = _ads.get(i);
            if( 0<res.size() && res.get(0).getPriority().getLevel().getNum() != ad.getPriority().getLevel().getNum()){
                break;
            }
            if(nowTime < ad.getValidTime()){
                continue;
            }

            AdState st = ad.getState();
            //表示不选
            if(st == AdState.Failure || st == AdState.Request || st == AdState.Loaded){
                continue;
            }

            res.add(ad);
        }
        return res;
    }

    public AdState getState(){
        return _state;
    }

    /**
     * Takes the highest-index state among ads out of cool-down, stopping early at Loaded, the top
     * index; with no such ads it stays Failure. The time it records feeds getCurrStateDuration.
     */
    public void updateState(){
        long nowTime = System.currentTimeMillis();
        AdState st = AdState.Failure;
        for(IAd ad : _ads){
            if(nowTime < ad.getValidTime()){
                continue;
            }

            AdState ss = ad.getState();
            if( st.getIndex() < ss.getIndex()){
                st  = ss;
            }
            //最优状态
            if(st == AdState.Loaded){
                break;
            }
        }
        _state = st;
        _lastStateChangedTime = nowTime;
    }

    public void resetAllAds(){
        for(IAd a : _ads){
            a.setState(AdState.Nil);
        }
        updateState();
    }

    public IAd getLoadedAd(){
        long nowTime = System.currentTimeMillis();
        for(IAd a : _ads){
            if(nowTime < a.getValidTime()){
                continue;
            }
            if(a.getState() == AdState.Loaded){
                return a;
            }
        }
        return null;
    }

    public IAd getShownAd(){
        for(IAd a : _ads){
            if(a.getState() == AdState.Shown){
                return a;
            }
        }
        return null;
    }

    /**
     * Whole seconds since the last updateState, truncated toward zero.
     */
    public int getCurrStateDuration(){
        return (int)((System.currentTimeMillis() - _lastStateChangedTime) / 1000);
    }

    /**
     * The format is re-read for each ad, so on an empty waterfall the first added ad fixes it;
     * mismatches are logged and dropped, then the list is re-sorted.
     */
    public void addAds(IAd ... ads){
        for(IAd a : ads) {
            AdFormat f = getFormat();
            if (f != null && f != a.getAdFormat()) {
                Log.e(TAG, "addAds: Ad Format not match - " + getName() + ", " + f + ", " + a.getAdFormat());
            } else {
                _ads.add(a);
            }
        }
        Collections.sort(_ads, _adComparator);
    }

    public IAd getAd(String uniId){
        for(IAd a : _ads){
            if(a.getIxtaTroAdUnitId().equals(uniId)){
                return a;
            }
        }
        return null;
    }

    /**
     * Drops every ad with a matching id and keeps the rest in order, so the sort still holds.
     */
    public void removeAd(String uniId){
        ArrayList<IAd> aa = new ArrayList<>();
        for(IAd a : _ads){
            if(a.getIxtaTroAdUnitId().equals(uniId)){
                continue;
            }
            else {
                aa.add(a);
            }
        }
        _ads = aa;
    }

    private static Comparator<IAd> _adComparator = new Comparator<IAd>() {
        @Override
        public int compare(IAd o1, IAd o2) {
            int levelCompare = o1.getPriority().getLevel().getNum() - o2.getPriority().getLevel().getNum();
            return levelCompare != 0? levelCompare : o1.getPriority().getIndex().getNum() - o2.getPriority().getIndex().getNum();
        }
    };
}
