package com.garmevel.app.zhihu;

import android.graphics.Bitmap;

import com.garmevel.app.MainApplication;

import java.util.concurrent.ExecutionException;

class ThumbnailLoader implements io.reactivex.b.e<String, Bitmap> {

    final ZhihuDetailFragment fragment;

    ThumbnailLoader(ZhihuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Bitmap a(String url) throws InterruptedException, ExecutionException {
        return com.bumptech.glide.h.b(MainApplication.getApp().getApplicationContext()).a(url)
                .d().a().c(150, 150).get();
    }
}
