/*
 * Shows the loading animation as a dialog: a FrameLayout holding one BaseLoadingView in a square
 * whose side is the core_loading_view_width dimension in pixels.
 */
package com.garmevel.core;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseLoadingDialog extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout layout = new FrameLayout(getActivity());
        final BaseLoadingView loadingView = new BaseLoadingView(getActivity());
        final int dia = getResources().getDimensionPixelSize(Dimens.core_loading_view_width);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dia, dia);
        layout.addView(loadingView, params);
        return layout;
    }
}
