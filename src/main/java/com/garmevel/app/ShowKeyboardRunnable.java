/*
 * Runnable that toggles the soft keyboard for the feedback input field, using that field's window
 * token.
 */
package com.garmevel.app;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    final FeedbackFragment fragment;

    ShowKeyboardRunnable(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The fragment must be attached when this runs, because the input service is fetched
        // through getActivity.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(fragment.feedbackInput.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
