/*
 * Shows the feedback screen. onCreateView inflates the layout and keeps the text input, and
 * onViewCreated sets the back icon and an OK action, both handled by FeedbackFinishClickListener,
 * then opens the keyboard after a delay.
 */
package com.garmevel.app;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.core.ActionBarItem;
import com.garmevel.core.BaseActionBar;
import com.garmevel.core.BaseFragment;

public class FeedbackFragment extends BaseFragment<CalendarConfiguration> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        feedbackInput = (EditText) view.findViewById(R.id.input_feedback);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setBackActionIcon(R.drawable.ic_back);
            actionBar.setBackActionClickListener(new FeedbackFinishClickListener(this));
            actionBar.setActionItem(new ActionBarItem("", BitmapFactory.decodeResource(getResources(), R.drawable.ic_setting_ok), okClickListener));
        }
        // ShowKeyboardRunnable is posted on the view's own queue and runs 500 ms after the view is
        // created.
        view.postDelayed(new ShowKeyboardRunnable(this), 500);
    }

    /**
     * Built during construction with this fragment, so the OK item and the back action hold two
     * separate instances of the same listener class.
     */
    private View.OnClickListener okClickListener = new FeedbackFinishClickListener(this);
    /**
     * Package-private so helper classes in this package that are given this fragment can reach the
     * input.
     */
    EditText feedbackInput;
}
