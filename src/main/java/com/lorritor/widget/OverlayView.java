/*
 * Draws a camera-scanning overlay with three parts: a dimmed backdrop, a rounded guide frame whose
 * edges light up per detection result, and a laser-line bitmap that sweeps down the guide. The
 * host sets the preview rect, then the guide and rotation, then feeds DetectionInfo and toggles
 * the laser and scanning flags. A static background thread advances the line's top every 16 ms.
 * Meanwhile onDraw wraps it back to the guide top and, while scanning, schedules the next partial
 * redraw, so the two together produce the animation. The version field picks between the full
 * frame and the laser line alone, and release stops the thread.
 */
package com.lorritor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.lorritor.R;
import com.lianlian.face.DetectionInfo;

import java.lang.ref.WeakReference;

public class OverlayView extends View {

    private static final String TAG = OverlayView.class.getSimpleName();

    public static final int VERSION_1 = 1001;
    public static final int VERSION_2 = 1002;

    /**
     * Selects the drawing mode used by onDraw; any value other than the two constants draws
     * nothing.
     */
    private int version = VERSION_1;

    private static final int GUIDE_STROKE_WIDTH = 4;
    private static final int DEFAULT_LASER_LINE_HEIGHT = 5;

    private int guideEdgeColor, guideEdgeLightColor;
    private final Paint mGuidePaint;

    private Rect mCameraPreviewRect, mGuide;
    private Path mLockedBackgroundPath;
    private final Paint mBackgroundPaint, mLockedBackgroundPaint;
    private GradientDrawable mGradientDrawable;
    /**
     * Indexed by rotation / 90 modulo 4, so 0, 90, 180 and 270 degrees map to these four in order;
     * for example 270 gives RIGHT_LEFT.
     */
    private static final Orientation[] GRADIENT_ORIENTATIONS = new Orientation[]{Orientation.TOP_BOTTOM, Orientation.LEFT_RIGHT, Orientation.BOTTOM_TOP, Orientation.RIGHT_LEFT};
    /**
     * When true together with detection info, the next frame fills the path with the locked paint
     * and then clears this flag.
     */
    private boolean isCheck;
    private DetectionInfo mDInfo;
    /**
     * Per-edge flags in top, right, bottom, left order and per-corner flags in top-left,
     * top-right, bottom-right, bottom-left order, filled by setDetectionInfo.
     */
    private boolean[] linesEdges, arcsEdges;
    private RectF mRectF;
    private float mRadius;
    private LinearGradient mLaserLineGradient;
    /**
     * Top of the laser line in view pixels; advanced by the move thread and reset by
     * moveLaserSpeed, with zero meaning not yet placed.
     */
    private int laserLineTop;
    /**
     * Redraw interval in milliseconds, computed once from the guide height and then reused while
     * non-zero.
     */
    private long animationDelay;

    private static final int POINT_SIZE = 6;
    private boolean isLaserLine = false;
    private boolean isScanning = false;

    /**
     * Pixels the move thread adds to laserLineTop on each 16 ms tick.
     */
    private long laserMoveSpeed;

    /**
     * Starts at 5 dp but is replaced by 1.3 times the bitmap height once a laser bitmap is drawn.
     */
    private int laserLineHeight;

    private Rect laserRect;

    private Bitmap laserLineBitmap;
    private int laserLineResId;

    public OverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mGuidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        guideEdgeColor = ActivityCompat.getColor(context, R.color.ocr_guideLayer_color);
        guideEdgeLightColor = ActivityCompat.getColor(context, R.color.ocr_guideLayer_highlight_color);

        int backgroundColor = ActivityCompat.getColor(context, R.color.ocr_video_backgroundColor);

        mLockedBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLockedBackgroundPaint.clearShadowLayer();
        mLockedBackgroundPaint.setStyle(Paint.Style.FILL);
        mLockedBackgroundPaint.setColor(backgroundColor);

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.clearShadowLayer();
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(backgroundColor);

        // Corner radius of the guide frame, 12 dp in pixels; for example 24 px at density 2.0.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        laserMoveSpeed = dp2px(context, 3.5f);

        laserLineHeight = dp2px(context, DEFAULT_LASER_LINE_HEIGHT);

        laserRect = new Rect();

        // The running flag and thread are static, so each new view sets the shared flag again and
        // replaces the stored thread with one bound to itself.
        isRunning = true;
        thread = new MoveThread(this);
        thread.setName("MoveThread");
        thread.start();
    }

    /**
     * Null input is ignored and keeps the previous state. A corner counts as lit only when both
     * edges meeting there are; for example top-left needs leftEdge and topEdge.
     */
    public void setDetectionInfo(DetectionInfo dinfo) {
        if (dinfo != null) {
            mDInfo = dinfo;
            if (arcsEdges == null) {
                arcsEdges = new boolean[4];
            }
            arcsEdges[0] = mDInfo.leftEdge && mDInfo.topEdge;
            arcsEdges[1] = mDInfo.topEdge && mDInfo.rightEdge;
            arcsEdges[2] = mDInfo.rightEdge && mDInfo.bottomEdge;
            arcsEdges[3] = mDInfo.bottomEdge && mDInfo.leftEdge;

            if (linesEdges == null) {
                linesEdges = new boolean[4];
            }
            linesEdges[0] = mDInfo.topEdge;
            linesEdges[1] = mDInfo.rightEdge;
            linesEdges[2] = mDInfo.bottomEdge;
            linesEdges[3] = mDInfo.leftEdge;
            invalidate();
        }
    }

    /**
     * Must be called before setGuideAndRotation, because the gradient and background path are only
     * built there when this rect is already set; onDraw draws nothing while it is null.
     */
    public void setCameraPreviewRect(final Rect previewRect) {
        mCameraPreviewRect = previewRect;
    }

    public void setGuideAndRotation(final Rect guide, final int rotation) {
        mGuide = guide;
        mRectF = new RectF(mGuide.left, mGuide.top, mGuide.right, mGuide.bottom);
        if (mCameraPreviewRect != null) {
            // For example rotation 90 gives index 1 and a LEFT_RIGHT white-to-black gradient,
            // drawn over the guide at alpha 80 of 255 with the frame's corner radius.
            final Orientation orientation = GRADIENT_ORIENTATIONS[(rotation / 90) % 4];
            mGradientDrawable = new GradientDrawable(orientation, new int[]{Color.WHITE, Color.BLACK});
            mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            mGradientDrawable.setBounds(mGuide);
            mGradientDrawable.setCornerRadius(mRadius);
            mGradientDrawable.setAlpha(80);

            mLockedBackgroundPath = new Path();
        }

        // Built only on the first call, so it keeps the width of the first guide even if the guide
        // later changes.
        if (mLaserLineGradient == null) {
            mLaserLineGradient = new LinearGradient(0, 0, mGuide.width(), 0, new int[]{
                    Color.parseColor("#b4b4b6"), Color.parseColor("#ffffff"), Color.parseColor("#b4b4b6")}, new float[]{Float.parseFloat("0"), Float.parseFloat("0.5"),
                    Float.parseFloat("1")}, Shader.TileMode.CLAMP);
        }
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // Nothing is drawn until both the guide and the preview rect are known.
        if (mGuide == null || mCameraPreviewRect == null) {
            return;
        }
        if (version == VERSION_1) {
            mGradientDrawable.draw(canvas);
            if (mDInfo != null && isCheck) {
                canvas.drawPath(mLockedBackgroundPath, mLockedBackgroundPaint);
                isCheck = false;
            } else {
                canvas.drawPath(mLockedBackgroundPath, mBackgroundPaint);
            }

            // The paint is shared by every stroke, so it is set to the plain edge colour for the
            // full frame and then switched to the highlight colour for the detected edges.
            mGuidePaint.clearShadowLayer();
            mGuidePaint.setStrokeWidth(GUIDE_STROKE_WIDTH);
            mGuidePaint.setColor(guideEdgeColor);
            mGuidePaint.setStyle(Paint.Style.STROKE);

            canvas.drawRoundRect(mRectF, mRadius, mRadius, mGuidePaint);

            mGuidePaint.clearShadowLayer();
            mGuidePaint.setStrokeWidth(GUIDE_STROKE_WIDTH);
            mGuidePaint.setColor(guideEdgeLightColor);

            // Each detected edge lights its straight side between the corners plus the adjoining
            // 45-degree half of each corner arc, so two neighbouring edges together complete that
            // corner's 90-degree arc. Angles run clockwise from 3 o'clock, so the top edge takes
            // 225 to 270 on the top-left oval and 270 to 315 on the top-right one.
            if (mDInfo != null) {
                if (mDInfo.topEdge) {
                    canvas.drawLine(mGuide.left + mRadius, mGuide.top, mGuide.right - mRadius, mGuide.top, mGuidePaint);
                    // The cast binds before the multiplication, so the radius is truncated and
                    // then doubled; with an 18.5 px radius each corner box is 36 px square.
                    canvas.drawArc(getRectF(mGuide.left, mGuide.top, mGuide.left + (int) mRadius * 2, mGuide.top + (int) mRadius * 2), 225, 45, false, mGuidePaint);
                    canvas.drawArc(getRectF(mGuide.right - (int) mRadius * 2, mGuide.top, mGuide.right, mGuide.top + (int) mRadius * 2), 270, 45, false, mGuidePaint);
                }

                if (mDInfo.bottomEdge) {
                    canvas.drawLine(mGuide.left + mRadius, mGuide.bottom, mGuide.right - mRadius, mGuide.bottom, mGuidePaint);
                    canvas.drawArc(getRectF(mGuide.left, mGuide.bottom - (int) mRadius * 2, mGuide.left + (int) mRadius * 2, mGuide.bottom), 90, 45, false, mGuidePaint);
                    canvas.drawArc(getRectF(mGuide.right - (int) mRadius * 2, mGuide.bottom - (int) mRadius * 2, mGuide.right, mGuide.bottom), 45, 45, false, mGuidePaint);
                }

                if (mDInfo.leftEdge) {
                    canvas.drawLine(mGuide.left, mGuide.top + mRadius, mGuide.left, mGuide.bottom - mRadius, mGuidePaint);
                    canvas.drawArc(getRectF(mGuide.left, mGuide.top, mGuide.left + (int) mRadius * 2, mGuide.top + (int) mRadius * 2), 180, 45, false, mGuidePaint);
                    canvas.drawArc(getRectF(mGuide.left, mGuide.bottom - (int) mRadius * 2, mGuide.left + (int) mRadius * 2, mGuide.bottom), 135, 45, false, mGuidePaint);
                }

                if (mDInfo.rightEdge) {
                    canvas.drawLine(mGuide.right, mGuide.top + mRadius, mGuide.right, mGuide.bottom - mRadius, mGuidePaint);
                    canvas.drawArc(getRectF(mGuide.right - (int) mRadius * 2, mGuide.top, mGuide.right, mGuide.top + (int) mRadius * 2), 315, 45, false, mGuidePaint);
                    canvas.drawArc(getRectF(mGuide.right - (int) mRadius * 2, mGuide.bottom - (int) mRadius * 2, mGuide.right, mGuide.bottom), 0, 45, false, mGuidePaint);
                }
            }

            if (isLaserLine) {
                drawLaserLine(canvas);
                moveLaserSpeed();
            }
        }

        // Draws only the laser line, with no backdrop or guide frame.
        if (version == VERSION_2) {
            mGuidePaint.setStrokeWidth(GUIDE_STROKE_WIDTH);
            mGuidePaint.setStyle(Paint.Style.STROKE);
            mGuidePaint.setColor(Color.WHITE);
            if (isLaserLine) {
                drawLaserLine(canvas);
                moveLaserSpeed();
            }
        }
    }

    /**
     * Wraps the line back to the guide top when it is unplaced or its bottom would pass the guide
     * bottom. Then, while scanning, it asks for a redraw of the guide area, padded by POINT_SIZE
     * on each side, after animationDelay.
     */
    private void moveLaserSpeed() {
        if (laserLineTop == 0) {
            laserLineTop = mGuide.top;
        }
        if (laserLineTop >= (mGuide.bottom - laserLineHeight)) {
            laserLineTop = mGuide.top;
        }
        if (animationDelay == 0) {
            // For example a 7 px step (3.5 dp at density 2.0) over a 700 px tall guide gives 1000
            // * 7 / 700 = 10 ms. A result of 0 leaves the field at 0, so it is recomputed on the
            // next frame.
            animationDelay = (int) (1000.0f * laserMoveSpeed / (mGuide.bottom - mGuide.top));
        }
        if (isScanning) {
            postInvalidateDelayed(animationDelay, mGuide.left - POINT_SIZE, mGuide.top - POINT_SIZE, mGuide.right + POINT_SIZE, mGuide.bottom + POINT_SIZE);
        }
    }

    private void drawLaserLine(Canvas canvas) {
        if (isScanning) {
            // Horizontal inset of one twenty-fifth of the guide height on each side; for example
            // 20 px for a 500 px guide.
            int space = mGuide.height() / 25;
            // A custom resource id takes precedence and is decoded on every frame. The bundled
            // drawable is used only when no id is set or the decode returns null.
            if (laserLineResId != 0) {
                laserLineBitmap = BitmapFactory.decodeResource(getResources(), laserLineResId);
            }
            if (laserLineBitmap == null) {
                laserLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.brivavia_scan_line);
            }
            if (laserLineBitmap != null) {
                // The line's height follows the bitmap, scaled by 1.3, and moveLaserSpeed uses it
                // for the wrap-around test.
                laserLineHeight = (int) (laserLineBitmap.getHeight() * 1.3f);

                laserRect.left = mGuide.left + space;
                laserRect.top = laserLineTop;
                laserRect.right = mGuide.right - space;
                laserRect.bottom = laserLineTop + laserLineHeight;

                // A null source rect stretches the whole bitmap into laserRect.
                canvas.drawBitmap(laserLineBitmap, null, laserRect, mGuidePaint);
            }
        } else {
            // When not scanning, only a transparent outline is drawn at the line's position.
            mGuidePaint.setStyle(Paint.Style.STROKE);
            mGuidePaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(mGuide.left, laserLineTop, mGuide.right, laserLineTop + laserLineHeight, mGuidePaint);
        }
    }

    /**
     * Takes effect on the next redraw, unlike setScanning, which invalidates at once.
     */
    public void setLaserLine(boolean laserLine) {
        isLaserLine = laserLine;
    }

    public void setScanning(boolean scanning) {
        isScanning = scanning;
        invalidate();
    }

    /**
     * Zero means the bundled scan-line drawable is used.
     */
    public void setLaserLineResId(int laserLineResId) {
        this.laserLineResId = laserLineResId;
    }

    private static boolean isRunning = false;
    private static MoveThread thread;

    // Advances the laser line roughly once per frame while running.
    static class MoveThread extends Thread {

        /**
         * Holds the view weakly so the thread does not keep a discarded view alive.
         */
        private WeakReference<OverlayView> reference;

        MoveThread(OverlayView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void run() {
            super.run();
            // The static flag is checked only between sleeps, so after release the loop ends
            // within about one tick. While the flag stays set, the loop keeps running even after
            // the view is collected.
            while (isRunning) {
                try {
                    Thread.sleep(16);
                    if (reference != null && reference.get() != null) {
                        OverlayView overlayView = reference.get();
                        // Only moves the value; onDraw does the redraw and the wrap back to the
                        // guide top.
                        overlayView.laserLineTop += overlayView.laserMoveSpeed;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop goes on, so only clearing isRunning
                    // stops the thread.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the shared flag, which ends the loop of every move thread started by any instance,
     * and drops the static reference.
     */
    public void release() {
        isRunning = false;
        if (thread != null) {
            thread = null;
        }
    }

    /**
     * Takes effect on the next onDraw.
     */
    public void setVersion(int version) {
        this.version = version;
    }

    private RectF getRectF(int left, int top, int right, int bottom) {
        RectF rectF = new RectF();
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;
        return rectF;
    }

    /**
     * Converts dp to pixels and truncates toward zero; for example 3.5 dp at density 1.5 gives
     * 5.25, returned as 5.
     */
    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
