/*
 * Shows a month's reminds as a vertical list whose rows can be tapped, swiped open with a long
 * press, edited or deleted. The view registers itself as its own item touch listener on attach and
 * removes it on detach. Every touch event is fed to a GestureDetector without being intercepted,
 * so taps and long presses are found while scrolling still works. Rows report edit and delete
 * requests back through onAction, which opens a dialog or removes the remind from storage and from
 * the adapter.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

/**
 * 提醒列表
 */
public class RemindListView extends RecyclerView implements RecyclerView.OnItemTouchListener, GestureDetector.OnGestureListener, RemindActionListener {
    /**
     * Only written through setMiniFooter and never read in this class; it is package-visible so
     * other classes can read it.
     */
    boolean miniFooter;

    private RemindListAdapter adapter;
    /**
     * Stored by setOnNeedRefreshListener but never called in this class.
     */
    RemindListListener onNeedRefreshListener;

    private GestureDetector gestureDetector;
    /**
     * The row opened by the latest long press, which may be null or not a RemindItemContainer;
     * clearPressedView closes it and forgets it.
     */
    private View pressedView;

    /**
     * A single instance built in init, so the listener removed on detach is the same one that was
     * added on attach.
     */
    private RecyclerView.OnScrollListener dataWatcher;

    public RemindListView(Context context) {
        super(context);
        init();
    }

    public RemindListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemindListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so each instance gets its own layout manager, detector,
     * adapter and scroll listener.
     */
    private void init() {
        setBackgroundResource(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);

        setLayoutManager(new LinearLayoutManager(getContext()));
        setItemAnimator(new DefaultItemAnimator());

        // 点击和长按事件检测
        gestureDetector = new GestureDetector(getContext(), this);

        // 数据
        adapter = new RemindListAdapter(this, getContext());
        setAdapter(adapter);

        // 滚动监听
        dataWatcher = new RemindListScrollListener(this);
    }

    public void setOnNeedRefreshListener(RemindListListener mListener) {
        onNeedRefreshListener = mListener;
    }

    // 设置日期
    public void setDate(int year, int month) {
        adapter.setYearMonth(year, month);
    }

    // 更新数据集
    public void setReminds(int year, int month, LinkedList<Remind> reminds) {
        // Closes any open row before the data is replaced, so pressedView does not point at a row
        // holding old data.
        clearPressedView();
        adapter.updateItems(year, month, reminds);
    }

    // Recolors the rows with the page's theme color.
    public void refreshItem(int color) {
        adapter.setTextColor(color);
    }

    // 清除当前按下的项目
    public void clearPressed() {
        clearPressedView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listeners are added here and not in init, so a view that is detached and then attached
        // again registers them once more.
        addOnItemTouchListener(this);
        addOnScrollListener(dataWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeOnItemTouchListener(this);
        removeOnScrollListener(dataWatcher);
        super.onDetachedFromWindow();
    }

    // 事件分发，不拦截事件
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Returning false means RecyclerView never routes the rest of the gesture to onTouchEvent
        // below, so the detector only ever sees events here.
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The result is ignored because the detector's return value is dropped in
     * onInterceptTouchEvent.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap on a gap between rows, or on a child that is not a container, does nothing; the
        // row's tag is passed on as the tapped item.
        View target = findChildViewUnder(e.getX(), e.getY());
        if (target instanceof RemindItemContainer) {
            RemindItemContainer container = (RemindItemContainer) target;
            Object tag = container.getTag();
            container.handleClick(e, tag);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // If the long press lands on a different row, or on no row, the row that was open closes
        // first. Pressing the same row again leaves it as it is.
        View target = findChildViewUnder(e.getX(), e.getY());
        if (target != pressedView) {
            clearPressedView();
        }
        pressedView = target;
        if (pressedView instanceof RemindItemContainer) {
            // 需要屏蔽其他事件
            requestDisallowInterceptTouchEvent(true);
            RemindItemContainer container = (RemindItemContainer) pressedView;
            container.onSwipeStart(e, container.getTag());
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onAction(RemindItemContainer.Action action, Object object) {
        // Only Remind objects are handled. Calendar types open RemindEditDialog and lunar types
        // open BirthdayEditDialog, each with its own callback. Any other type ignores EDIT, while
        // DELETE removes the item from storage and then from the adapter.
        if (object instanceof Remind) {
            Remind remind = (Remind) object;
            if (action == RemindItemContainer.Action.EDIT) {
                if (remind.type == Remind.REMIND_CALENDAR || remind.type == Remind.REMIND_CALENDAR_WITHOUT_REPEAT) {
                    RemindEditDialog dialog = new RemindEditDialog(getContext(), remind, new RemindListRefresher(this));
                    dialog.show();
                } else if (remind.type == Remind.REMIND_LUNAR || remind.type == Remind.REMIND_LUNAR_YEAR) {
                    BirthdayEditDialog dialog = new BirthdayEditDialog(getContext(), remind, new ListChangeNotifier(this));
                    dialog.show();
                }
            } else if (action == RemindItemContainer.Action.DELETE) {
                RemindManager2.getInstance().deleteRemind(remind);
                adapter.removeItem(remind);
            }
        }
    }

    // 设置此列表窗口是否显示mini样式的footer
    public void setMiniFooter(boolean b) {
        this.miniFooter = b;
    }

    /**
     * Does nothing when nothing is pressed. A pressed view that is not a container is still
     * cleared, just without the close animation.
     */
    final void clearPressedView() {
        if (pressedView != null) {
            if (pressedView instanceof RemindItemContainer) {
                ((RemindItemContainer) pressedView).animateClose();
            }
            pressedView = null;
        }
    }

}
