/*
 * Caches one head image per month and loads missing ones on a dedicated HandlerThread through
 * MonthHeadImageHandler. When an image is already cached, the listener is called back at once.
 * Otherwise the listener is registered, the listeners for that month are told that loading
 * started, and a load message is placed at the front of the loader queue. After a load, the
 * dominant color is computed when the theme follows the head image; it is stored as the drawable's
 * main color and may be applied as the app theme. Custom images are file paths kept in shared
 * preferences, and bundled assets are the fallback.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garmevel.core.BaseApplication;
import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.palette.ColorQuantizer;
import com.garmevel.core.palette.PaletteColor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MonthView head image manager
 */
public class MonthHeadImageManager {

    /**
     * Created lazily by getInstance under the class lock; creating it starts the loader thread.
     */
    private static MonthHeadImageManager instance;
    /**
     * Application context, so the singleton holds no activity; every loader returns null when it
     * is null.
     */
    private Context context = BaseApplication.getApp().getApplicationContext();
    /**
     * Added to on the caller's thread and removed from on the loader thread, so the list is safe
     * to change while another thread copies it.
     */
    private List<MonthHeadImageListener> listeners = new CopyOnWriteArrayList<MonthHeadImageListener>();
    /**
     * Bound to the loader thread's looper, so every message runs on that one thread, one at a time
     * and in queue order.
     */
    private MonthHeadImageHandler handler;

    public static MonthHeadImageManager getInstance() {
        if (instance == null) {
            synchronized (MonthHeadImageManager.class) {
                if (instance == null) {
                    instance = new MonthHeadImageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is registered at most once.
     */
    private void addListener(MonthHeadImageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(MonthHeadImageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Holds twelve drawables created in the constructor and never replaced; month m is at index m
     * - 1. Entries are emptied with setBitmap(null) rather than removed, so get never goes out of
     * range for months 1 to 12.
     */
    List<MirrorBitmapDrawable> headImages = new LinkedList<MirrorBitmapDrawable>();

    /**
     * Months outside 1 to 12 are ignored.
     */
    public void requestHeadImage(int month, MonthHeadImageListener listener) {
        if (month < 1 || month > 12) {
            return;
        }
        MirrorBitmapDrawable mirrorBitmapDrawable = headImages.get(month - 1);
        if (mirrorBitmapDrawable.hasBitmap()) {
            // A main color of 0 means it has not been computed yet.
            if (mirrorBitmapDrawable.getMainColor() == 0) {
                requestColorCalculation(month);
            }
            // Called back on the caller's thread; removing the listener drops any earlier
            // registration so the loader won't call it again.
            if (listener != null) {
                listener.onHeadImageLoaded(month, mirrorBitmapDrawable);
                removeListener(listener);
            }
        } else {
            if (listener != null) {
                addListener(listener);
            }
            // Queues a load even when the listener is null; then only listeners already registered
            // for this month are notified.
            notifyHeadImageLoaded(month);
        }
    }

    /**
     * Returns 0 while the color is unknown, and starts the missing step, either a color
     * calculation or a load followed by one, so a later call can return the stored value.
     */
    public int getMainColor(int month) {
        if (month < 1 || month > 12) {
            return 0;
        }
        MirrorBitmapDrawable mirrorBitmapDrawable = headImages.get(month - 1);
        if (mirrorBitmapDrawable == null) {
            return 0;
        }
        int value = mirrorBitmapDrawable.getMainColor();
        if (value != 0) {// 0 代表尚未计算
            return value;
        }

        if (mirrorBitmapDrawable.hasBitmap()) {
            requestColorCalculation(month);
        } else {
            notifyHeadImageLoaded(month);
        }
        return 0;
    }

    /**
     * The month must be 1 to 12, or the list lookup throws. Clearing the bitmap and color makes
     * the next request or getMainColor reload through loadCustomImage; no listener is notified
     * here.
     */
    public void setCustomHeadImage(int month, String path) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("MonthHeadImageManager.CustomHeadImage",
                    Context.MODE_PRIVATE);
            sp.edit().putString("CustomHeadImage_" + month, path).apply();
            MirrorBitmapDrawable mirrorBitmapDrawable = headImages.get(month - 1);
            mirrorBitmapDrawable.setCacheKey("_" + month);
            mirrorBitmapDrawable.setBitmap(null);
            mirrorBitmapDrawable.setMainColor(0);
        }
    }

    /**
     * Returns true only when a non-empty path was stored. It stores an empty path, which
     * loadCustomImage treats as no custom image, so the bundled default loads next time.
     */
    public boolean clearCustomHeadImage(int month) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("MonthHeadImageManager.CustomHeadImage",
                    Context.MODE_PRIVATE);
            String path = sp.getString("CustomHeadImage_" + month, "");
            if (!TextUtils.isEmpty(path)) {
                setCustomHeadImage(month, "");
                return true;
            }
        }
        return false;
    }

    /**
     * Recycling is queued on the loader thread. When loadCustomImage calls this from that thread,
     * the bitmap is recycled only after the current message has been handled.
     */
    public void recycleBitmap(Bitmap bitmap) {
        Message message = handler.obtainMessage(MSG_ON_IMAGE_RECYCLE);
        message.obj = bitmap;
        handler.sendMessage(message);
    }

    private MonthHeadImageManager() {
        for (int i = 0; i < 12; i++) {
            headImages.add(new MirrorBitmapDrawable());
        }
        // 构造异步加载线程
        HandlerThread thread = new HandlerThread("MonthHeadImageLoadThread");
        thread.start();
        handler = new MonthHeadImageHandler(this, thread.getLooper());
    }

    /**
     * The message codes that MonthHeadImageHandler dispatches on.
     */
    static final int MSG_ON_IMAGE_LOADED = 100;
    static final int MSG_ON_BACKGROUND_COLOR_CALCULATED = 200;
    static final int MSG_ON_IMAGE_RECYCLE = 999;

    /**
     * The loader thread iterates a copy of the listener list, because removeListener changes the
     * live list during that iteration. Only listeners whose getHeadImageMonth() equals the month get the
     * loading callback.
     */
    private void notifyHeadImageLoaded(int month) {
        // This copy becomes the message's obj; the handler clears it once it has notified the
        // listeners.
        List<MonthHeadImageListener> listenersNeed = new LinkedList<MonthHeadImageListener>();
        listenersNeed.addAll(listeners);

        // 异步加载前，先通知负责该月份的监听器进入加载状态
        for (MonthHeadImageListener listener : listenersNeed) {
            if (listener != null && listener.getHeadImageMonth() == month) {
                // Runs on the caller's thread, before the load is queued.
                listener.onHeadImageLoading(month);
            }
        }

        Message message = handler.obtainMessage(MSG_ON_IMAGE_LOADED);
        message.arg1 = month;
        message.obj = listenersNeed;
        // Placed at the front of the queue, so the load runs before any pending color or recycle
        // messages.
        handler.sendMessageAtFrontOfQueue(message);
    }

    /**
     * Does nothing unless the theme color follows the head image. The message goes to the back of
     * the queue, so it runs after loads already queued.
     */
    final void requestColorCalculation(final int month) {
        if (CalendarConfiguration.getInstance().isThemeColorFollowHeadImage()) {
            Message message = handler.obtainMessage(MSG_ON_BACKGROUND_COLOR_CALCULATED);
            message.arg1 = month;
            handler.sendMessage(message);
        }
    }

    /**
     * Decodes the bundled asset for the month. It returns null when the asset can't be opened, or
     * when decodeStream returns null because the image can't be decoded.
     */
    final Bitmap loadDefaultBackground(int month) {
        if (month < 1 || month > 12 || context == null) {
            return null;
        }
        AssetManager manager = context.getAssets();
        try {
            InputStream is = manager.open("mchbgs/mchbg_" + month);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no path is stored, the file is gone or decoding fails.
     */
    final Bitmap loadCustomImage(int month) {
        if (month < 1 || month > 12 || context == null) {
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences("MonthHeadImageManager.CustomHeadImage",
                Context.MODE_PRIVATE);
        String path = sp.getString("CustomHeadImage_" + month, "");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // 判断文件是否存在，不存在直接返回null
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        // 只需要得到options中的outWidth和outHeight，并不需要载入整个Bitmap到内存里
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);

        // The integer part of the longer side divided by the screen width becomes the sample size.
        // For example, a 4000x3000 image on a 1080 px wide screen gives 3.70, so 3; the decoder
        // rounds this down to a power of two, so it decodes at half size. Images narrower than the
        // screen give 0, which becomes 1.
        float scaleX = Math.max(options.outWidth, options.outHeight) / (float) metric.widthPixels;
        int scaleInteger = (int) scaleX;
        options.inSampleSize = scaleInteger <= 0 ? 1 : scaleInteger;
        options.inJustDecodeBounds = false;
        // 按照缩放系数加载图片.
        bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        // 根据exif信息旋转
        int rotate = readExifRotation(path);
        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            // The source is recycled only when createBitmap returned a new object.
            if (bitmap != newBitmap) {
                recycleBitmap(bitmap);
                bitmap = newBitmap;
            }
        }

        // crop
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        if (cropped != bitmap) {
            recycleBitmap(bitmap);
        }
        return cropped;
    }

    /**
     * Maps the EXIF orientation to degrees. Mirrored orientations, unknown values and read errors
     * all give 0.
     */
    private static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotate = 0;
            switch (result) {
                case 0:
                    rotate = 0;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            return rotate;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns 0 for a null or recycled bitmap, or when the quantizer yields no colors. Any
     * computed color is opaque and so never 0, which keeps 0 free to mean not computed.
     */
    int computeDominantColor(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        List<PaletteColor> list = new ArrayList<PaletteColor>();
        ColorQuantizer colorQuantizer = new ColorQuantizer();
        colorQuantizer.quantize(pixels, 16);
        colorQuantizer.collectColors(colorQuantizer.getRoot(), list);
        // Sorted by PaletteColor's natural order; the first entry that passes the check below
        // wins.
        Collections.sort(list);

        PaletteColor paletteColor = null;
        if (list.size() > 0) {
            // 取第一个不接近白色的颜色，没有则取第一个
            for (PaletteColor color : list) {
                // Accepts a color as soon as any channel is below 180. For example, (200, 190,
                // 170) passes, but (200, 220, 190) is treated as near white.
                if (color.red < 180 || color.green < 180 || color.blue < 180) {
                    paletteColor = color;
                    break;
                }
            }
            if (paletteColor == null) {
                paletteColor = list.get(0);
            }
            return Color.rgb(paletteColor.red, paletteColor.green, paletteColor.blue);
        }
        return 0;
    }

    /**
     * Applies the color only when the theme follows both the month and the head image, and only if
     * the month given is the one being shown.
     */
    void refreshBackground(int month, int color) {
        CalendarConfiguration configuration = CalendarConfiguration.getInstance();
        if (configuration.isThemeColorFollowMonth() && configuration.isThemeColorFollowHeadImage()) {
            int[] date = CalendarConfiguration.parseDate(CalendarConfiguration.getInstance().getShowingDate());
            // A month of 0 from parseDate is replaced by today's month; Calendar.MONTH is
            // zero-based, hence the + 1.
            int currentMonth = date[1] == 0 ? (Calendar.getInstance().get(Calendar.MONTH) + 1) : date[1];
            if (currentMonth == month) {
                BaseViewGroup.applyThemeColor(color, true);
            }
        }
    }

}
