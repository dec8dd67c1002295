/*
 * Holder for one remind row: a tag view, a title, content and a date line inside a swipeable
 * container. bind fills them from a Remind, and the colours and the date line depend on the remind
 * type. The container sends its actions to the list view and carries the bound remind as its tag.
 */
package com.garmevel.calendar;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.garmevel.core.BaseViewGroup;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Remind项
 */

class RemindItemHolder extends RecyclerView.ViewHolder {

    final RemindListView listView;
    public RemindItemTagView tagView;
    public TextView titleView;
    public TextView contentView;
    public TextView dateView;
    private RemindItemContainer container;
    private Remind remind;
    /**
     * The leading space lets the time follow the relative-day text directly, as in the today label
     * followed by " 08:30".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat(" HH:mm", Locale.CHINESE);

    public RemindItemHolder(RemindListView listView, View itemView) {
        super(itemView);

        this.listView = listView;

        this.container = (RemindItemContainer) itemView.findViewById(Id.container);
        this.tagView = (RemindItemTagView) itemView.findViewById(Id.state);
        this.titleView = (TextView) itemView.findViewById(Id.title);
        this.contentView = (TextView) itemView.findViewById(Id.content);
        this.dateView = (TextView) itemView.findViewById(Id.date);

        this.container.setOnActionListener(this.listView);

        this.titleView.setTypeface(BaseViewGroup.getDefaultTypeface());
        this.contentView.setTypeface(BaseViewGroup.getDefaultTypeface());
        this.dateView.setTypeface(BaseViewGroup.getDefaultTypeface());
    }

    public void bind(Remind remind) {
        this.remind = remind;

        // Holders are recycled, so a swipe left open on a previous remind is reset before the new
        // one is bound.
        this.container.resetSwipe();
        this.container.setTag(this.remind);

        this.tagView.setRemind(this.remind);

        // The title is parsed as HTML, while the content is set as plain text.
        this.titleView.setText(Html.fromHtml(this.remind.title));
        this.contentView.setText(this.remind.content);

        // Plain calendar reminds use fixed grey tones. Every other type takes the tag view's
        // colour, which is read after setRemind so that it matches this remind.
        if (this.remind.type == Remind.REMIND_CALENDAR) {
            this.titleView.setTextColor(0xFF333333);
            this.dateView.setTextColor(0xFFBBBBBB);
        } else {
            this.titleView.setTextColor(this.tagView.getColor());
            this.dateView.setTextColor(this.tagView.getColor());
        }

        if (this.remind.type == Remind.REMIND_CALENDAR_WITHOUT_REPEAT) {
            this.dateView.setVisibility(View.VISIBLE);

            long remindTime = this.remind.getTime();

            // For example, a one-off remind due tomorrow at 08:30 shows the tomorrow label plus "
            // 08:30"; days outside the two-day window show the numeric date instead.
            this.dateView.setText(DateTextUtil.getRelativeDayText(remindTime) + timeFormat.format(new Date(remindTime)));
        } else if (this.remind.type == Remind.REMIND_LUNAR) {
            this.dateView.setVisibility(View.VISIBLE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(this.remind.getTime());

            // Month and day come from the Gregorian fields of getTime(), with the zero-based month
            // raised by one.
            this.dateView.setText(Html.fromHtml((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日"));
        } else if (this.remind.type == Remind.REMIND_LUNAR_YEAR) {
            this.dateView.setVisibility(View.VISIBLE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(this.remind.getTime());

            // Lunar-year reminds convert the stored time to a lunar month and day and prefix them
            // with 农历.
            LunarDate lunar = new LunarDate(calendar.getTime());

            String month = lunar.getLunarMonth();
            String day = lunar.getLunarDay();

            this.dateView.setText(Html.fromHtml("农历" + month + "月" + day));
        } else {
            // Other types hide the date line and clear its text, so a recycled holder shows
            // nothing left over from before.
            this.dateView.setVisibility(View.GONE);
            this.dateView.setText("");
        }
    }
}
