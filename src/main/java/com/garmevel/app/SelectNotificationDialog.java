/*
 * Sound-picker dialog that lists ringtone, alarm and notification sounds from internal storage and
 * plays a preview when a row is tapped. The choice goes to an OnNotificationSoundSelectedListener.
 * The constructor starts loader 0 on the owning activity, and the loader callbacks switch between
 * a progress view and the list. onSoundsLoaded builds the list with a default-sound entry first
 * and marks entries whose title matches the current selection. The preview MediaPlayer is replaced
 * on each tap and released when the dialog leaves the window, where the loader is also destroyed.
 */
package com.garmevel.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.ColorChangeListener;
import com.garmevel.core.ThemeColorThief;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SelectNotificationDialog extends Dialog
    implements LoaderManager.LoaderCallbacks, View.OnClickListener,
    AdapterView.OnItemClickListener, ColorChangeListener {

  private OnNotificationSoundSelectedListener listener;
  private NotificationSoundAdapter adapter;
  private MediaPlayer player;
  private Button okButton;

  private Runnable dismissCallback;
  private NotificationSound selectedSound;

  public SelectNotificationDialog(Context context, NotificationSound selectedSound,
      final OnNotificationSoundSelectedListener listener) {
    super(context, R.style.Dialog_SelectNotification);
    // The passed-in object is kept by reference, so cancel can clear its selected flag in place.
    this.selectedSound = selectedSound;
    this.listener = listener;
    View rootView =
        LayoutInflater.from(context).inflate(R.layout.dialog_select_notification_sound, null);
    setTypefaceRecursive((ViewGroup) rootView);
    ThemeColorThief colorThief = new ThemeColorThief(context);
    colorThief.setOnThemeColorChangedListener(this);
    ((ViewGroup) rootView).addView(colorThief);
    setContentView(rootView);
    // The context must be an Activity; it is cast here and getOwnerActivity is used again on
    // detach. initLoader may call onCreateLoader right away, and that method touches this dialog's
    // views, so the loader must start after setContentView.
    setOwnerActivity((Activity) context);
    ((Activity) context).getLoaderManager().initLoader(0, null, this);
    Button cancel = (Button) findViewById(R.id.cancel);
    okButton = (Button) findViewById(R.id.ok);
    cancel.setOnClickListener(this);
    okButton.setOnClickListener(this);
    // Needs okButton, so it must follow the findViewById calls.
    applyThemeColor();
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops any preview still playing when the dialog goes away.
    if (player != null) {
      player.stop();
      player.release();
    }
    if (dismissCallback != null) {
      dismissCallback.run();
    }
    // The loader goes with the dialog, so later media changes reach no dismissed dialog.
    getOwnerActivity().getLoaderManager().destroyLoader(0);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        // Clears the flag on whatever selectedSound holds, either the passed-in sound or the last
        // tapped row, and reports nothing to the listener.
        if (selectedSound != null) {
          selectedSound.selected = false;
        }
        cancel();
        break;
      case R.id.ok:
        if (listener != null) {
          // selectedSound is the passed-in sound unless a row was tapped, and it is null if
          // neither exists.
          listener.onSoundSelected(selectedSound);
        }
        cancel();
        break;
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Every item is unchecked first, so exactly one row ends up checked after a tap. This differs
    // from onSoundsLoaded, which marks every row sharing the selected title.
    for (int i = 0; i < adapter.getCount(); i++) {
      adapter.getItemAt(i).selected = false;
    }
    selectedSound = adapter.getItemAt(position);
    selectedSound.selected = true;

    adapter.notifyDataSetChanged();
    // The previous preview is stopped and released before a new player is made, so only one sound
    // plays at a time.
    if (player != null) {
      player.stop();
      player.release();
    }

    // The default entry built in onSoundsLoaded has no path, so it plays the system default
    // notification sound. Other rows play their media-store file path.
    if (TextUtils.isEmpty(selectedSound.path)) {
      Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      player = MediaPlayer.create(getContext(), uri);
    } else {
      player = MediaPlayer.create(getContext(), Uri.parse(selectedSound.path));
    }
    // MediaPlayer.create returns null when the sound cannot be opened
    if (player != null) {
      player.start();
    }
  }

  @Override public void onThemeColorChanged(int color) {
    applyThemeColor();
  }

  private void applyThemeColor() {
    int primaryColor = BaseViewGroup.getThemeColor(getContext());
    ((FrameLayout) findViewById(R.id.title_line)).setBackgroundColor(primaryColor);
    okButton.setTextColor(primaryColor);
  }

  @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Shows the progress view and hides the list and buttons until data arrives.
    findViewById(R.id.sound_progress).setVisibility(View.VISIBLE);
    findViewById(R.id.content).setVisibility(View.GONE);
    findViewById(R.id.complete_root).setVisibility(View.GONE);

    // Queries the title and file path (DATA) of internal-storage audio flagged as ringtone, alarm
    // or notification, sorted by TITLE_KEY.
    return new CursorLoader(getContext(),
        MediaStore.Audio.Media.INTERNAL_CONTENT_URI, new String[] {
        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA
    }, MediaStore.Audio.Media.IS_RINGTONE + "=1 or "
        + MediaStore.Audio.Media.IS_ALARM + "=1 or "
        + MediaStore.Audio.Media.IS_NOTIFICATION + "=1", null,
        MediaStore.Audio.Media.TITLE_KEY);
  }

  @Override public void onLoadFinished(Loader loader, Object data) {
    // LoaderCallbacks is implemented without a type argument, so the result arrives as Object and
    // is cast here.
    onSoundsLoaded(loader, (Cursor) data);
  }

  public void onSoundsLoaded(Loader<Cursor> loader, Cursor data) {
    List<NotificationSound> sounds = new ArrayList<NotificationSound>();

    //当前的默认通知音
    NotificationSound currentNs = new NotificationSound();
    // The synthetic default entry carries only a title; its null path later selects the system
    // default sound in onItemClick.
    currentNs.title = getContext().getString(R.string.default_notification_label);
    // It starts checked when there was no prior selection or when the prior selection has this
    // same title.
    currentNs.selected = selectedSound == null || currentNs.title.equals(selectedSound.title);
    sounds.add(currentNs);
    //其它通知音
    if (data != null && data.getCount() > 0) {
      for (int i = 0; i < data.getCount(); i++) {
        data.moveToPosition(i);

        String title = data.getString(data.getColumnIndex(MediaStore.Audio.Media.TITLE));
        String path = data.getString(data.getColumnIndex(MediaStore.Audio.Media.DATA));

        NotificationSound ns = new NotificationSound();
        ns.title = title;
        ns.path = path;
        sounds.add(ns);
      }
    }
    // Matching is by title, not by path or identity, so a prior choice shows as checked among the
    // fresh objects, and any entries sharing that title are all marked. selectedSound itself still
    // points at the old object until a row is tapped.
    if (selectedSound != null) {
      for (int i = 0; i < sounds.size(); i++) {
        NotificationSound ns = sounds.get(i);
        if (ns.title.equals(selectedSound.title)) {
          ns.selected = true;
        }
      }
    }
    //显示最多6项
    int listHeight = Math.min(sounds.size(), 6) * dpToPx(48);
    RelativeLayout.LayoutParams lp =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, listHeight);
    // The params are built from scratch, so the BELOW rule must be added again to keep the list
    // under the title line.
    lp.addRule(RelativeLayout.BELOW, R.id.title_line);
    ListView content = (ListView) findViewById(R.id.content);
    content.setLayoutParams(lp);
    content.setOnItemClickListener(this);
    // A new adapter is created on every load, replacing any earlier one; the cursor's values are
    // copied into the list, so the adapter does not hold the cursor.
    adapter = new NotificationSoundAdapter(getContext(), sounds);
    content.setAdapter(adapter);

    findViewById(R.id.sound_progress).setVisibility(View.GONE);
    findViewById(R.id.content).setVisibility(View.VISIBLE);
    findViewById(R.id.complete_root).setVisibility(View.VISIBLE);
  }

  @Override public void onLoaderReset(Loader loader) {
    // Returns to the loading state; the adapter stays set because its entries were copied out of
    // the old cursor.
    findViewById(R.id.sound_progress).setVisibility(View.VISIBLE);
    findViewById(R.id.content).setVisibility(View.GONE);
    findViewById(R.id.complete_root).setVisibility(View.GONE);
  }

  /**
   * Static and package-visible so NotificationSoundAdapter can apply the same typeface to its
   * rows.
   */
  static void setTypefaceRecursive(ViewGroup vg) {
    if (vg == null) {
      return;
    }
    final int size = vg.getChildCount();
    for (int i = 0; i < size; i++) {
      View child = vg.getChildAt(i);
      //属性设置成TextView的所有View都会被设置成该字体
      try {
        Method method = child.getClass().getMethod("setTypeface", Typeface.class);
        if (method != null) {
          method.invoke(child, BaseViewGroup.getDefaultTypeface());
        }
      } catch (Exception ignore) {
      }
      //属性设置成ViewGroup的所有View都会设置递归遍历
      if (child instanceof ViewGroup) {
        setTypefaceRecursive((ViewGroup) child);
      }
    }
  }

  public int dpToPx(float dp) {
    Resources res = getContext().getResources();
    // Adds 0.5 before truncating to round to the nearest pixel; for example, 48dp at density 1.33
    // gives 63.84 + 0.5 = 64.34, which becomes 64.
    return (int) (res.getDisplayMetrics().density * dp + 0.5f);
  }
}
