/*
 * Cancel button handler: dismisses the ConfirmDialog first, then runs its cancelAction if one is
 * set.
 */
package com.garmevel.core;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	NegativeClickListener(ConfirmDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.cancelAction != null)
			dialog.cancelAction.run();
	}
}
