/*
 * List adapter that renders NotificationSound entries, one row each, showing a title and a check
 * marker tinted with the theme color. Rows are inflated once and reused through a view holder kept
 * in the row's tag. Every bind rewrites the title, color and check state, so a recycled row shows
 * nothing of its previous item.
 */
package com.garmevel.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmevel.core.BaseViewGroup;

import java.util.List;

class NotificationSoundAdapter extends BaseAdapter {

  private Context context;
  private List<NotificationSound> items;
  private int color;

  public NotificationSoundAdapter(Context context, List<NotificationSound> items) {
    this.context = context;
    this.items = items;
    // The theme color is read only here, so rows pick up a newer color only when a new adapter is
    // built, as SelectNotificationDialog does on each load.
    this.color = BaseViewGroup.getThemeColor(this.context);
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return getItemAt(position);
  }

  public NotificationSound getItemAt(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    // The position doubles as the id, so an id stays tied to an item only while the list order is
    // unchanged.
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    NotificationSoundViewHolder holder;
    View rootView;

    if (convertView == null) {
      holder = new NotificationSoundViewHolder();
      // The new row gets the default typeface across all its children before its views are cached
      // in the holder.
      rootView = LayoutInflater.from(context).inflate(R.layout.view_item_select_notification_sound, null);
      SelectNotificationDialog.setTypefaceRecursive((ViewGroup) rootView);
      holder.titleView = (TextView) rootView.findViewById(R.id.title);
      holder.colorSelector = (SettingThemeColorSelector) rootView.findViewById(R.id.selector);
      rootView.setTag(holder);
    } else {
      holder = (NotificationSoundViewHolder) convertView.getTag();
      rootView = convertView;
    }
    NotificationSound sound = getItemAt(position);
    holder.titleView.setText(sound.title);
    holder.colorSelector.setColor(color);
    holder.colorSelector.setCheck(sound.selected);
    // Unselected rows hide the marker with GONE, so only rows whose selected flag is set show the
    // check.
    holder.colorSelector.setVisibility(sound.selected ? View.VISIBLE : View.GONE);
    return rootView;
  }
}
