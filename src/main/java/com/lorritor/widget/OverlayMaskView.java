/*
 * A View that draws a capture guide over a camera preview, in one of two styles chosen by version.
 * In VERSION_1 the view is filled with a frame colour and the guide is a rounded rectangle. Before
 * detection starts, that rectangle is filled and a prompt is centred in it. In VERSION_2 only four
 * rounded corner brackets outline the guide, over a tinted or clear background. For ID cards, a
 * front or back hint image is drawn inside the guide according to cardType. Nothing is drawn until
 * setGuideAndRotation supplies the guide. Every setter except isIDCard invalidates the view so the
 * change shows at once.
 */
package com.lorritor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.lorritor.R;
import com.lorritor.util.ULog;

public class OverlayMaskView extends View {
    /**
     * Values for cardType: CARD_FRONT draws the avatar image, CARD_BACK draws the emblem image,
     * and CARD_OTHER draws neither.
     */
    public static final int CARD_FRONT = 0;
    public static final int CARD_BACK = 1;
    public static final int CARD_OTHER = -1;
    public static final int VERSION_1 = 1001;
    public static final int VERSION_2 = 1002;

    /**
     * Set only by isBlackBackground and never cleared here; it enables the layered cut-out pass in
     * VERSION_1.
     */
    private boolean isBlack;

    private boolean startDetect = false;

    private String text;

    private Rect mGuide, backgroundRect;

    private RectF mRectF, arcRectF;

    private Paint forePaint, backPaint, paint, mTextPaint;

    private Rect bounds;

    /**
     * Corner radius of the rounded guide, 12dp converted to pixels; the bracket sizes are derived
     * from it.
     */
    private float mRadius;
    private Bitmap avatarBitmap;
    private Bitmap emblemBitmap;
    private int bmp_margin_top, bmp_margin_left;
    private int avatar_margin_top, avatar_margin_left;
    public int cardType = CARD_OTHER;
    private int guideFrameBackgroundColor;
    private int guideVideoBackgroundColor;
    private boolean isIDCard;
    private int version = VERSION_1;

    /**
     * path and arcRectF are reused on each VERSION_2 draw to avoid allocating inside onDraw.
     */
    private Path path;
    private float mOffset;
    private float mArcRadius;

    private final static String TAG = OverlayMaskView.class.getSimpleName();

    public OverlayMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view renders into a software layer, and the saveLayer plus XOR compositing in onDraw
        // runs in that mode.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        text = getResources().getString(R.string.super_no_agree);
        int color = ActivityCompat.getColor(context, R.color.ocr_guideLayer_color);
        guideFrameBackgroundColor = ActivityCompat.getColor(context, R.color.ocr_video_backgroundColor);
        guideVideoBackgroundColor = ActivityCompat.getColor(context, R.color.ocr_videoStream_backgroundColor);
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);
        backgroundRect = new Rect();
        forePaint = new Paint();
        forePaint.setAntiAlias(true);
        forePaint.setColor(color);
        // With XOR, opaque source drawn over opaque pixels cancels them, so a rounded rectangle
        // drawn with this paint cuts a hole.
        forePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setColor(guideFrameBackgroundColor);
        backPaint.setStyle(Paint.Style.FILL);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(guideVideoBackgroundColor);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        int textColor = ActivityCompat.getColor(context, R.color.ocr_needtoagree_titleColor);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(context.getResources()
                .getDimension(R.dimen.ocr_needtoagree_fontSize));
        bounds = new Rect();


        //第二版UI：去除背景，裁边框
        arcRectF = new RectF();
        path = new Path();
        // The arc oval is 2*mRadius wide, so each corner arc has radius mRadius; mOffset extends
        // each bracket half a radius past the arc. With 12dp, arcs of 12dp end in 6dp straight
        // stubs.
        mArcRadius = mRadius * 2;
        mOffset = 1.5f * mRadius;
        emblemBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.brivavia_img_idcard_back);
        Bitmap resizeBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.brivavia_img_idcard_front);
        Matrix matrix = new Matrix();
        // Scales the front-side image by 1.7, so a 100px-wide drawable becomes 170px; filtering is
        // on for the scaled copy.
        matrix.postScale(1.7f, 1.7f);
        avatarBitmap = Bitmap.createBitmap(resizeBmp, 0, 0, resizeBmp.getWidth(), resizeBmp.getHeight(), matrix, true);
    }

    public void isBlackBackground() {
        isBlack = true;
        invalidate();
    }

    public void startDetecting(boolean value) {
        startDetect = value;
        invalidate();
    }

    public void setVersion(int version) {
        this.version = version;
        invalidate();
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
        invalidate();
    }

    /**
     * Must run after layout, because getWidth and getHeight size backgroundRect; called earlier,
     * the cut-out layer has zero size.
     */
    public void setGuideAndRotation(Rect guide) {
        mGuide = guide;
        mRectF = new RectF(mGuide.left, mGuide.top, mGuide.right, mGuide.bottom);

        backgroundRect.left = 0;
        backgroundRect.top = 0;
        backgroundRect.right = getWidth();
        backgroundRect.bottom = getHeight();

        // The emblem sits a third of its own size inside the guide's top-left corner.
        bmp_margin_top = mGuide.top + emblemBitmap.getHeight() / 3;
        bmp_margin_left = mGuide.left + emblemBitmap.getWidth() / 3;

        avatar_margin_top = mGuide.top + avatarBitmap.getHeight() / 3;
        // The avatar's right edge ends 0.15 of its width inside the guide's right edge. Example:
        // guide right 900 and avatar 170 wide give left 704, right edge 874.
        avatar_margin_left = (int) (mGuide.left + mGuide.width() - avatarBitmap.getWidth() * 1.15);
        invalidate();
    }

    /**
     * This setter does not invalidate, so the change appears only on the next redraw.
     */
    public void isIDCard(boolean isIDCard) {
        this.isIDCard = isIDCard;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mGuide != null) {
            ULog.i(TAG, " version: " + version);
            //颜色全部由xml中配置
            if (version == OverlayMaskView.VERSION_1) {
                //背景色
                canvas.drawColor(guideFrameBackgroundColor);
                if (isBlack) {
                    // The fill and XOR rectangle are drawn into an offscreen layer, so the hole is
                    // cut only from that fill before the layer is put back on the canvas.
                    final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                            null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawRect(backgroundRect, backPaint);
                    canvas.drawRoundRect(mRectF, mRadius, mRadius, forePaint);
                    canvas.restoreToCount(saveCount);
                }
                if (!startDetect) {
                    paint.setColor(guideVideoBackgroundColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRoundRect(mRectF, mRadius, mRadius, paint);
                    mTextPaint.getTextBounds(text, 0, text.length(), bounds);
                    int x = mGuide.left + mGuide.width() / 2 - bounds.width() / 2;
                    // drawText takes a baseline, so subtracting half the text height puts the
                    // baseline above the guide centre. Example: top 100, height 400 and text
                    // height 40 give y = 280.
                    int y = mGuide.top + mGuide.height() / 2 - bounds.height() / 2;
                    canvas.drawText(text, x, y, mTextPaint);
                } else {
                    canvas.drawRoundRect(mRectF, mRadius, mRadius, forePaint);
                }
            }
            // The card hint is drawn for both versions and uses the shared paint.
            if (isIDCard) {
                if (cardType == OverlayMaskView.CARD_BACK) {
                    canvas.drawBitmap(emblemBitmap, bmp_margin_left, bmp_margin_top, paint);
                } else if (cardType == OverlayMaskView.CARD_FRONT) {
                    canvas.drawBitmap(avatarBitmap, avatar_margin_left, avatar_margin_top, paint);
                }
            }
            if (version == OverlayMaskView.VERSION_2) {
                if (!startDetect) {
                    canvas.drawColor(guideVideoBackgroundColor);
                } else {
                    canvas.drawColor(Color.TRANSPARENT);
                }
                // forePaint is shared with VERSION_1 and keeps these stroke settings after this
                // draw.
                forePaint.reset();
                forePaint.setAntiAlias(true);
                forePaint.setColor(Color.WHITE);
                forePaint.setStyle(Paint.Style.STROKE);
                forePaint.setStrokeCap(Paint.Cap.ROUND);
                forePaint.setStrokeWidth(5);
                path.reset();
                arcRectF.left = mGuide.left;
                arcRectF.top = mGuide.top;
                arcRectF.right = mGuide.left + mArcRadius;
                arcRectF.bottom = mGuide.top + mArcRadius;
                // Each corner starts with moveTo, so the four brackets are separate subpaths.
                // arcTo with forceMoveTo false first draws a line from the current point to the
                // arc start, giving the half-radius stub before each quarter arc.
                path.moveTo(mGuide.left, mGuide.top + mOffset);
                path.arcTo(arcRectF, 180, 90, false);
                path.lineTo(mGuide.left + mOffset, mGuide.top);

                arcRectF.left = mGuide.right - mArcRadius;
                arcRectF.top = mGuide.top;
                arcRectF.right = mGuide.right;
                arcRectF.bottom = mGuide.top + mArcRadius;
                path.moveTo(mGuide.right - mOffset, mGuide.top);
                // Angles go clockwise from the right: 180 to 270 is the top-left corner, 270 to
                // 360 the top-right, 0 to 90 the bottom-right and 90 to 180 the bottom-left.
                path.arcTo(arcRectF, 270, 90, false);
                path.lineTo(mGuide.right, mGuide.top + mOffset);

                arcRectF.left = mGuide.right - mArcRadius;
                arcRectF.top = mGuide.bottom - mArcRadius;
                arcRectF.right = mGuide.right;
                arcRectF.bottom = mGuide.bottom;
                path.moveTo(mGuide.right, mGuide.bottom - mOffset);
                path.arcTo(arcRectF, 0, 90, false);
                path.lineTo(mGuide.right - mOffset, mGuide.bottom);

                arcRectF.left = mGuide.left;
                arcRectF.top = mGuide.bottom - mArcRadius;
                arcRectF.right = mGuide.left + mArcRadius;
                arcRectF.bottom = mGuide.bottom;
                path.moveTo(mGuide.left + mOffset, mGuide.bottom);
                path.arcTo(arcRectF, 90, 90, false);
                path.lineTo(mGuide.left, mGuide.bottom - mOffset);
                canvas.drawPath(path, forePaint);
                if (!startDetect) {
                    mTextPaint.getTextBounds(text, 0, text.length(), bounds);
                    int x = mGuide.left + mGuide.width() / 2 - bounds.width() / 2;
                    // Unlike VERSION_1, the baseline here sits exactly on the guide's vertical
                    // centre, so the text rises above it.
                    int y = mGuide.top + mGuide.height() / 2;
                    canvas.drawText(text, x, y, mTextPaint);
                }
            }
        }
    }
}
