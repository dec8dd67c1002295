/*
 * Click handler that closes the feedback screen by calling finishActivity on the fragment it was
 * built with.
 */
package com.garmevel.app;

import android.view.View;

class FeedbackFinishClickListener implements View.OnClickListener {

    final FeedbackFragment fragment;

    FeedbackFinishClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.finishActivity();
    }
}
