/*
 * Share-stream step that turns an image URL into a 150 by 150 center-cropped bitmap with Glide.
 */
package com.garmevel.app.zhihu;

import android.graphics.Bitmap;

import com.garmevel.app.MainApplication;

import java.util.concurrent.ExecutionException;

class ThumbnailLoader implements io.reactivex.functions.Function<String, Bitmap> {

    final ZhihuDetailFragment fragment;

    ThumbnailLoader(ZhihuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Bitmap apply(String url) throws InterruptedException, ExecutionException {
        // get blocks until loading finishes, which is why the share stream runs this step on an io
        // scheduler.
        return com.bumptech.glide.Glide.with(MainApplication.getApp().getApplicationContext()).load(url)
                .asBitmap().centerCrop().into(150, 150).get();
    }
}
