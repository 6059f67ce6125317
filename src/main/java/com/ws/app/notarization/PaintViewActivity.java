package com.ws.app.notarization;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 手写签名: 保存为图片并上传, 返回 20 和图片的 path、pre
 */
public class PaintViewActivity extends CommonActivity {

    private PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_view);
        paintView = new PaintView(this);
        ((FrameLayout) findViewById(R.id.fl_paint)).addView(paintView);
        findViewById(R.id.btn_paint_clear).setOnClickListener(this);
        findViewById(R.id.btn_paint_save).setOnClickListener(this);
        findViewById(R.id.ll_paint_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_paint_clear) {
            paintView.clear();
        } else if (v.getId() == R.id.btn_paint_save) {
            save();
        } else if (v.getId() == R.id.ll_paint_back) {
            finish();
        }
    }

    //保存并上传
    private void save() {
        if (paintView.path.isEmpty()) {
            showLong("请先签名");
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(paintView.getWidth(), paintView.getHeight(), Bitmap.Config.ARGB_8888);
            paintView.draw(new Canvas(bitmap));
            File file = new File(getCacheDir(), "sign_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            DialogUtil.showLoadingDialog(this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("u_token", Global.getUtoken());
            ThreadPoolUtils.uploadImg(file, 1, mhandler, params);
        } catch (Exception e) {
            showLong("签名保存失败");
        }
    }

    @Override
    protected void onLoadStrSuccess(Httpbackdata backdata, int what) {
        super.onLoadStrSuccess(backdata, what);
        Intent intent = new Intent();
        intent.putExtra("path", backdata.getDataMapValueByKey("path"));
        intent.putExtra("pre", backdata.getDataMapValueByKey("pre"));
        setResult(20, intent);
        finish();
    }

    @Override
    protected void onLoadStrError(String error, int what) {
        super.onLoadStrError(error, what);
        showLong(error);
    }

    /**
     * 手指书写的画板
     */
    static class PaintView extends View {

        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PaintView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }
    }
}
