/*
 * Wraps one child row and reveals edit and delete buttons by splitting it. onSwipeStart cuts the
 * row at the touch x into left and right rectangles, layoutButtons places two buttonWidth-wide
 * buttons near that point, and two Scrollers slide the halves apart to their offsets. dispatchDraw
 * draws the child twice, each copy shifted and clipped to its half, with the buttons painted in
 * the gap; computeScroll advances the scrollers, fits the buttons to the gap and sets opened when
 * both halves come to rest. Once opened, handleClick maps a tap to a button, reports it to the
 * listener and animates closed, while resetSwipe clears everything at once.
 */
package com.garmevel.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.garmevel.core.BaseViewGroup;

import java.util.Random;

public class RemindItemContainer extends BaseViewGroup {
    
    /**
     * Halves of the child split at touchX, in child coordinates; both are empty while no swipe is
     * active, which selects the single-pass draw.
     */
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();
    /**
     * Button areas, first placed by layoutButtons and then refitted to the gap on every scroll
     * step.
     */
    private RectF editRect = new RectF();
    private RectF deleteRect = new RectF();
    
    /**
     * -1 marks that no swipe has started; resetSwipe does nothing while it holds this value.
     */
    private float touchX = -1F;
    /**
     * Target translations of the halves when fully open; for a child at least two buttons wide,
     * leftOffset is zero or negative and rightOffset zero or positive.
     */
    private float leftOffset = 0.0F;
    private float rightOffset = 0.0F;
    /**
     * Current shifts of the halves, driven by the scrollers and applied in dispatchDraw.
     */
    private float leftTranslation = 0.0F;
    private float rightTranslation = 0.0F;
    
    private Scroller leftScroller;
    private Scroller rightScroller;
    
    private Paint leftPaint;
    private Paint rightPaint;
    private Paint iconPaint;
    private View child;
    
    /**
     * opened becomes true only when both halves sit exactly at their offsets; returning tells
     * computeScroll whether a finished scroller snaps to zero or to the offset.
     */
    private boolean opened = false;
    private boolean returning;
    
    private Bitmap editIcon;
    private Bitmap deleteIcon;
    
    private Random random;
    private RemindActionListener listener;
    private int verticalPadding;
    private Rect childBounds;
    private int buttonWidth;
    
    public enum Action {
        EDIT,
        DELETE
    }

    public RemindItemContainer(Context context) {
        super(context);
    }
    
    public RemindItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RemindItemContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates the helpers that the other methods rely on; both scrollers use a decelerating curve,
     * so the halves slow as they settle.
     */
    @Override
    protected void onInit() {
        setClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        
        random = new Random();
        childBounds = new Rect();
        
        buttonWidth = dpToPx(70F);
        verticalPadding = dpToPx(20F);
        
        leftScroller = new Scroller(getContext(), new DecelerateInterpolator());
        rightScroller = new Scroller(getContext(), new DecelerateInterpolator());
        
        leftPaint = new Paint();
        leftPaint.setAntiAlias(true);
        rightPaint = new Paint();
        rightPaint.setAntiAlias(true);
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        // Icons exist only while the view is attached, because onDetachedFromWindow recycles them;
        // drawButtons therefore needs the view to be attached.
        editIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_remind_edit);
        deleteIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_remind_delete);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // BitmapFactory returns null when decoding fails, so each icon is checked before it is
        // recycled.
        if (editIcon != null) {
            editIcon.recycle();
        }
        
        if (deleteIcon != null) {
            deleteIcon.recycle();
        }
        
        super.onDetachedFromWindow();
    }
    
    @Override
    protected boolean usesThemeBackground() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Only the first child is tracked; onMeasure and onLayout size and place no other
        // children.
        if (getChildCount() > 0) {
            child = getChildAt(0);
        } else {
            child = null;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken straight from the spec, and height becomes the child's measured height
        // because the child is measured with an UNSPECIFIED height; without a child the spec
        // height is used.
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        
        if (child != null) {
            final int childWidthSpec = MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY);
            final int childHeightSpec = MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.UNSPECIFIED);
            
            child.measure(childWidthSpec, childHeightSpec);
            
            childBounds.set(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            desiredHeight = child.getMeasuredHeight();
        }
        
        setMeasuredDimension(desiredWidth, desiredHeight);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (child != null) {
            // childBounds starts at 0,0, so the child fills the top-left area at its measured
            // size, and every rectangle here shares these coordinates.
            child.layout(childBounds.left, childBounds.top,
                         childBounds.right, childBounds.bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (child == null) {
            super.dispatchDraw(canvas);
        } else {
            long drawingTime = getDrawingTime();
            
            // Once the split rectangles exist, the same child is drawn twice. Each pass is shifted
            // by that half's translation and clipped to its half where it now lies, and
            // save/restoreToCount stop the clip and shift from leaking into the next pass.
            if (!leftRect.isEmpty() && !rightRect.isEmpty()) {
                // Draw the left layer.
                int saveCount = canvas.save();
                canvas.translate(leftTranslation, 0F);
                canvas.clipRect(leftRect);
                
                // Moves the child to a hardware layer when acceleration is on; once that layer
                // type is set, further calls do nothing.
                setHardwareLayer(child, true);
                drawChild(canvas, child, drawingTime);
                
                canvas.restoreToCount(saveCount);
                
                // Draw the right layer.
                saveCount = canvas.save();
                canvas.translate(rightTranslation, 0F);
                canvas.clipRect(rightRect);
                
                setHardwareLayer(child, true);
                drawChild(canvas, child, drawingTime);
                canvas.restoreToCount(saveCount);
                
                // Draw the edit and delete buttons in the gap.
                drawButtons(canvas);
            } else {
                // Not split: the child is drawn once, unshifted.
                int saveCount = canvas.save();
                
                setHardwareLayer(child, true);
                drawChild(canvas, child, drawingTime);
                
                canvas.restoreToCount(saveCount);
            }
        }
    }
    
    @Override
    public void computeScroll() {
        boolean dirty = false;
        
        // A scroller works in whole pixels while the offsets are floats, so on finishing the
        // translation snaps to exactly zero or the offset; without this the equality checks below
        // would never match and opened would never change.
        if (leftScroller.computeScrollOffset()) {
            leftTranslation = leftScroller.getCurrX();
            
            if (leftScroller.isFinished()) {
                if (returning) {
                    leftTranslation = 0F;
                } else {
                    leftTranslation = leftOffset;
                }
            }
            
            dirty = true;
        }
        
        if (rightScroller.computeScrollOffset()) {
            rightTranslation = rightScroller.getCurrX();
            
            if (rightScroller.isFinished()) {
                if (returning) {
                    rightTranslation = 0F;
                } else {
                    rightTranslation = rightOffset;
                }
            }
            
            dirty = true;
        }
        
        if (dirty) {
            // The gap runs from the moved right edge of the left half to the moved left edge of
            // the right half, and it is split at its midpoint. Example: touchX 200 with shifts -35
            // and +35 gives edit 165 to 200 and delete 200 to 235.
            float leftEdge = leftRect.right + leftTranslation;
            float rightEdge = rightRect.left + rightTranslation;
            float centerEdge = (rightEdge + leftEdge) / 2;
            
            editRect.set(leftEdge, childBounds.top + verticalPadding, centerEdge, childBounds.bottom - verticalPadding);
            deleteRect.set(centerEdge, childBounds.top + verticalPadding, rightEdge, childBounds.bottom - verticalPadding);
            
            // In-between states leave opened as it was.
            if (leftTranslation == 0F && rightTranslation == 0F) {
                opened = false;
            } else if (leftTranslation == leftOffset && rightTranslation == rightOffset) {
                opened = true;
            }
            
            invalidate();
        }
        
        super.computeScroll();
    }
    
    public void setOnActionListener(RemindActionListener listener) {
        this.listener = listener;
    }
    
    /**
     * Clears the split immediately, without animation, and the next draw shows the whole child.
     */
    public void resetSwipe() {
        if (touchX != -1) {
            touchX = -1;
            leftOffset = 0.0F;
            rightOffset = 0.0F;
            leftTranslation = 0.0F;
            rightTranslation = 0.0F;
            returning = false;
            opened = false;
            leftRect.setEmpty();
            rightRect.setEmpty();
            editRect.setEmpty();
            deleteRect.setEmpty();
            
            postInvalidate();
        }
    }
    
    /**
     * Scrolls each half from its offset back to zero; returning makes the finished scrollers snap
     * to zero, and opened drops to false there.
     */
    public void animateClose() {
        if (opened) {
            returning = true;
            leftScroller.startScroll((int)leftOffset, 0, -(int)leftOffset, 0);
            rightScroller.startScroll((int)rightOffset, 0, -(int)rightOffset, 0);
            
            postInvalidate();
        }
    }
    
    /**
     * Coordinates are made local by subtracting getLeft and getTop, so ev must be in the parent's
     * coordinates. Any tap while opened starts the close, and a tap inside a button also notifies
     * the listener right away, before the animation ends.
     */
    public void handleClick(MotionEvent ev, Object tag) {
        if (opened) {
            float contentX = ev.getX() - getLeft();
            float contentY = ev.getY() - getTop();
            
            if (editRect.contains(contentX, contentY)) {
                animateClose();
                if (listener != null) {
                    listener.onAction(Action.EDIT, tag);
                }
            } else if (deleteRect.contains(contentX, contentY)) {
                animateClose();
                if (listener != null) {
                    listener.onAction(Action.DELETE, tag);
                }
            } else {
                animateClose();
            }
        }
    }
    
    /**
     * Ignored while opened. The order matters: layoutButtons needs touchX and the childBounds set
     * by onMeasure, and animateOpen needs the offsets that layoutButtons computes.
     */
    public void onSwipeStart(MotionEvent ev, Object tag) {
        if (!opened) {
            touchX = ev.getX();
            
            pickRandomColors();
            layoutButtons();
            animateOpen();
        }
    }
    
    /**
     * Both colors come from the same half of THEME_COLORS. The second is drawn at most six times
     * while it equals the first, so it can still match. The array needs at least two entries,
     * because nextInt requires a positive bound.
     */
    private void pickRandomColors() {
        int colors[] = THEME_COLORS;
        int leftThemeIndex = random.nextInt(colors.length);
        int loops = 0;
        int rightThemeIndex;
        
        // Pick the second color from the same half of the palette, different from the first if possible.
        if (leftThemeIndex < 0 || leftThemeIndex >= (colors.length / 2)) {
            while ((rightThemeIndex = colors.length / 2 + random.nextInt(colors.length / 2)) == leftThemeIndex && loops++ < 5) {
            }
        } else {
            while ((rightThemeIndex = random.nextInt(colors.length / 2)) == leftThemeIndex && loops++ < 5) {
            }
        }
        
        leftPaint.setColor(colors[leftThemeIndex]);
        rightPaint.setColor(colors[rightThemeIndex]);
    }
    
    private void drawButtons(Canvas canvas) {
        int saveCount = canvas.save();
        
        // Draw the button backgrounds.
        canvas.drawRect(editRect, leftPaint);
        canvas.drawRect(deleteRect, rightPaint);
        
        canvas.restoreToCount(saveCount);
        saveCount = canvas.save();
        
        // Draw the icons.
        int alpha = (int) (255F * (editRect.width() / (float)buttonWidth));
        iconPaint.setAlpha(alpha);
        
        // Empty rectangles are skipped, so nothing is drawn before the buttons have any width.
        if (!editRect.isEmpty()) {
            canvas.drawBitmap(editIcon, 
                    editRect.centerX() - editIcon.getWidth() / 2,
                    editRect.centerY() - editIcon.getHeight() / 2,
                    iconPaint);
        }
        
        if (!deleteRect.isEmpty()) {
            canvas.drawBitmap(deleteIcon, 
                    deleteRect.centerX() - deleteIcon.getWidth() / 2,
                    deleteRect.centerY() - deleteIcon.getHeight() / 2,
                    iconPaint);
        }
        
        canvas.restoreToCount(saveCount);
    }
    
    private void layoutButtons() {
        // The split edge is the raw touch point, but the buttons are pushed inward so that both
        // fit inside the child.
        leftRect.set(childBounds.left, childBounds.top, touchX, childBounds.bottom);
        rightRect.set(touchX, childBounds.top, childBounds.right, childBounds.bottom);
        
        float initialEdge = touchX;
        
        // Example with buttonWidth 70 and width 400: touchX 200 gives edit 130 to 200 and delete
        // 200 to 270, with offsets -70 and +70. touchX 30 moves the edge to 70, giving offsets -30
        // and +110. touchX 380 moves it to 330, giving -120 and +20.
        if (initialEdge - buttonWidth < 0F) {
            initialEdge = (float) buttonWidth;
        }
        
        if (buttonWidth + initialEdge > childBounds.width()) {
            initialEdge = childBounds.width() - buttonWidth;
        }
        
        editRect.set(initialEdge - buttonWidth, childBounds.top + verticalPadding,
                initialEdge, childBounds.bottom - verticalPadding);
        
        deleteRect.set(initialEdge, childBounds.top + verticalPadding,
                       initialEdge + buttonWidth, childBounds.bottom - verticalPadding);
        
        leftOffset = editRect.left - touchX;
        rightOffset = deleteRect.right - touchX;
    }
    
    private void animateOpen() {
        returning = false;
        // Both scrollers start at zero and move by the whole offset, truncated to int, over the
        // Scroller's default duration.
        leftScroller.startScroll(0, 0, (int) leftOffset, 0);
        rightScroller.startScroll(0, 0, (int) rightOffset, 0);
        
        postInvalidate();
    }
    
    /**
     * The layer type changes only when it differs from the requested one, so the calls made on
     * every draw pass cost nothing once it is set.
     */
    private void setHardwareLayer(View view, boolean layer) {
        if (isHardwareAccelerated()) {
            if (view.getLayerType() != LAYER_TYPE_HARDWARE && layer) {
                view.setLayerType(LAYER_TYPE_HARDWARE, null);
            } else if (view.getLayerType() != LAYER_TYPE_NONE && !layer) {
                view.setLayerType(LAYER_TYPE_NONE, null);
            }
        }
    }
    
}
