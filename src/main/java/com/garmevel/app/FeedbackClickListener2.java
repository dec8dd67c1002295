package com.garmevel.app;

import android.view.View;

/**
 * Click handler that ignores the view and calls fragment.finishActivity.
 */
class FeedbackClickListener2 implements View.OnClickListener {

    final FeedbackFragment fragment;

    FeedbackClickListener2(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finishActivity();
    }
}
