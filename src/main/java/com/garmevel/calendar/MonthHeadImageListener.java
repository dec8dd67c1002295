/*
 * Callbacks from MonthHeadImageManager; getHeadImageMonth decides which listeners hear about a
 * given month, and onHeadImageLoaded comes on the caller's thread when the image is cached or on
 * the loader thread otherwise.
 */
package com.garmevel.calendar;

public interface MonthHeadImageListener {

    /**
     * 获得图片或者加载图片完成的时候回调。
     */
    void onHeadImageLoaded(int month, MirrorBitmapDrawable drawable);

    /**
     * 开始异步加载图片之前回调。
     */
    void onHeadImageLoading(int month);

    /**
     * 返回该监听器负责显示的月份。
     */
    int getHeadImageMonth();
}
