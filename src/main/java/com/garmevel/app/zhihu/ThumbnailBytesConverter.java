/*
 * An RxJava map step that turns each Bitmap into one byte array, running apply on whatever thread
 * the stream uses.
 */
package com.garmevel.app.zhihu;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns the loaded thumbnail into the JPEG bytes of WXMediaMessage.thumbData.
 */
class ThumbnailBytesConverter implements io.reactivex.functions.Function<Bitmap, byte[]> {

    final ZhihuDetailFragment fragment;

    ThumbnailBytesConverter(ZhihuDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public byte[] apply(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses at quality 90 without scaling, so the array size follows the bitmap's pixel
        // size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
