/*
 * Pair of callbacks marking when a wheel's scrolling starts and stops.
 */
package com.quarinia.travelhelp.utils.datapicker;

/**
 * 
 * 滚轮滚动监听
 *
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
