/*
 * The click goes to the given activity as a request for just this one permission, so the user's
 * answer returns through that activity's permission-result callback under code 88, whichever
 * dialog button was pressed.
 */
package com.garmevel.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * The rationale dialog's button: asks for the permission with request code 88.
 */
class PermissionCallback implements DialogInterface.OnClickListener {
    final BaseActivity host;
    final Activity activity;
    final String permission;

    PermissionCallback(BaseActivity host, Activity activity, String permission) {
        this.host = host;
        this.activity = activity;
        this.permission = permission;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[] { permission }, 88);
    }
}
