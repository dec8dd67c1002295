/*
 * Runs on the loader thread and handles three message kinds from MonthHeadImageManager: filling a
 * month's cached drawable and calling back listeners, computing the drawable's main color and
 * applying it as the theme, and recycling bitmaps. A load uses the custom image when there is one
 * and the bundled default otherwise. It then queues a color calculation, which this same handler
 * runs later.
 */
package com.garmevel.calendar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garmevel.core.Logger;

import java.util.List;

// 异步加载Handler
class MonthHeadImageHandler extends Handler {

    /**
     * Shared with the caller threads; its headImages entries are filled here.
     */
    final MonthHeadImageManager manager;

    public MonthHeadImageHandler(MonthHeadImageManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MonthHeadImageManager.MSG_ON_IMAGE_LOADED) {
            // 获得将要加载图片的月份
            int month = msg.arg1;

            @SuppressWarnings("unchecked")
            List<MonthHeadImageListener> listenersNeed = (List<MonthHeadImageListener>) msg.obj;

            MirrorBitmapDrawable mirrorBitmapDrawable = manager.headImages.get(month - 1);
            // Several requests for one month can queue several messages; only the first one
            // decodes, and the later ones just notify.
            if (!mirrorBitmapDrawable.hasBitmap()) {
                Bitmap bitmap = manager.loadCustomImage(month);
                if (bitmap == null) {
                    bitmap = manager.loadDefaultBackground(month);
                }
                mirrorBitmapDrawable.setCacheKey("_" + month);
                mirrorBitmapDrawable.setBitmap(bitmap);
            }
            // 通知加载完成
            for (MonthHeadImageListener target : listenersNeed) {
                if (target.getHeadImageMonth() == month) {
                    target.onHeadImageLoaded(month, mirrorBitmapDrawable);
                    // Removes the listener from the live list while looping over the copy, so no
                    // concurrent-modification error occurs.
                    manager.removeListener(target);
                }
            }
            listenersNeed.clear();

            // The bitmap is still null if both loaders failed, and then no color is calculated.
            if (mirrorBitmapDrawable.hasBitmap()) {
                manager.requestColorCalculation(month);
            }
        } else if (msg.what == MonthHeadImageManager.MSG_ON_BACKGROUND_COLOR_CALCULATED) {
            int month = msg.arg1;
            MirrorBitmapDrawable mirrorBitmapDrawable = manager.headImages.get(month - 1);
            // setCustomHeadImage may have emptied the drawable since this message was queued.
            if (mirrorBitmapDrawable == null || !mirrorBitmapDrawable.hasBitmap()) {
                return;
            }

            Bitmap bitmap = mirrorBitmapDrawable.getBitmap();
            int color = manager.computeDominantColor(bitmap);
            // Stored so that getMainColor returns it without recomputing.
            mirrorBitmapDrawable.setMainColor(color);
            manager.refreshBackground(month, color);
        } else if (msg.what == MonthHeadImageManager.MSG_ON_IMAGE_RECYCLE) {
            Bitmap bitmap = (Bitmap) msg.obj;
            // A bitmap that is already recycled is skipped, so queuing the same bitmap twice is
            // harmless.
            if (bitmap != null && !bitmap.isRecycled()) {
                Logger.log(getClass().getName(), "-------- onImageRecycle : " + bitmap);
                bitmap.recycle();
            }
        }
    }
}
