/*
 * Shows a container view and a loading dialog, passes configuration changes to the container,
 * sends back presses to the top fragment, and runs permission requests. requestPermission either
 * asks the system with request code 88 or shows a rationale dialog first. The system's answer
 * arrives in onRequestPermissionsResult, which hands it to BaseApplication. BaseApplication then
 * calls dispatchPermissionResult on each tracked activity, so the activity and its BaseFragments
 * get one callback per permission. Subclasses assign container; while it is unset, every method
 * here that uses it does nothing or returns null. onResume and onPause are final and expose the
 * onResumed and onPaused hooks instead.
 */
package com.garmevel.core;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity<C extends ConfigState> extends AppCompatActivity
    implements ConfigurationListener<C>, RectListener {

    /**
     * Static, so every activity instance shares it. It maps a permission name to the wall-clock
     * time of its last request, and requestPermission uses it to drop repeats. Entries are only
     * ever added or overwritten, never removed.
     */
    private static Map<String, Long> lastRequestTimes = new HashMap<>();

    protected BaseContainerView container;
    protected BaseLoadingDialog loadingDialog;

    /**
     * Package-private flag read by BaseApplication.updateCurrentActivity to pick the activity that
     * receives permission requests. It is true between onResume and onPause.
     */
    boolean resumed;

    /**
     * Final, so the resumed flag is set before the subclass hook runs. The hook always receives
     * null args.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        resumed = true;

        onResumed(null);
    }

    protected void onResumed(Bundle args) {
    }

    /**
     * The flag is cleared before onPaused, so a paused activity is no longer chosen for permission
     * requests.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        resumed = false;

        onPaused(null);
    }

    protected void onPaused(Bundle args) {
    }

    /**
     * Pushes the current configuration to the container on every start, so the container computes
     * its layout even when no configuration change ever arrives.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (container != null) {
            Configuration config = getResources().getConfiguration();
            container.notifyConfigurationChanged(config);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (container != null) {
            container.notifyConfigurationChanged(newConfig);
        }
    }

    /**
     * Only request code 88, the code requestPermission uses, is passed on; results for other codes
     * are not forwarded, not even to super. The application fans the result out to every tracked
     * BaseActivity, including this one, so all live activities see it, not only the one that
     * asked.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        if (requestCode == 88) {
            Application app = getApplication();
            if (app != null && app instanceof BaseApplication) {
                ((BaseApplication) app).dispatchRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    /**
     * The last fragment in getSupportFragmentManager().getFragments() for which isAdded() holds counts as the top one. If it is a
     * BaseFragment that consumes the press, the activity does not go back. Exceptions from
     * super.onBackPressed are printed and swallowed.
     */
    @Override public void onBackPressed() {
        Fragment topFragment = null;

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null && f.isAdded()) {
                    topFragment = f;
                }
            }
        }

        try {
            if (topFragment != null && topFragment instanceof BaseFragment) {
                if (!((BaseFragment) topFragment).consumesBackPress()) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs permissions with grantResults by index and stops at the shorter array. For each pair
     * the activity hook runs first, then every BaseFragment in getSupportFragmentManager().getFragments().
     */
    final void dispatchPermissionResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // Only PERMISSION_GRANTED maps to true; any other result maps to false.
            onPermissionResult(permissions[i], (grantResults[i] == PackageManager.PERMISSION_GRANTED));

            // The fragment list is fetched again for each permission, so each BaseFragment gets
            // one callback per pair. Example: two permissions and three BaseFragments give two
            // activity callbacks and six fragment callbacks.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && fragments.size() > 0) {
                for (Fragment f : fragments) {
                    if (f != null && f instanceof BaseFragment) {
                        ((BaseFragment) f).dispatchPermissionResult(permissions[i], grantResults[i]);
                    }
                }
            }
        }
    }

    /**
     * Called once per permission in the result, with the grant already turned into a boolean; the
     * default does nothing.
     */
    public void onPermissionResult(String permission, boolean granted) {
    }

    /**
     * Acts only when DrawableFactory reports Lollipop or later. It clears the translucent flags
     * and lays the window out behind the status bar, and also behind the navigation bar when one
     * exists. It then paints the bars with the colors from the overridable getters.
     * BaseDrawerActivity calls it right after inflating its layout.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) protected void applySystemBars() {
        if (DrawableFactory.isLollipopOrLater()) {
            boolean hasNavBar = hasNavigationBar();
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            if (hasNavBar) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setNavigationBarColor(getNavigationBarColor());
            } else {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getStatusBarColor());
        }
    }

    /**
     * Overridable; applySystemBars passes the value to Window.setStatusBarColor, and
     * getNavigationBarColor feeds setNavigationBarColor the same way.
     */
    protected int getStatusBarColor() {
        return 0x18000000;
    }

    protected int getNavigationBarColor() {
        return 0x18000000;
    }

    /**
     * Starts from the framework boolean config_showNavigationBar, taking false when that resource
     * is missing. It then reads SystemProperties.get through reflection; any reflection failure is
     * printed and the resource value stands. Example: resource true and property "1" give false.
     */
    public boolean hasNavigationBar() {
        Resources resources = getResources();

        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = id > 0 ? resources.getBoolean(id) : false;

        // the qemu.hw.mainkeys system property overrides the resource value
        try {
            Class class_ = Class.forName("android.os.SystemProperties");
            Method m = class_.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(class_, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNavBar;
    }

    public BaseActionBar getBaseActionBar() {
        return container != null ? container.getActionBar() : null;
    }

    public void setReferenceLineVisibility(boolean visible) {
        if (container != null) {
            container.setReferenceLineVisibility(visible);
        }
    }

    /**
     * Returns a new Point holding the container's last measured width and height, or null without
     * a container. Before the first measure it is 0 by 0.
     */
    public Point getContainerSize() {
        return container != null ? container.getContentSize() : null;
    }

    @Override
    public void onRectChanged(Rect contentRect) {
    }

    /**
     * Only logs, and only when args is non-null; the typed configuration is not used here.
     */
    @Override
    public void onConfigChanged(C newConfiguration, Bundle args) {
        if (args != null) {
            Logger.log(getClass().getName(),
                    "======== Configuration Changed: " + args.toString());
        }
    }

    /**
     * The container size goes into the arguments under "ContainerSize" and is null when no
     * container is set. It is captured at creation, so a dialog reused by showLoading keeps the
     * old size.
     */
    protected BaseLoadingDialog createLoadingDialog() {
        Bundle args = new Bundle();
        args.putParcelable("ContainerSize", getContainerSize());

        BaseLoadingDialog dialog = new BaseLoadingDialog();
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, ResourceStyle.BaseLoadingDialog);

        return dialog;
    }

    /**
     * Reuses an existing dialog and only updates its cancelable flag. The dialog is shown, with
     * the activity's class name as tag, only when not already added, so repeated calls do not
     * stack dialogs.
     */
    public void showLoading(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        // Checked again because an overriding createLoadingDialog may return null.
        if (loadingDialog != null) {
            loadingDialog.setCancelable(cancelable);

            if (!loadingDialog.isAdded()) {
                loadingDialog.show(getSupportFragmentManager(), getClass().getName());
            }
        }
    }

    /**
     * Dismisses and forgets the dialog, so the next showLoading builds a fresh one with the
     * current container size.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Does nothing below Android M or for a null or empty permission. The time is recorded
     * whichever dialog was shown. Example: a request at 5000 ms is recorded; a second at 5800 ms
     * gives a gap of 800, which is not over 1000, so it is ignored; one at 6001 ms goes through.
     */
    public final void requestPermission(String permission, String rationaleMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!TextUtils.isEmpty(permission)) {
                long last_request_time;
                Long lastRequestTime = lastRequestTimes.get(permission);
                if (lastRequestTime == null) {
                    last_request_time = 0;
                } else {
                    last_request_time = lastRequestTime.longValue();
                }

                // ignore repeated requests for the same permission within one second
                if (System.currentTimeMillis() - last_request_time > 1000) {
                    // When a rationale should be shown, the user sees the message first and the
                    // confirm button goes to a PermissionCallback built with this activity and the
                    // permission. Otherwise the system dialog is requested directly with code 88,
                    // the code onRequestPermissionsResult filters on.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        showPermissionRationale(rationaleMessage,
                                new PermissionCallback(this, this, permission));
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[] { permission },
                                88);
                    }

                    lastRequestTimes.put(permission, System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Not cancelable, so the positive button, labelled with ResourceString.next, is the only way
     * to close it.
     */
    private void showPermissionRationale(String rationaleMessage, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(rationaleMessage)
                .setPositiveButton(getString(ResourceString.next), onConfirm)
                .create()
                .show();
    }

    /**
     * ConfirmDialog.show receives cancelText before okText, the reverse of this method's parameter
     * order; showConfirmDialogWithCancel does the same.
     */
    public void showConfirmDialog(CharSequence message, CharSequence okText, CharSequence cancelText,
                                  Runnable okAction) {
        new ConfirmDialog().show(getSupportFragmentManager(), getClass().getName(),
                message, cancelText, okText, okAction);
    }

    public void showConfirmDialogWithCancel(CharSequence message, CharSequence okText,
                                            CharSequence cancelText,
                                            Runnable okAction, Runnable cancelAction) {
        new ConfirmDialog().show(getSupportFragmentManager(), getClass().getName(), message, cancelText, okText, okAction, cancelAction);
    }
}
