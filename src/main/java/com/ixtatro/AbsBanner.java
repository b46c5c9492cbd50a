/*
 * Base for banner ads: it keeps the priority, state, unit ids, listener and cool-down time that
 * subclasses set, and answers the shared IAd queries from them, always reporting the Banner
 * format.
 */
package com.ixtatro;

public abstract class AbsBanner implements IAd {

    protected AdPriority _priority;
    protected AdState _adState;
    protected String _adUnitId;
    protected IEventListener _eventListener;
    protected String _ixtaTroAdUnitId;
    /**
     * Epoch milliseconds before which Waterfall skips this ad; the default 0 lets it be picked at
     * once.
     */
    protected long _validTime = 0;

    @Override
    public String getIxtaTroAdUnitId(){
        return _ixtaTroAdUnitId;
    }

    @Override
    public AdPriority getPriority() {
        return _priority;
    }

    @Override
    public AdState getState() {
        return _adState;
    }

    @Override
    public void setState(AdState s) {
        _adState = s;
    }

    @Override
    public String getAdUnitId() {
        return _adUnitId;
    }

    @Override
    public AdFormat getAdFormat() {
        return AdFormat.Banner;
    }

    @Override
    public boolean hasLoaded(){
        return getState() == AdState.Loaded;
    }

    @Override
    public void setValidTime(long ms) {
        _validTime = ms;
    }

    @Override
    public long getValidTime() {
        return _validTime;
    }
}
