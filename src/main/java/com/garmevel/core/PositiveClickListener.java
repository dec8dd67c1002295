/*
 * Confirm button handler: dismisses the ConfirmDialog first, then runs its okAction if one is set.
 */
package com.garmevel.core;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	final ConfirmDialog dialog;

	PositiveClickListener(ConfirmDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.okAction != null)
			dialog.okAction.run();
	}
}
