/*
 * Controls one banner: load, remove, and set or read visibility.
 */
package com.ixtatro.ads;

public interface IBanner {
    void load();

    void destory();

    void setVisible(boolean visible);

    boolean getVisible();
}
