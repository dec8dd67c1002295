/*
 * RecyclerView adapter for one month of reminds. items holds a header marker at position 0, then
 * the sorted reminds, then a footer marker last, while reminds keeps the list from the last
 * rebuild. updateItems rebuilds the middle range and sends range notifications. getItemViewType
 * maps each entry to 10, 20 or 30, and onCreateViewHolder and onBindViewHolder use those codes to
 * build and fill the matching holders. The header row shows the stored year and month in the
 * current text colour.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garmevel.core.BaseViewGroup;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

class RemindListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final RemindListView listView;
    private LinkedList<Object> items = new LinkedList<Object>();
    private LinkedList<Remind> reminds = new LinkedList<Remind>();
    private int year;
    private int month;
    private int textColor;
    private Context context;

    public RemindListAdapter(RemindListView listView, Context context) {
        this.listView = listView;
        this.context = context;
        this.textColor = BaseViewGroup.getThemeColor(this.context);
    }

    /**
     * Unlike updateItems, this rebinds every row even when the year and month are unchanged.
     */
    void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;

        // 刷新整个列表
        this.notifyDataSetChanged();
    }

    void updateItems(int year, int month, LinkedList<Remind> changed) {
        if(this.year != year || this.month != month) {
            this.year = year;
            this.month = month;

            // 刷新表头
            this.notifyItemChanged(0);
        }

        // The markers are added only on the first call, so later rebuilds only touch the positions
        // between them.
        if(this.items.size() <= 0) {
            this.items.add(new HeaderMarker(listView));
            this.items.add(new FooterMarker(listView));
        }

        // The rows are rebuilt when the new list is null or empty, or when it holds any remind not
        // already present by Remind.equals. A list whose reminds are all already shown leaves the
        // rows unchanged.
        if(changed == null || changed.size() <= 0 || !reminds.containsAll(changed)) {

            // Counted before removal: with 3 reminds the list has 5 items, so 3 rows starting at
            // position 1 are reported removed.
            int oldCount = this.items.size() - 2;

            this.items.removeAll(this.reminds);
            // 通知移除旧的提醒项
            this.notifyItemRangeRemoved(1, oldCount);

            this.reminds.clear();
            if(changed != null) {
                this.reminds.addAll(changed);
                // getSortKey reads the clock, so the order reflects whether each one-off remind is
                // past at the moment of sorting.
                Collections.sort(this.reminds, new RemindComparator(this));
                this.items.addAll(1, this.reminds);
            }

            // 通知插入新的提醒项
            this.notifyItemRangeInserted(1, this.reminds.size());
        }
    }

    /**
     * Lower keys sort first: lunar-year 100, lunar 200, upcoming one-off 300, past one-off 350,
     * REMIND_CALENDAR 400, and any other type 10000.
     */
    int getSortKey(Remind remind) {
        long now = (new Date()).getTime();

        switch (remind.type) {
            case Remind.REMIND_LUNAR_YEAR:
                return 100;
            case Remind.REMIND_LUNAR:
                return 200;
            case Remind.REMIND_CALENDAR_WITHOUT_REPEAT:
                // A one-off remind at exactly the current millisecond counts as past.
                return remind.getTime() > now
                        ? 300
                        : 350;
            case Remind.REMIND_CALENDAR:
                return 400;
        }

        return 10000;
    }

    boolean removeItem(Object item) {
        // The position is taken before removal because removal shifts later items. A missing item
        // gives -1, remove returns false, and nothing is notified.
        int position = this.items.indexOf(item);
        boolean ok = this.items.remove(item);
        if (ok) {
            this.notifyItemRemoved(position);
        }

        return ok;
    }

    final void setTextColor(int color) {
        this.textColor = color;

        // The refresh is posted to the list view rather than run inline, so the rebind happens
        // later from the view's message queue.
        this.listView.post(new AdapterRefresher(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // These view-type codes must match getItemViewType; an unknown code returns null.
        if (viewType == 10) {
            View view = LayoutInflater.from(this.context).inflate(LayoutIds.view_remind_header, parent, false);
            holder = new RemindHeaderHolder(this.listView, view);
        } else if (viewType == 20) {
            if (this.listView.miniFooter) {
                View view = LayoutInflater.from(this.context).inflate(LayoutIds.view_remind_footer, parent, false);
                // In mini mode the footer is inflated as usual but forced to full width and one
                // pixel high.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                holder = new RemindFooterHolder(this.listView, view);
            } else {
                View view = LayoutInflater.from(this.context).inflate(LayoutIds.view_remind_footer, parent, false);
                holder = new RemindFooterHolder(this.listView, view);
            }
        } else if (viewType == 30) {
            View view = LayoutInflater.from(this.context).inflate(LayoutIds.view_remind_item, parent, false);
            holder = new RemindItemHolder(this.listView, view);
        }

        return holder;
    }

    /**
     * The holder cast must match the type returned for this position by getItemViewType(int); the footer has
     * nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = this.items.get(position);
        if (item instanceof HeaderMarker) {
            RemindHeaderHolder header = (RemindHeaderHolder)holder;
            header.setColor(this.textColor);
            header.setDate(this.year, this.month);
        } else if (item instanceof FooterMarker) {
        } else if (item instanceof Remind) {
            RemindItemHolder remindHolder = (RemindItemHolder)holder;
            Remind remind = (Remind) item;
            remindHolder.bind(remind);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = this.items.get(position);
        if (item instanceof HeaderMarker) {
            return 10;
        }

        if (item instanceof FooterMarker) {
            return 20;
        }

        if (item instanceof Remind) {
            return 30;
        }

        // Items of any other class get the base adapter's type, 0, which onCreateViewHolder does
        // not build.
        return super.getItemViewType(position);
    }
}
