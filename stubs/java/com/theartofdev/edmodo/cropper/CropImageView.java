/*
 * Stand-in for CropImageView of the image cropping library com.theartofdev.edmodo:android-image-cropper, which Maven
 * Central does not serve. It offers only the members CropActivity calls, under the library's names: load an image
 * from a Uri, rotate it by quarter turns, let the user choose a rectangle (drag a corner to resize it, drag inside it
 * to move it) and crop the bitmap to that rectangle.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {

    /** Called on the main thread once getCroppedImageAsync has cropped the image. */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** The outcome of a crop: the cropped bitmap and the rectangle, in image pixels, it was cut from. */
    public static class CropResult {
        /**
         * Neither field has a getter in this stub, unlike the library's CropResult, which hands
         * them out through getBitmap and getCropRect.
         */
        private final Bitmap bitmap;
        private final RectF cropRect;

        CropResult(Bitmap bitmap, RectF cropRect) {
            this.bitmap = bitmap;
            this.cropRect = cropRect;
        }
    }

    private static final String TAG = "CropImageView";
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Matrix imageToView = new Matrix();
    private final float touchSlop;
    private Bitmap bitmap;
    /** The chosen rectangle in image pixels. */
    private final RectF cropRect = new RectF();
    private OnCropImageCompleteListener listener;
    private int dragMode = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
    }

    /** Decodes the image on a worker thread and shows it on the main thread, with the whole image chosen. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        // The image is decoded at full size on a plain thread, whereas the library's loader
        // samples large images down to fit the view.
        new Thread(() -> {
            Bitmap decoded = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                Log.w(TAG, "Cannot read " + uri, e);
            }
            final Bitmap loaded = decoded;
            mainHandler.post(() -> setBitmap(loaded));
        }, "CropImageView-load").start();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Turns the image by degrees (a multiple of 90, negative is counter-clockwise); the whole image is chosen again. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true));
    }

    /** The part of the image inside the chosen rectangle, or null while no image is loaded. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(cropRect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(cropRect.bottom));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    /** Crops and hands the result to the completion listener on the main thread. */
    public void getCroppedImageAsync() {
        // Here the crop runs on the calling thread and only the listener call is posted, unlike
        // the library, which crops in a background task; with no listener set, the result is
        // dropped.
        final Bitmap cropped = getCroppedImage();
        final RectF rect = new RectF(cropRect);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onCropImageComplete(this, new CropResult(cropped, rect));
            }
        });
    }

    private void setBitmap(Bitmap image) {
        bitmap = image;
        if (image != null) {
            cropRect.set(0, 0, image.getWidth(), image.getHeight());
        }
        updateMatrix();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fits the image in the view, centred. */
    private void updateMatrix() {
        imageToView.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            imageToView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, imageToView, null);
        RectF frame = new RectF();
        imageToView.mapRect(frame, cropRect);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageToView.mapRect(image);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(image, Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = modeAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != NONE) {
                    drag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Which corner, if any, lies within reach of the touch (in view coordinates); else MOVE inside the frame. */
    private int modeAt(float x, float y) {
        RectF frame = new RectF();
        imageToView.mapRect(frame, cropRect);
        boolean left = Math.abs(x - frame.left) <= touchSlop;
        boolean right = Math.abs(x - frame.right) <= touchSlop;
        boolean top = Math.abs(y - frame.top) <= touchSlop;
        boolean bottom = Math.abs(y - frame.bottom) <= touchSlop;
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        return frame.contains(x, y) ? MOVE : NONE;
    }

    /** Applies a drag given in view pixels to the chosen rectangle, kept inside the image and at least one pixel. */
    private void drag(float dxView, float dyView) {
        float[] values = new float[9];
        imageToView.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float dx = dxView / scale;
        float dy = dyView / scale;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (dragMode == MOVE) {
            dx = Math.max(-cropRect.left, Math.min(w - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(h - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        if (dragMode == LEFT_TOP || dragMode == LEFT_BOTTOM) {
            cropRect.left = Math.max(0, Math.min(cropRect.right - 1, cropRect.left + dx));
        } else {
            cropRect.right = Math.min(w, Math.max(cropRect.left + 1, cropRect.right + dx));
        }
        if (dragMode == LEFT_TOP || dragMode == RIGHT_TOP) {
            cropRect.top = Math.max(0, Math.min(cropRect.bottom - 1, cropRect.top + dy));
        } else {
            cropRect.bottom = Math.min(h, Math.max(cropRect.top + 1, cropRect.bottom + dy));
        }
    }
}
