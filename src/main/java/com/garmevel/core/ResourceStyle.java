/*
 * Re-exports the app's loading-dialog and confirm-dialog style resource IDs.
 */
package com.garmevel.core;

import com.garmevel.app.R;

public final class ResourceStyle {
    public static final int BaseLoadingDialog = R.style.BaseLoadingDialog;
    public static final int ConfirmDialog = R.style.ConfirmDialog;
}
