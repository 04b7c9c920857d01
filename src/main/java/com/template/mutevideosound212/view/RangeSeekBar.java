/*
 * Keeps both thumbs as fractions from 0 to 1, with normalizedMin never above normalizedMax. Values
 * in ms convert in through toNormalized and out through toValue. Screen x maps through a track
 * inset by one thumb radius on each side, so neither thumb is drawn past the edge. The range end
 * is read once, in the constructor, so the duration must be stored before the view is inflated;
 * with nothing stored it is 0 and every value maps to 0. A gesture is taken only if it starts
 * within reach of a thumb, and its moves then drive that thumb.
 */
package com.template.mutevideosound212.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.template.mutevideosound212.moduls.PrefsHelper;

/**
 * A bar with two thumbs that pick a range of the clip. The whole range runs from 0 to the clip's
 * length in ms, which SelectVideoActivity stores under "duration"; values are whole ms, so T is
 * Integer. Dragging a thumb reports the new pair to the listener.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface RangeValueListener<T> {
        void onRangeChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Which thumb the current gesture holds; NO_THUMB between gestures.
     */
    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /**
     * The clip length in ms, fixed at construction; 0 when nothing was stored.
     */
    private final int absoluteMax;
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    private int pressedThumb = NO_THUMB;
    private RangeValueListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, e.g. 36 px at density 3.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
        absoluteMax = PrefsHelper.getInt(context, "duration", 0);
    }

    public void setOnRangeSeekBarChangeListener(RangeValueListener<T> listener) {
        this.listener = listener;
    }

    public void setSelectedMinValue(T value) {
        // Clamped so the min never passes the max. For a new range lying wholly past the current
        // max, set the max first; otherwise the min is cut back to the old max.
        normalizedMin = Math.min(toNormalized(value.doubleValue()), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(toNormalized(value.doubleValue()), normalizedMin);
        invalidate();
    }

    private double toNormalized(double value) {
        if (absoluteMax <= 0) {
            return 0d;
        }
        // For example, 15,000 of 60,000 ms gives 0.25; values below 0 or above the length clamp to
        // the ends.
        return Math.max(0d, Math.min(1d, value / absoluteMax));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        // Rounds back to whole ms: 0.25 of 60,000 gives 15,000. The cast is unchecked, so the
        // returned object is an Integer whatever T is.
        return (T) Integer.valueOf((int) Math.round(normalized * absoluteMax));
    }

    private float toScreenX(double normalized) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        return (float) (left + normalized * (right - left));
    }

    private double toNormalizedX(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        // Happens when the view is narrower than two thumbs plus padding, e.g. at width 0 before
        // layout; every x then maps to the start.
        if (right <= left) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - left) / (right - left)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one thumb's diameter plus padding; the width is whatever the parent
        // offers.
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = toScreenX(normalizedMin);
        float maxX = toScreenX(normalizedMax);
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        // The full track is drawn in grey first, so the selected stretch drawn next in orange
        // covers it.
        canvas.drawLine(toScreenX(0d), centerY, toScreenX(1d), centerY, paint);
        paint.setColor(Color.rgb(0xE6, 0x51, 0x00));
        canvas.drawLine(minX, centerY, maxX, centerY, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(x);
                if (pressedThumb == NO_THUMB) {
                    // Returning false leaves a touch that is not near a thumb to the parent, and
                    // the rest of that gesture does not come here.
                    return false;
                }
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == MIN_THUMB) {
                    // Clamping against the other thumb keeps min at or below max, so the thumbs
                    // stop at each other instead of crossing.
                    normalizedMin = Math.min(toNormalizedX(x), normalizedMax);
                } else if (pressedThumb == MAX_THUMB) {
                    normalizedMax = Math.max(toNormalizedX(x), normalizedMin);
                } else {
                    return false;
                }
                invalidate();
                if (listener != null) {
                    // Only drags report; setSelectedMinValue and setSelectedMaxValue change the
                    // thumbs silently.
                    listener.onRangeChanged(this, toValue(normalizedMin), toValue(normalizedMax));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = NO_THUMB;
                setPressed(false);
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a thumb is held.
                return pressedThumb != NO_THUMB;
        }
    }

    /** The thumb under x, the nearer one when both are in reach. */
    private int thumbAt(float x) {
        float toMin = Math.abs(x - toScreenX(normalizedMin));
        float toMax = Math.abs(x - toScreenX(normalizedMax));
        float reach = 2 * thumbRadius;
        // Reach is twice the radius, e.g. 72 px for a 36 px radius, wider than the drawn thumb.
        if (toMin > reach && toMax > reach) {
            return NO_THUMB;
        }
        // With both thumbs together, a touch right of them takes the max thumb so it can move.
        if (toMin < toMax || (toMin == toMax && x < toScreenX(normalizedMin))) {
            return MIN_THUMB;
        }
        return MAX_THUMB;
    }
}
