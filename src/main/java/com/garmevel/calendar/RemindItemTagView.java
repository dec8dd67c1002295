/*
 * Draws the badge shown for a reminder: a circle or rounded square in a color picked at random for
 * each instance, with content chosen by the reminder's type and the view's state. setRemind stores
 * the reminder, keeps the first character of its title and derives a state: 2 for the calendar
 * type, 0 or 1 for the non-repeating type depending on whether its time has passed, and 1
 * otherwise. onDraw picks the shape by type, and for non-lunar types drawContent turns the state
 * into a countdown, the ok bitmap, the initial, three dots or, with no reminder, a clock hand that
 * steps every frame. All geometry comes from onMeasure, so drawing needs a prior measure pass.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garmevel.core.BaseViewGroup;
import com.garmevel.core.DrawableFactory;

import java.util.Random;

public class RemindItemTagView extends ImageView {
    
    private static final Random random = new Random();
    private static final int colors[] = { 0xFFF17D18, 0xFFDF5948, 0xFFB17EC3, 0xFFF4A3A3,
                                          0xFF547BCA, 0xFF1BA9BA, 0xFF00C9B8, 0xFF33B679 };
    
    /**
     * Shared by all instances, decoded once by the first loadOkIcon call and never recycled here.
     */
    private static Bitmap okIcon;
    
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private String initial;
    private float centerX;
    private float centerY;
    private float radius;
    private RectF bounds;
    /**
     * Position of the clock hand in 1440 steps per turn, where 0 points straight up.
     */
    private int clockPosition = 0;
    private Remind remind;
    private int color;
    /**
     * 0 selects the countdown or clock branch, 1 the ok icon when there is no reminder, and 2 the
     * initial or dots; any other value behaves like 0.
     */
    private int state = 0;

    public RemindItemTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initPaints();
    }
    
    public RemindItemTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initPaints();
    }
    
    public RemindItemTagView(Context context) {
        super(context);
        
        initPaints();
    }
    
    private void initPaints() {
        // nextInt gives a start from 0 to 1438, so the hand begins at a random angle for each
        // instance.
        clockPosition = random.nextInt(24 * 60 - 1);
        
        color = randomColor();
        
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);
        
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.WHITE);
        
        // create the paint
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        
        // In the layout editor the size is 21 raw pixels and the default typeface is kept; at run
        // time it is 21 dp with the shared typeface.
        if (isInEditMode()) {
            textPaint.setTextSize(21F);
        } else {
            textPaint.setTextSize(DrawableFactory.dpToPx(getContext(), 21F));
            textPaint.setTypeface(BaseViewGroup.getDefaultTypeface());
        }
        
        bounds = new RectF();
    }
    
    private int randomColor() {
        int arrayIndex = random.nextInt(colors.length);
        return colors[arrayIndex];
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        centerX = getMeasuredWidth() / 2F;
        centerY = getMeasuredHeight() / 2F;
        // The radius is 30% of the width and the square is inset 4 px from the circle. Example: a
        // width of 100 gives radius 30 and a square from 24 to 76.
        radius = (getMeasuredWidth() / 10F * 6F) / 2F;
        
        bounds.set(centerX - radius + 4F, centerY - radius + 4F,
                   centerX + radius - 4F, centerY + radius - 4F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (remind != null && (remind.type == Remind.REMIND_LUNAR || remind.type == Remind.REMIND_LUNAR_YEAR)) {
            // The circle is drawn in a transparent color, so only the path icon shows for lunar
            // types.
            fillPaint.setColor(Color.TRANSPARENT);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            
            drawIcon(canvas);
        } else if(remind != null && remind.type == Remind.REMIND_CALENDAR_WITHOUT_REPEAT) {
            fillPaint.setColor(color);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            
            drawContent(canvas);
        } else {
            fillPaint.setColor(color);
            canvas.drawRoundRect(bounds, 8F, 8F, fillPaint);
            
            drawContent(canvas);
        }
    }
    
    private void drawIcon(Canvas canvas) {
        float scale = getResources().getDisplayMetrics().density;
        
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.preScale(scale, scale);
        // Path coordinates are in dp units, scaled by density, and the origin moves 11 dp left and
        // 10 dp up from the centre.
        matrix.postTranslate(centerX - 22F * scale / 2F, centerY - 16F * scale / 1.6F);
        
        RectF oval;
        Path cut;
        
        Path hook = new Path();
        
        hook.moveTo(11F, 0F);
        hook.lineTo(12F, 1F);
        oval = new RectF(10F, 1F, 12F, 3F);
        hook.arcTo(oval, -60F, 240F);
        hook.close();
        hook.transform(matrix);
        
        canvas.save();
        canvas.drawPath(hook, paint);
        canvas.restore();
        
        cut = new Path();
        cut.moveTo(4F, 8F);
        cut.lineTo(18F, 8F);
        oval = new RectF(16F, 8F, 20F, 12F);
        cut.arcTo(oval, -90F, 210F);
        cut.lineTo(15F, 10F);
        cut.lineTo(14F, 10F);
        oval = new RectF(9F, 10F, 12F, 12F);
        cut.arcTo(oval, 30F, 150F);
        cut.lineTo(7F, 10F);
        cut.lineTo(6F, 10F);
        oval = new RectF(2F, 8F, 6F, 12F);
        cut.arcTo(oval, 60F, 270F);
        cut.close();
        cut.transform(matrix);
        
        Path top = new Path();
        
        top.moveTo(4F, 6F);
        top.lineTo(10F, 6F);
        top.lineTo(10F, 4F);
        top.lineTo(12F, 4F);
        top.lineTo(12F, 6F);
        top.lineTo(18F, 6F);
        oval = new RectF(14F, 6F, 22F, 14F);
        top.arcTo(oval, -90F, 180F);
        top.lineTo(18F, 14F);
        top.lineTo(4F, 14F);
        oval = new RectF(0F, 6F, 8F, 14F);
        top.arcTo(oval, 90F, 270F);
        top.close();
        top.transform(matrix);
        
        canvas.save();
        // The cut path is removed from the clip, so the top shape is painted everywhere except
        // inside it; save and restore keep that clip from reaching the bottom bar.
        canvas.clipPath(cut, Region.Op.DIFFERENCE);
        canvas.drawPath(top, paint);
        canvas.restore();
        
        Path bottom = new Path();
        
        bottom.moveTo(2F, 13F);
        bottom.lineTo(20F, 13F);
        bottom.lineTo(20F, 16F);
        bottom.lineTo(2F, 16F);
        bottom.close();
        bottom.transform(matrix);
        
        canvas.save();
        canvas.drawPath(bottom, paint);
        canvas.restore();
    }
    
    private void drawContent(Canvas canvas) {
        switch(state) {
        default:
            if (this.remind != null) {
                if (remind.type == Remind.REMIND_CALENDAR_WITHOUT_REPEAT) {
                    // Countdown example: 45 s left shows 45", 150 s shows 2', an hour or more
                    // shows the initial or dots, and a time already passed shows the ok icon.
                    final long now = System.currentTimeMillis();
                    final long dTime = remind.getTime() - now;
                    
                    if (dTime > 0) {
                        final long seconds = dTime / 1000;
                        
                        if (seconds < 60) {
                            drawText(canvas, seconds + "\"");
                        } else if (seconds >= 60 && seconds < 60 * 60) {
                            drawText(canvas, (seconds / 60) + "'");
                        } else {
                            drawDotsOrInitial(canvas);
                        }
                    } else {
                        drawOkIcon(canvas);
                    }
                    
                } else {
                    drawDotsOrInitial(canvas);
                }
            } else {
                // No reminder: the hand steps once per frame, because drawClockHand invalidates
                // itself.
                drawClockHand(canvas);
            }
            
            break;
        case 1:
            if (this.remind != null) {
                drawDotsOrInitial(canvas);
            } else {
                drawOkIcon(canvas);
            }
            
            break;
        case 2:
            drawDotsOrInitial(canvas);
            break;
        
        }
    }
    
    public int getColor() {
        return color;
    }
    
    /**
     * remind must be non-null, since its title and type are read at once. The state is recomputed
     * here only, so a non-repeating reminder whose time passes later keeps state 0 and shows the
     * ok icon through the countdown branch.
     */
    public void setRemind(final Remind remind) {
        this.remind = remind;
        loadOkIcon();
        
        if (TextUtils.isEmpty(remind.title)) {
            initial = "";
        } else {
            // Only the first char of the title is kept, and the later branches draw it in place of
            // the dots.
            initial = String.valueOf(remind.title.charAt(0));
        }
        
        int state = 0;
        switch(remind.type) {
        case Remind.REMIND_CALENDAR:
            state = 2;
            break;
        case Remind.REMIND_CALENDAR_WITHOUT_REPEAT:
            state = remind.getTime() <= System.currentTimeMillis() ? 1 : 0;
            break;
        default:
            state = 1;
        }
        
        setState(state);
    }
    
    public void setState(int state) {
        this.state = state;
        loadOkIcon();
        postInvalidate();
    }
    
    private void loadOkIcon() {
        if (okIcon == null) {
            okIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_setting_ok);
        }
    }
    
    private void drawText(Canvas canvas, String text) {
        // The baseline sits a third of the text size below the centre. invalidate makes the
        // countdown redraw every frame, so it stays current.
        canvas.drawText(text, centerX, centerY + (textPaint.getTextSize() / 3F), textPaint);
        invalidate();
    }
    
    private void drawClockHand(Canvas canvas) {
        clockPosition -= 1;
        
        if (clockPosition < 0) {
            clockPosition = 24 * 60 - 1;
        }
        
        float lineLength = (radius / 7F) * 5F;
        // Angle = clockPosition / 720 * pi, so 1440 steps make one turn. Example: 360 gives pi/2,
        // and the hand points right. Decreasing the position each frame turns the hand
        // counter-clockwise.
        float angleInRadians = clockPosition / 720F * (float) Math.PI;
        float handX = (float) Math.sin(angleInRadians) * lineLength;
        float handY = lineLength * (float) -Math.cos(angleInRadians);
        
        strokePaint.setStrokeWidth(2F);
        canvas.drawLine(centerX, centerY, handX + centerX, centerY + handY, strokePaint);
        canvas.drawCircle(centerX, centerY, 3F, strokePaint);
        
        invalidate();
    }
    
    /**
     * okIcon must already be loaded; setRemind and setState both call loadOkIcon.
     */
    private void drawOkIcon(Canvas canvas) {
        canvas.drawBitmap(okIcon,
                centerX - okIcon.getWidth() / 2,
                centerY - okIcon.getHeight() / 2,
                null);
    }
    
    private void drawDotsOrInitial(Canvas canvas) {
        if (TextUtils.isEmpty(initial)) {
            // With no initial, three 3 px white dots are spaced 5 dp apart about the centre.
            int dp5 = DrawableFactory.dpToPx(getContext(), 5F);
            
            canvas.drawCircle(centerX - dp5, centerY, 3F, strokePaint);
            canvas.drawCircle(centerX, centerY, 3F, strokePaint);
            canvas.drawCircle(centerX + dp5, centerY, 3F, strokePaint);
        } else {
            canvas.drawText(initial, centerX, centerY + (textPaint.getTextSize() / 3F), textPaint);
        }
    }

}
