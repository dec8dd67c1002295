/*
 * Custom view that shows a map of values to weights as colored balls and reports taps on them.
 * setFreeBallDatas stores the map and asks for layout. onMeasure records the size, onLayout
 * rebuilds the balls from that size with BallLayout, and onDraw paints them. On finger up, the
 * touch listener tests the ball list and passes the first ball hit to the click listener.
 */
package com.garmevel.core.freeball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garmevel.core.BaseViewGroup;

import java.util.List;
import java.util.Map;

public class FreeBallView<T> extends View implements View.OnTouchListener {

    private BallLayout<T> layout;
    private Map<T, Float> datas;
    private List<Ball<T>> balls;
    private Paint paint;
    private int width;
    private int height;
    private OnBallClickListener<T> listener;

    public FreeBallView(Context context) {
        super(context);
        init();
    }

    public FreeBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FreeBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clickable with the view as its own touch listener, so up events reach onTouch.
        setClickable(true);
        setOnTouchListener(this);
        layout = new BallLayout<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(BaseViewGroup.getDefaultTypeface());
    }

    public void setOnBallClickListener(OnBallClickListener<T> listener) {
        this.listener = listener;
    }

    public void setFreeBallDatas(Map<T, Float> datas) {
        this.datas = datas;
        // The balls are rebuilt in onLayout, which this triggers; nothing is laid out here.
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout pass, so the balls, with new random colors and angles, are rebuilt
        // each time even when the data has not changed.
        balls = layout.layout(width, height, datas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (balls == null) return;
        int count = canvas.save();
        for (Ball<T> ball : balls) {
            ball.draw(canvas, paint);
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        // Only ACTION_UP is handled and consumed; other actions return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                handled = true;
                if (balls == null) break;
                float eventX = event.getX();
                float eventY = event.getY();
                // Balls are tested in list order and the first hit wins.
                for (Ball<T> ball : balls) {
                    // 计算与球心的距离
                    double dst = Math.sqrt(Math.pow(ball.getPosition().x - eventX, 2)
                            + Math.pow(ball.getPosition().y - eventY, 2));
                    // The hit test uses the full radius although circles are drawn at 90% of it;
                    // unplaced balls sit far off-screen, so they never match.
                    if (dst < ball.getRadius()) { // 点击位置在球内
                        if (listener != null) {
                            listener.onBallClick(ball);
                        }
                        break;
                    }
                }
                break;
        }
        return handled;
    }

}
