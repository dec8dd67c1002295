/*
 * Checks the settings page that MainActivity's containerFragment hosts: openSettings builds the
 * activity and expands the container, and settings finds the SettingFragment among its child
 * fragments. The tests click the page's private check boxes and selectors, reached through
 * Screen.field. They then assert the resulting CalendarConfiguration, RemindManager2 and theme
 * values, plus visible effects such as the shown card fragment, the first grid cell's week index
 * and the widget update broadcast. The sound test registers SoundsProvider under the media
 * authority so the sound dialog lists a fixed row, and the holiday test uses the shadow
 * application's permission grants.
 */
package com.garmevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garmevel.calendar.CalendarConfiguration;
import com.garmevel.calendar.RemindManager2;
import com.garmevel.calendar.SimpleCardFragment;
import com.garmevel.core.BaseViewGroup;

import com.garmevel.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    @Rule
    public final FreshApp freshApp = new FreshApp();

    /**
     * Builds MainActivity and settles, then expands the container fragment and settles again so
     * the settings page is attached before tests look for it.
     */
    static MainActivity openSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.settle(activity);
        activity.containerFragment.expand();
        Screen.settle(activity);
        return activity;
    }

    static SettingFragment settings(MainActivity activity) {
        // Scans the container's child fragments; the test fails if none is a SettingFragment.
        for (Fragment f : activity.containerFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                return (SettingFragment) f;
            }
        }
        throw new AssertionError("no settings page");
    }

    @Test
    public void everySettingTakesEffect() {
        MainActivity activity = openSettings();
        SettingFragment page = settings(activity);
        assertEquals(5, page.contentLayout.getChildCount());
        CalendarConfiguration config = CalendarConfiguration.getInstance();

        ((SettingCheckBox) Screen.field(page, "typeSimpleCheck")).performClick();
        Screen.settle(activity);
        assertEquals(CalendarConfiguration.Type.Simple, config.getType());
        boolean simpleShown = false;
        for (Fragment f : activity.containerFragment.getChildFragmentManager().getFragments()) {
            // Passes when any child fragment is a resumed SimpleCardFragment.
            simpleShown |= f instanceof SimpleCardFragment && f.isResumed();
        }
        assertTrue(simpleShown);

        ((SettingCheckBox) Screen.field(page, "mondayStartCheck")).performClick();
        Screen.settle(activity);
        assertEquals(CalendarConfiguration.MonthStyle.START_MONDAY, config.getMonthStyle());
        // With weeks starting on Monday, the grid's first cell is expected at week index 1.
        assertEquals(1, Screen.month(Screen.frontMonthView(activity)).getDays()[0].weekIndex);

        ((SettingCheckBox) Screen.field(page, "themeFollowMonthCheck")).performClick();
        // The page's colour selectors are read in order; the one at index 4 is expected to apply
        // THEME_COLORS[4].
        List<SettingThemeColorSelector> colors = Screen.field(page, "themeColorSelectors");
        colors.get(4).performClick();
        // Settles up to 20 times, stopping as soon as the global colour equals THEME_COLORS[4];
        // both the manager's value and the global value are asserted afterwards.
        for (int i = 0; i < 20 && BaseViewGroup.getGlobalThemeColor() != BaseViewGroup.THEME_COLORS[4]; i++) {
            Screen.settle(activity);
        }
        assertEquals(BaseViewGroup.THEME_COLORS[4], ThemeColorManager.getInstance().getThemeColor());
        assertEquals(BaseViewGroup.THEME_COLORS[4], BaseViewGroup.getGlobalThemeColor());

        ((SettingCheckBox) Screen.field(page, "alpha50Check")).performClick();
        assertEquals(50, config.getAppwidgetAlpha());
        // The last broadcast the application sent must be the widget update carrying SrcAction
        // Force.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("AppwidgetReceiver.UpdateAll", sent.getAction());
        assertEquals("Force", sent.getStringExtra("SrcAction"));
        // Choosing 50 leaves the 100 box of the same group unchecked.
        assertFalse(((SettingCheckBox) Screen.field(page, "alpha100Check")).isChecked());
    }

    /** Opens the page's sound dialog and answers which row it marks. */
    private static Dialog openSoundDialog(MainActivity activity, SettingFragment page, String marked) {
        page.notificationSoundLabel.performClick();
        Screen.settle(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's list adapter is read back to check the selected flag of every row.
        NotificationSoundAdapter adapter = (NotificationSoundAdapter) ((ListView) dialog.findViewById(R.id.content)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // For each row, selected must be true exactly when its title equals marked; the row's
            // title serves as the failure message.
            assertEquals(adapter.getItemAt(i).title, adapter.getItemAt(i).title.equals(marked), adapter.getItemAt(i).selected);
        }
        return dialog;
    }

    @Test
    public void aPickedSoundIsStoredAndStaysMarked() {
        MainActivity activity = openSettings();
        SettingFragment page = settings(activity);
        MatrixCursor sounds = new MatrixCursor(new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
        sounds.addRow(new Object[] {"Bell", "/system/media/audio/ringtones/Bell.ogg"});
        // Registers SoundsProvider under the media authority, so MediaStore queries in this test
        // get the Bell cursor.
        ContentProviderController.of(new SoundsProvider(sounds)).create("media");
        // Before any pick, the row titled with the default notification label is the marked one.
        Dialog dialog = openSoundDialog(activity, page, activity.getString(R.string.default_notification_label));
        ((ListView) dialog.findViewById(R.id.content)).performItemClick(null, 1, 1);
        // OK on the first dialog stores the pick, so the second opening already marks Bell.
        dialog.findViewById(R.id.ok).performClick();
        openSoundDialog(activity, page, "Bell").findViewById(R.id.cancel).performClick();
        // Reopened after a Cancel, Bell is marked, and OK without a tap keeps it.
        openSoundDialog(activity, page, "Bell").findViewById(R.id.ok).performClick();
        // The stored name and URI come from the cursor's TITLE and DATA columns.
        assertEquals("Bell", RemindManager2.getInstance().getNotificationSoundName());
        assertEquals("/system/media/audio/ringtones/Bell.ogg", RemindManager2.getInstance().getNotificationSoundUri());
        assertEquals("Bell", page.notificationSoundLabel.getText().toString());
    }

    @Test
    public void exclusiveGroupsKeepOneChecked() {
        SettingFragment page = settings(openSettings());
        CalendarConfiguration config = CalendarConfiguration.getInstance();
        SettingCheckBox sunday = Screen.field(page, "sundayStartCheck");
        SettingCheckBox monday = Screen.field(page, "mondayStartCheck");
        sunday.performClick();
        assertTrue(sunday.isChecked());
        // A click on the checked box of a group does not uncheck it.
        sunday.performClick();
        assertTrue(sunday.isChecked());
        assertFalse(monday.isChecked());
        monday.performClick();
        assertFalse(sunday.isChecked());
        assertEquals(CalendarConfiguration.MonthStyle.START_MONDAY, config.getMonthStyle());
        SettingDayStyleSelector normal = Screen.field(page, "dayStyleNoneSelector");
        SettingDayStyleSelector simple = Screen.field(page, "dayStyleSimpleSelector");
        SettingDayStyleSelector strong = Screen.field(page, "dayStyleFinalSelector");
        // Picking the simple day style leaves the other two selectors of its group unchecked.
        simple.performClick();
        assertEquals(CalendarConfiguration.DayStyle.SIMPLE, config.getDayStyle());
        assertFalse(normal.isChecked());
        assertFalse(strong.isChecked());
        SettingCheckBox zero = Screen.field(page, "alpha0Check");
        zero.performClick();
        // A second click on the already checked 0 box leaves it checked and the alpha at 0.
        zero.performClick();
        assertTrue(zero.isChecked());
        assertEquals(0, config.getAppwidgetAlpha());
        // Every other alpha box in the group must be unchecked.
        for (String name : new String[] {"alpha100Check", "alpha80Check", "alpha50Check", "alpha20Check"}) {
            assertFalse(name, ((SettingCheckBox) Screen.field(page, name)).isChecked());
        }
    }

    @Test
    public void holidayFirstLabelTellsOfTheMissingPermission() {
        // Holiday-first is set off beforehand so that the click below turns it on.
        CalendarConfiguration.getInstance().setHolidayFirst(false);
        MainActivity activity = openSettings();
        SettingFragment page = settings(activity);
        // The permission is denied once the page is open; the label read after the click carries
        // the missing-permission suffix.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingCheckBox holidayFirst = Screen.field(page, "holidayFirstCheck");
        holidayFirst.performClick();
        assertTrue(CalendarConfiguration.getInstance().isHolidayFirst());
        assertEquals("优先显示节假日 (没有权限)", Screen.field(holidayFirst, "label"));
        // A grant that comes back to the activity reaches the page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The activity's onRequestPermissionsResult is called directly with a granted result, and
        // the label then loses its suffix.
        activity.onRequestPermissionsResult(88, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("优先显示节假日", Screen.field(holidayFirst, "label"));
        // With the permission granted, a second click turns the setting off.
        holidayFirst.performClick();
        assertFalse(CalendarConfiguration.getInstance().isHolidayFirst());
    }

    /** MediaStore's internal audio, holding the rows a test gives it. */
    public static class SoundsProvider extends ContentProvider {
        /**
         * The one cursor that every query returns, whatever the URI, projection, selection or sort
         * order; the provider's writes change nothing and return null or 0.
         */
        private final Cursor rows;

        public SoundsProvider(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
