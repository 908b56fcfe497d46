package com.talriria.sdk.oversea.core.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

/**
 * Slide captcha: a square gap is cut at a random place in the image, and the piece cut out of it
 * starts at the left edge. The slider moves the piece across; verify() passes when the piece
 * covers the gap within a few pixels.
 */
public class SwipeCaptchaView extends ImageView {

    public interface MatchCallback {
        void onMatchSuccess(SwipeCaptchaView swipeCaptchaView);

        void onMatchFailed(SwipeCaptchaView swipeCaptchaView);
    }

    private final Random random = new Random();
    private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MatchCallback callback;
    private Bitmap pieceBitmap;
    private int puzzleSize;
    private int gapLeft;
    private int gapTop;
    private int swipeValue;
    private int matchDeviation;

    public SwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        // The tolerance is 3 dp in pixels; at density 2.0 that is 6 px either side of the gap.
        matchDeviation = (int) (3 * getResources().getDisplayMetrics().density);
        gapPaint.setColor(0x99000000);
        piecePaint.setColor(Color.LTGRAY);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setCallback(MatchCallback callback) {
        this.callback = callback;
    }

    /**
     * A new puzzle for each new frame; by onLayout the image has been fitted to the frame.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            reset();
        }
    }

    /**
     * Cuts a new gap at a random place in the right part of the image and brings the piece back to
     * the left edge.
     */
    public void reset() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The piece is a quarter of the shorter side, so it is never wider than a quarter of the
        // width. That keeps the bound passed to nextInt below at 1 or more.
        puzzleSize = Math.min(width, height) / 4;
        // The gap starts in the right two thirds and ends by the right edge. Example: 400 x 200
        // gives puzzleSize 50 and gapLeft 133 to 350.
        gapLeft = width / 3 + random.nextInt(width - width / 3 - puzzleSize + 1);
        gapTop = random.nextInt(height - puzzleSize + 1);
        // This must follow the two lines above, because createPiece cuts at gapLeft and gapTop.
        pieceBitmap = createPiece(width, height);
        swipeValue = 0;
        invalidate();
    }

    /**
     * The piece is the part of the shown image under the gap; without an image it stays a plain
     * square.
     */
    private Bitmap createPiece(int width, int height) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // This uses the same padding and image matrix as the ImageView, so the piece matches the
        // pixels shown under the gap.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        drawable.draw(canvas);
        Bitmap piece = Bitmap.createBitmap(image, gapLeft, gapTop, puzzleSize, puzzleSize);
        image.recycle();
        return piece;
    }

    /**
     * Brings the piece back to the left edge over the same gap.
     */
    public void retry() {
        swipeValue = 0;
        invalidate();
    }

    public void setCurrentSwipeValue(int value) {
        // Capped so the piece stays inside the view. There is no lower bound, so a negative value
        // is kept.
        swipeValue = Math.min(value, getMaxSwipeValue());
        invalidate();
    }

    public int getMaxSwipeValue() {
        // Before the first reset puzzleSize is 0, so this is the full width.
        return getWidth() - puzzleSize;
    }

    public void verify() {
        if (callback == null) {
            return;
        }
        // Both values are pixels from the view's left edge. Example: gapLeft 200 with 6 px
        // tolerance passes for 194 to 206.
        if (Math.abs(swipeValue - gapLeft) <= matchDeviation) {
            callback.onMatchSuccess(this);
        } else {
            callback.onMatchFailed(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is added until reset has run on a laid-out view.
        if (puzzleSize == 0) {
            return;
        }
        // The gap is drawn first so the piece covers it when aligned, and the border goes on top
        // of both.
        canvas.drawRect(gapLeft, gapTop, gapLeft + puzzleSize, gapTop + puzzleSize, gapPaint);
        if (pieceBitmap != null) {
            canvas.drawBitmap(pieceBitmap, swipeValue, gapTop, null);
        } else {
            canvas.drawRect(swipeValue, gapTop, swipeValue + puzzleSize, gapTop + puzzleSize, piecePaint);
        }
        canvas.drawRect(swipeValue, gapTop, swipeValue + puzzleSize, gapTop + puzzleSize, borderPaint);
    }
}
