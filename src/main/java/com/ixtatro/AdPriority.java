/*
 * Pairs a level and an index; Waterfall sorts ads by level first, then by index within a level.
 */
package com.ixtatro;

public class AdPriority {

    private OrderedNum _level;
    private OrderedNum _index;

    public AdPriority(OrderedNum level, OrderedNum idx) {
        _level = level;
        _index = idx;
    }

    public OrderedNum getLevel() {
        return _level;
    }

    public OrderedNum getIndex() {
        return _index;
    }
}
