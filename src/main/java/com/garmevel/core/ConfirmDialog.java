/*
 * A confirmation dialog with a message, an OK button and a cancel button. A show overload stores
 * the texts and actions in fields and sets the style, then calls DialogFragment.show;
 * onViewCreated later reads those fields into the views and wires click listeners that each
 * receive this dialog. onStart turns off cancelling and installs the key and dismiss listeners.
 */
package com.garmevel.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConfirmDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    private CharSequence message;
    private CharSequence okText;
    private CharSequence cancelText;
    private boolean hideCancel;
    /**
     * Both actions stay null until set.
     */
    Runnable okAction;
    Runnable cancelAction;
    private TextView messageView;
    private TextView okButton, cancelButton;
    private DialogInterface.OnDismissListener dismissListener;

    public void setOkAction(Runnable okAction) {
        this.okAction = okAction;
    }

    public void setCancelAction(Runnable cancelAction) {
        this.cancelAction = cancelAction;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceLayout.dialog_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks on the root view go to a DismissClickListener for this dialog.
        view.setOnClickListener(new DismissClickListener(this));
        messageView = (TextView) view.findViewById(Ids.text);
        cancelButton = (TextView) view.findViewById(Ids.cancel);
        cancelButton.setText(cancelText);
        cancelButton.setOnClickListener(new NegativeClickListener(this));

        // Visibility is set on the cancel button's parent, so hiding removes the whole group the
        // button sits in.
        final ViewGroup neutralButton = (ViewGroup) cancelButton.getParent();
        if (neutralButton != null) {
            neutralButton.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
        }

        okButton = (TextView) view.findViewById(Ids.ok);
        // Texts were stored by show before the view existed, which is why they are applied here.
        messageView.setText(message);
        okButton.setText(okText);
        okButton.setOnClickListener(new PositiveClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // With cancelling off, back presses and outside touches no longer cancel the dialog.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(this);
        // dismissListener is passed as it is and may be null.
        dialog.setOnDismissListener(dismissListener);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only KEYCODE_UNKNOWN is consumed. Every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            dismiss();
            return true;
        }
        return false;
    }

    public void show(android.support.v4.app.FragmentManager manager, String tag, CharSequence msg, CharSequence cText, CharSequence oText, Runnable cAction) {
        // The style must be set before show so the dialog is created without a title and with the
        // ConfirmDialog style.
        setStyle(STYLE_NO_TITLE, ResourceStyle.ConfirmDialog);
        message = msg;
        // An empty or null text falls back to the deny and allow strings.
        if (!TextUtils.isEmpty(cText)) {
            cancelText = cText;
        }
        else {
            cancelText = getContext().getString(ResourceString.deny);
        }
        if (!TextUtils.isEmpty(oText)) {
            okText = oText;
        }
        else {
            okText = getContext().getString(ResourceString.allow);
        }
        // This overload leaves okAction as it was.
        setCancelAction(cAction);
        // Any exception from show is printed and swallowed, so the caller gets no signal when the
        // dialog did not appear.
        try {
            show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void show(android.support.v4.app.FragmentManager manager, String tag, CharSequence msg, CharSequence cText, CharSequence oText, Runnable oAction, Runnable cAction) {
        setStyle(STYLE_NO_TITLE, ResourceStyle.ConfirmDialog);
        message = msg;
        if (!TextUtils.isEmpty(cText)) {
            cancelText = cText;
        }
        else {
            cancelText = getContext().getString(ResourceString.deny);
        }
        if (!TextUtils.isEmpty(oText)) {
            okText = oText;
        }
        else {
            okText = getContext().getString(ResourceString.allow);
        }
        // Both actions are replaced, null included.
        setOkAction(oAction);
        setCancelAction(cAction);
        try {
            show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
