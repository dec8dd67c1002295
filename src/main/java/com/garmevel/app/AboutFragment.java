/*
 * Shows one image from the app's assets in a full-size container that stays hidden until
 * revealImage fades it in. onCreateView builds the container and image view, onViewCreated starts
 * the Glide load with an AboutImageListener bound to this fragment, and revealImage makes the
 * container visible.
 */
package com.garmevel.app;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.BaseFragment;

/**
 * The about page: the app's image, loaded through Glide and faded in once it is there.
 */
public class AboutFragment extends BaseFragment<CalendarConfiguration> {
    Bitmap imageBitmap;
    ImageView imageView;
    FrameLayout imageContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageContainer = new FrameLayout(inflater.getContext());
        // INVISIBLE rather than GONE, so the image view is still measured and laid out, and Glide
        // gets a target size while nothing shows.
        imageContainer.setVisibility(View.INVISIBLE);
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageContainer.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so imageView is already set when it is handed to
        // into().
        Glide.with(this).load("file:///android_asset/about.png").asBitmap()
                .listener(new AboutImageListener(this)).into(imageView);
    }

    void revealImage() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        // Set visible in the same step that starts the animation from alpha 0, so the image never
        // shows at full opacity before the fade.
        imageContainer.setVisibility(View.VISIBLE);
        imageContainer.startAnimation(fadeIn);
    }
}
