package com.ixtatro.ads;

public interface IMediumRectangle extends IBanner {
    /**
     * Margins in dp from the top, bottom, left and right edges; a negative one leaves that edge
     * free.
     */
    void setPosition(int top, int bottom, int left, int right);
}
