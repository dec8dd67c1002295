/*
 * Checks the month card's head image: picking a picture through the long-press dialog, the theme
 * colour following that picture, and Restore bringing back the placeholder. Helpers read the front
 * card's headerImage field through Screen, draw its drawable into a 64 by 64 bitmap and compare
 * centre pixels. They also answer the ConfirmDialog that MainActivity shows under its own class
 * name. The steps depend on order: a denied permission picks nothing, a granted one opens the
 * picker, and the picker's result is fed back by hand. The card then asks about every month, and
 * Restore at the end is compared with the pixel sampled at the start.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.garmevel.FreshApp;
import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.calendar.MonthHeadImageManager;
import com.garmevel.core.ActionBarImpl;
import com.garmevel.core.BaseContainerView;
import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.ConfirmDialog;
import com.garmevel.core.Ids;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Native graphics mode lets drawables be drawn into bitmaps and their pixels read back exactly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadImageTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Opaque and uniform, so every pixel of the picked picture has this value and its main colour
     * can be compared with == as an int.
     */
    private static final int PICTURE = 0xFF1565C0;

    /** The bitmap the front card's head image shows. */
    private static Bitmap headImage(MainActivity activity) {
        // The header image is held by the month view's parent page, not by the month view itself.
        View page = (View) Screen.frontMonthView(activity).getParent();
        android.widget.ImageView image = Screen.field(page, "headerImage");
        // Setting the bounds to the target size makes the drawable fill all 64 by 64 pixels
        // whatever size the view gave it, so (32, 32) samples its middle.
        image.getDrawable().setBounds(0, 0, 64, 64);
        Bitmap shown = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.getDrawable().draw(new android.graphics.Canvas(shown));
        return shown;
    }

    /** Long-presses the head image and answers the confirm dialog: ok (Restore) or cancel (New). */
    private static void headImageDialog(MainActivity activity, boolean restore) {
        View page = (View) Screen.frontMonthView(activity).getParent();
        ((View) Screen.field(page, "headerImage")).performLongClick();
        // Settling lets the dialog the long click opens appear before answer looks it up.
        Screen.settle(activity);
        answer(activity, restore);
    }

    private static void answer(MainActivity activity, boolean ok) {
        // The dialog is looked up by the tag it is shown with, MainActivity's class name. If no
        // dialog is showing, getView fails on null.
        ConfirmDialog dialog = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName());
        dialog.getView().findViewById(ok ? Ids.ok : Ids.cancel).performClick();
        Screen.settle(activity);
    }

    /** The next image pick the activity started, past its permission requests; null if none. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult nextPick(MainActivity activity) {
        // Pops every intent started for result off the shadow's queue, discarding any that is not
        // ACTION_PICK, and returns null once the queue is empty.
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(activity).getNextStartedActivityForResult();
        } while (started != null && !Intent.ACTION_PICK.equals(started.intent.getAction()));
        return started;
    }

    @Test
    public void aPickedPictureBecomesTheHeadImageOfEveryMonth() throws Exception {
        // Both switches are on, so the theme colour asserts below expect the colour to follow the
        // head image.
        CalendarConfiguration.getInstance().setThemeColorFollowMonth(true);
        CalendarConfiguration.getInstance().setThemeColorFollowHeadImage(true);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap solid = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        solid.eraseColor(PICTURE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            solid.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(activity);
        // The centre pixel before any pick is the placeholder's, kept for the final Restore check.
        int placeholder = headImage(activity).getPixel(32, 32);

        // New, with the permission denied: nothing is picked.
        headImageDialog(activity, false);
        // Robolectric records the permission request but never answers it, so the result is
        // delivered by hand with request code 88.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(88, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        Screen.settle(activity);
        // A denied result starts no ACTION_PICK, so nextPick drains the queue and returns null.
        assertNull(nextPick(activity));

        // New again a moment later, granted: the picker opens and its answer becomes the image.
        Thread.sleep(1100);
        headImageDialog(activity, false);
        // Granting on the shadow application before the result arrives means any later permission
        // check by the activity also sees the permission as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(88, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Screen.settle(activity);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = nextPick(activity);
        Intent pick = started.intent;
        assertEquals("image/*", pick.getType());
        // The request code carries the month as 81 plus the front card's month from 1 to 12, so
        // March gives 84.
        assertEquals(81 + Screen.frontMonthView(activity).getMonth(), started.requestCode);
        // receiveResult sends RESULT_OK with the picture's file URI to onActivityResult, as a
        // picker would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Screen.settle(activity);
        // The card then asks whether every month takes the picture.
        answer(activity, false);
        Screen.settle(activity);
        // Even with cancel as the answer to the every-month question, the picture is stored for
        // all twelve months, as the preference loop below checks.
        assertEquals(PICTURE, headImage(activity).getPixel(32, 32));
        // The theme colour fades to the picture's main colour on its own thread.
        for (int i = 0; i < 20 && BaseViewGroup.getGlobalThemeColor() != PICTURE; i++) {
            Screen.settle(activity);
        }
        // Up to 20 settle rounds give the fade time to reach the picture's colour before this
        // final check.
        assertEquals(PICTURE, BaseViewGroup.getGlobalThemeColor());
        // Custom images live in this preferences file, one key per month from CustomHeadImage_1 to
        // CustomHeadImage_12, each holding the picked file's path. The empty default makes a
        // missing key fail the comparison.
        android.content.SharedPreferences custom = RuntimeEnvironment.getApplication()
                .getSharedPreferences("MonthHeadImageManager.CustomHeadImage", Context.MODE_PRIVATE);
        for (int m = 1; m <= 12; m++) {
            assertEquals(picture.getPath(), custom.getString("CustomHeadImage_" + m, ""));
        }

        // A month further on, whose main colour the loader has yet to find, keeps the picture's
        // colour, with no fade to another colour on the way.
        Calendar later = Calendar.getInstance();
        // Three months on from today, so the month shown differs from the one the picture was
        // picked on; pickDate takes a 1-based month, hence the + 1.
        later.add(Calendar.MONTH, 3);
        Screen.pickDate(activity, later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1, 1);
        // Checked both right after the jump and after settling, so neither the first colour nor
        // the colour after any animation may differ from the picture's.
        assertEquals(PICTURE, ThemeColorManager.getInstance().getThemeColor());
        Screen.settle(activity);
        assertEquals(PICTURE, ThemeColorManager.getInstance().getThemeColor());
        // The container's background colour shows that the theme colour reached a drawn view, not
        // only ThemeColorManager.
        View container = Screen.find(activity.getWindow().getDecorView(), BaseContainerView.class);
        assertEquals(PICTURE, ((ColorDrawable) container.getBackground()).getColor());
        // The today title brings the cards back for the Restore below.
        Screen.find(activity.getWindow().getDecorView(), ActionBarImpl.class).getChildAt(1).performClick();
        // The action bar's second child returns to today's cards, so the front card again carries
        // the head image that Restore acts on.
        Screen.settle(activity);

        // Restore brings the placeholder back.
        headImageDialog(activity, true);
        Screen.settle(activity);
        // After Restore, the centre pixel must equal the one sampled before any pick.
        assertEquals(placeholder, headImage(activity).getPixel(32, 32));
    }
}
