/*
 * Receives the outcome of a Glide bitmap load and writes a successful result into the owning
 * AboutFragment: it stores the bitmap, shows it in the fragment's image view, and then either
 * makes the container visible or calls revealImage. A null or recycled bitmap and a load failure
 * leave the fragment untouched.
 */
package com.garmevel.app;

import android.graphics.Bitmap;
import android.view.View;

class AboutImageListener implements com.bumptech.glide.request.RequestListener<String, Bitmap> {

    final AboutFragment fragment;
    
    AboutImageListener(AboutFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        return true;
    }

    @Override public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (resource != null && !resource.isRecycled()) {
            fragment.imageBitmap = resource;
            fragment.imageView.setImageBitmap(fragment.imageBitmap);
            
            // A bitmap served from the memory cache is shown at once. One that had to be loaded
            // goes through the fragment's reveal step instead.
            if (isFromMemoryCache) {
                fragment.imageContainer.setVisibility(View.VISIBLE);
            } else {
                fragment.revealImage();
            }
        }
        // Returning true marks the result as handled, so Glide does not also hand the bitmap to
        // the target.
        return true;
    }
}
