/*
 * Crop view built on ImageView. The four sides of the frame are the positions held by the Edge
 * constants, and since each enum constant exists once, that frame is shared by every CropImageView
 * alive. initCropWindow resets the frame whenever an image is set or the layout changes.
 * onTouchEvent picks a Handle on press and lets it move the edges within bitmapRect while
 * dragging. onDraw paints the shade, frame and corner marks from those positions, and
 * getCroppedImage maps the frame back through the inverted image matrix to bitmap pixels.
 */
package com.talriria.sdk.oversea.core.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.crop.edge.Edge;
import app.crop.handle.Handle;
import app.crop.hit.HitTester;

/**
 * Shows an image with a crop frame over it. Dragging a corner or a side of the frame resizes it,
 * dragging inside moves it; the frame stays on the image. getCroppedImage() cuts the part of the
 * bitmap under the frame.
 */
public class CropImageView extends ImageView {

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Translucent black without anti-aliasing; the shade covers only the image, not the whole
     * view.
     */
    private final Paint surroundingPaint = new Paint();
    /**
     * Where the image is drawn, in view coordinates; the frame's edges are kept inside it.
     */
    private final RectF bitmapRect = new RectF();
    /**
     * From the touch point to the grabbed handle, kept while dragging.
     */
    private final PointF touchOffset = new PointF();
    /**
     * Touch radius in pixels for grabbing a handle: 24dp, so 48px at density 2. cornerLength is
     * 16dp.
     */
    private float handleRadius;
    private float cornerLength;
    /**
     * Null whenever no drag is in progress; MOVE, UP and CANCEL events are then refused.
     */
    private Handle pressedHandle;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 24 * density;
        cornerLength = 16 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3 * density);
        surroundingPaint.setColor(0xB0000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before the first layout the width is 0 and initCropWindow returns at once, so onLayout
        // places the frame later.
        initCropWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            initCropWindow();
        }
    }

    /**
     * Places the frame 10% inside each side of the shown image.
     */
    private void initCropWindow() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0) {
            return;
        }
        // Maps the drawable's full bounds through the image matrix and then shifts them by the
        // padding, giving view coordinates. For example, a 1000×500 drawable at scale 0.5 with no
        // translation and no padding gives 0,0,500,250, margins of 50 and 25, and a frame at
        // 50,25,450,225.
        bitmapRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(bitmapRect);
        bitmapRect.offset(getPaddingLeft(), getPaddingTop());
        float marginX = bitmapRect.width() * 0.1f;
        float marginY = bitmapRect.height() * 0.1f;
        Edge.LEFT.setPosition(bitmapRect.left + marginX);
        Edge.TOP.setPosition(bitmapRect.top + marginY);
        Edge.RIGHT.setPosition(bitmapRect.right - marginX);
        Edge.BOTTOM.setPosition(bitmapRect.bottom - marginY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        float left = Edge.LEFT.getPosition();
        float top = Edge.TOP.getPosition();
        float right = Edge.RIGHT.getPosition();
        float bottom = Edge.BOTTOM.getPosition();

        // Darken the image around the frame.
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, surroundingPaint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, surroundingPaint);
        // The side strips span only from top to bottom, so they never overlap the full-width bands
        // and darken a spot twice.
        canvas.drawRect(bitmapRect.left, top, left, bottom, surroundingPaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, surroundingPaint);

        canvas.drawRect(left, top, right, bottom, framePaint);

        // Corner marks show where the frame can be grabbed.
        canvas.drawLine(left, top, left + cornerLength, top, cornerPaint);
        canvas.drawLine(left, top, left, top + cornerLength, cornerPaint);
        canvas.drawLine(right, top, right - cornerLength, top, cornerPaint);
        canvas.drawLine(right, top, right, top + cornerLength, cornerPaint);
        canvas.drawLine(left, bottom, left + cornerLength, bottom, cornerPaint);
        canvas.drawLine(left, bottom, left, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right, bottom, right - cornerLength, bottom, cornerPaint);
        canvas.drawLine(right, bottom, right, bottom - cornerLength, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to the parent.
        if (!isEnabled() || getDrawable() == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = HitTester.findNearestHandle(x, y, Edge.LEFT.getPosition(), Edge.TOP.getPosition(),
                        Edge.RIGHT.getPosition(), Edge.BOTTOM.getPosition(), handleRadius);
                // A press away from every handle returns false, so the view receives no further
                // events of that gesture.
                if (pressedHandle == null) {
                    return false;
                }
                HitTester.computeHandlePoint(pressedHandle, x, y, Edge.LEFT.getPosition(), Edge.TOP.getPosition(),
                        Edge.RIGHT.getPosition(), Edge.BOTTOM.getPosition(), touchOffset);
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == null) {
                    return false;
                }
                // Adding the offset keeps the handle where it was relative to the finger instead
                // of letting it jump to the finger; the image bounds are passed along so the edges
                // stay on the image.
                pressedHandle.applyBounds(x + touchOffset.x, y + touchOffset.y, bitmapRect);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandle == null) {
                    return false;
                }
                pressedHandle = null;
                // Gives touch interception back to the parent now that the drag is over.
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * The part of the bitmap under the frame, in the bitmap's own pixels.
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        // Requires the image to be a BitmapDrawable, as setImageBitmap sets it.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The image matrix works inside the padding, so the padding is removed before inverting;
        // the inverse then maps the frame into drawable units.
        RectF cropRect = new RectF(Edge.LEFT.getPosition() - getPaddingLeft(), Edge.TOP.getPosition() - getPaddingTop(),
                Edge.RIGHT.getPosition() - getPaddingLeft(), Edge.BOTTOM.getPosition() - getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(cropRect);
        // The drawable's size can differ from the bitmap's by the density scaling.
        float scaleX = (float) bitmap.getWidth() / drawable.getIntrinsicWidth();
        float scaleY = (float) bitmap.getHeight() / drawable.getIntrinsicHeight();
        // For example, a 2000px bitmap whose drawable reports 1000 gives a scale of 2, so a left
        // of 100 becomes x 200; max keeps rounding from going below 0.
        int x = Math.max(0, Math.round(cropRect.left * scaleX));
        int y = Math.max(0, Math.round(cropRect.top * scaleY));
        // min keeps the cut inside the bitmap: with x at 1900 in a 2000px bitmap, a computed width
        // of 150 becomes 100.
        int width = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scaleX));
        int height = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scaleY));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
