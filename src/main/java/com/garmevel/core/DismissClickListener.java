/*
 * Click handler that only dismisses the given ConfirmDialog, running neither of its actions.
 */
package com.garmevel.core;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	DismissClickListener(ConfirmDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
