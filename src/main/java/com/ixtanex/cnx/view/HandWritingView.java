/*
 * Collects every stroke into one Path: a touch down starts a new subpath and marks the pad as
 * drawn, moves and the lift extend it, and each change redraws. saveImage renders that same path
 * onto a white bitmap, and clear empties it and brings the hint back.
 */
package com.ixtanex.cnx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The signature pad: draws the finger's strokes.
 */
public class HandWritingView extends View {

    /** Told when a stroke starts (hideHint) and when the pad is cleared (showHint). */
    public interface HintOperator {
        void showHint();

        void hideHint();
    }

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True from the first touch down until clear; a single tap counts.
     */
    private boolean drawn;
    private HintOperator hintOperator;

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setHintOperator(HintOperator hintOperator) {
        this.hintOperator = hintOperator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // moveTo starts a new subpath, so a stroke is not joined to the previous one.
                path.moveTo(event.getX(), event.getY());
                drawn = true;
                if (hintOperator != null) {
                    hintOperator.hideHint();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The lift point is added too, so a stroke ends exactly where the finger left.
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Other actions, such as cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        // Consuming the down event is what makes the view receive the following moves and lift.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /** The strokes on white, the size of the pad, or null when nothing was drawn. */
    public Bitmap saveImage() {
        if (!drawn) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white background is painted first, because a new bitmap starts fully transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    public void clear() {
        path.reset();
        drawn = false;
        invalidate();
        if (hintOperator != null) {
            hintOperator.showHint();
        }
    }
}
