/*
 * Keeps the bitmap passed to setImageBitmap so it can draw a crop outline over the displayed image
 * and also cut the same region from the full-resolution bitmap. The outline is the largest centred
 * square or circle that fits the image as shown, and getCroppedBitmap returns the matching centred
 * square or circular cut-out in bitmap pixels. setCropMode switches the shape for both.
 */
package com.melnetec.sxttpjc.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap with a centred square crop frame (a circle in CIRCLE mode) and gives the
 * frame's pixels.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        SQUARE, CIRCLE
    }

    private CropMode mCropMode = CropMode.SQUARE;
    /**
     * Only bitmaps set through setImageBitmap land here; images set from a resource or drawable
     * leave it null, so no frame is drawn and getCroppedBitmap returns null.
     */
    private Bitmap mBitmap;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode cropMode) {
        mCropMode = cropMode;
        // Redraws so the outline shape changes at once.
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        // Side of the largest centred square: a 400x300 bitmap gives size 300, an x offset of
        // (400-300)/2 = 50 and a y offset of 0.
        int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        // createBitmap may return the source bitmap itself when it is already square.
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - size) / 2, (mBitmap.getHeight() - size) / 2, size, size);
        if (mCropMode != CropMode.CIRCLE) {
            return square;
        }
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The opaque circle drawn first acts as the mask: with SRC_IN the square is kept only
        // where the circle's pixels are, so the corners become transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // Maps the bitmap's bounds through the image matrix to find where it sits on screen, then
        // adds the padding because that matrix is relative to the padded content area.
        RectF shown = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        // Half the shorter shown side; a 600x450 image shown centred at (300, 225) gets a half of
        // 225 and a square from x 75 to 525.
        float half = Math.min(shown.width(), shown.height()) / 2;
        float cx = shown.centerX();
        float cy = shown.centerY();
        if (mCropMode == CropMode.CIRCLE) {
            canvas.drawCircle(cx, cy, half, mFramePaint);
        } else {
            canvas.drawRect(cx - half, cy - half, cx + half, cy + half, mFramePaint);
        }
    }
}
