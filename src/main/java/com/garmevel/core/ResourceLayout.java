/*
 * Re-exports the app's confirm-dialog and main-drawer layout resource IDs.
 */
package com.garmevel.core;

import com.garmevel.app.R;

public final class ResourceLayout {
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int view_main_drawer = R.layout.view_main_drawer;
}
