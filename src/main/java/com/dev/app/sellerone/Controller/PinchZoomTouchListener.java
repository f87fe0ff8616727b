/*
 * Pans and pinch-zooms an ImageView by editing a Matrix from touch events. touchMode records the
 * gesture: 0 is idle, 1 is a one-finger drag and 2 is a two-finger zoom. Each gesture saves the
 * current matrix when it starts. Every move rebuilds the matrix from that saved copy plus the
 * offset or scale since the start, so changes do not build up from event to event. The result is
 * applied to the view after every event.
 */
package com.dev.app.sellerone.Controller;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class PinchZoomTouchListener implements View.OnTouchListener {

    public final Matrix matrix = new Matrix();
    public final Matrix savedMatrix = new Matrix();
    
    public int touchMode = 0;
    
    public final PointF startPoint = new PointF();
    public final PointF midPoint = new PointF();
    
    public float startDistance = 1f;

    /**
     * Distance between the first two pointers, so points (0,0) and (30,40) give 50; it needs at
     * least two pointers down.
     */
    public static float spacing(MotionEvent event) {
        float xSpread = event.getX(0) - event.getX(1);
        float ySpread = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(xSpread * xSpread + ySpread * ySpread);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        // Masking with ACTION_MASK drops the pointer index, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP arrive for any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // not pan until a new ACTION_DOWN.
                touchMode = 0;
                break;
            
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(
                        event.getX() - startPoint.x,
                        event.getY() - startPoint.y
                    );
                    break;
                } else if (touchMode == 2) {
                    float newDistance = spacing(event);
                    // A spread of 5 px or less is ignored so that fingers almost touching do not
                    // shrink the image to a tiny scale.
                    if (newDistance > 5f) {
                        if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        }
                        matrix.set(savedMatrix);
                        // The scale is relative to the spread at ACTION_POINTER_DOWN: going from
                        // 100 px to 150 px apart gives 1.5, centred on the midpoint of the
                        // starting touches.
                        float scale = newDistance / startDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    break;
                } else {
                    break;
                }
            
            case MotionEvent.ACTION_POINTER_DOWN:
                // startDistance is stored even when it is small, but zoom mode, the saved matrix
                // and the midpoint are set only for a spread above 5 px.
                float distance = spacing(event);
                startDistance = distance;
                if (distance > 5f) {
                    savedMatrix.set(matrix);
                    float midX = (event.getX(0) + event.getX(1)) / 2.0f;
                    float midY = (event.getY(0) + event.getY(1)) / 2.0f;
                    midPoint.set(midX, midY);
                    touchMode = 2;
                    break;
                } else {
                    break;
                }
        }

        // Returning true keeps the rest of the gesture's events coming to this listener.
        imageView.setImageMatrix(matrix);
        return true;
    }
}
