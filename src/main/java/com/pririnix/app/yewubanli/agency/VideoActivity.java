/*
 * Records a video with the front camera, or the back camera if there is no front one, into the
 * public Downloads folder, lets the user play it back, and uploads it. The field type moves
 * through NO_RECORDING, IS_RECORDING and TO_PLAY; switchButtonState mirrors it in the buttons, and
 * the start/stop button picks its action from it. The SurfaceHolder callbacks own the preview
 * camera. recorder(), on a background thread, releases that camera and opens one for
 * MediaRecorder, and both sides synchronize on the activity so camera and recorder change only
 * under that lock. timeRun ticks once a second on the main handler to show elapsed time and file
 * size. The upload result arrives on mhandler and is passed to VideoUtils.onReturn before the
 * activity finishes.
 */
package com.pririnix.app.yewubanli.agency;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pririnix.app.R;
import com.ws.app.utils.ClickUtils;
import com.pririnix.app.yewubanli.utils.VideoBean;
import com.pririnix.app.yewubanli.utils.VideoUtils;
import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.dialog.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SurfaceHolder.Callback so the preview camera opens and closes with the SurfaceView
 * registered in initViews.
 */
public class VideoActivity extends CommonActivity implements SurfaceHolder.Callback {

    private Camera camera;          //相机实例
    private MediaRecorder recorder;       //媒体录制实例
    /**
     * Created with the activity on the main thread, so timeRun posted from the recorder thread
     * still runs on the main thread and may touch the TextViews.
     */
    private Handler handler = new Handler();    //视频录制计时器
    private SurfaceHolder mSurfaceHolder;   //camera解析的控制类
    private SurfaceView mSurfaceView;       //相机预览View
    private File myRecVideoFile;   //录制的视频
    /**
     * True only between a successful recorder.start() and the next stop, cancel or failure;
     * recorder() reads it before taking the lock.
     */
    private boolean recording; //是否正在录制
    private TextView tvTime;     //显示录制时长
    private TextView tvSize; //显示视频文件大小
    private TextView tvMsg;      //视频要求描述

    private Button btnUse;       //使用  重录第一次隐藏
    private Button btnStartStop; //开始  停止
    private Button btnRestart;   //重录  第一次隐藏

    private RelativeLayout rl_bottom_btn;//底部按钮容器

    private LayoutInflater mLayoutInflater;
    private TextView tv_dismiss, tv_pop;
    private PopupWindow WindowP;

    private static final int NO_RECORDING = 0;
    private static final int IS_RECORDING = 1;
    private static final int TO_PLAY = 2;
    /**
     * Changed on the main thread by start, stop and cancel, and on the recorder thread under the
     * activity lock; the click handlers read it to choose their action.
     */
    public int type = NO_RECORDING;

    /**
     * Filled as a side effect of the assignments inside the findViewById calls in initViews.
     */
    private static int btnUseID;
    private static int btnStartStopID;
    private static int btnRestartID;
    /**
     * Tick counters for timeRun, reset to zero on every stop, restart, cancel or failed start.
     */
    private int minute = 0; //分
    private int second = 0; //秒
    private String time = "", size = "";
    private long fileLength;

    private String name = "", dir = "", fileName;
    private String ywid;
    private String msg = "";
    private String maxtime;
    /**
     * Limits in milliseconds and bytes: 10 * 60 * 1000 = 600000 ms and 10 * 1024 * 1024 = 10485760
     * bytes; onCreate replaces maxTime with MaxTime seconds * 1000, so "30" becomes 30000.
     */
    private int maxTime = 10 * 60 * 1000;
    private int maxSize = 10 * 1024 * 1024;
    private String notice;
    private int videoStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required, because each getter below is dereferenced and compared with ""
        // directly.
        videoBean = (VideoBean) getIntent().getSerializableExtra("videoBean");
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置屏幕为竖屏显示
        setContentView(R.layout.mo_video_activity);
        // MaxTime must be a decimal count of seconds, or Integer.parseInt throws
        // NumberFormatException.
        if (!videoBean.getMaxTime().equals("")) {
            maxtime = videoBean.getMaxTime();
            maxTime = Integer.parseInt(maxtime) * 1000;
        }
        if (!videoBean.getYwid().equals("")) {
            ywid = videoBean.getYwid();
        }
        // msg must be set before initViews, which renders it into tvMsg.
        if (!videoBean.getMsg().equals("")) {
            msg = videoBean.getMsg();
        }
        if (!videoBean.getNotice().equals("")) {
            notice = videoBean.getNotice();
        }
        initViews();
        setSaveVideoPath();
        btnUse.setEnabled(true);
        btnUse.setBackgroundResource(R.drawable.mo_btn_video_stop_bg);
        btnUse.setTextColor(Color.parseColor("#ffffff"));
        // A PopupWindow needs the activity window to be attached, which it is not yet during
        // onCreate, so the notice is shown 500 ms later through mHandler.
        mHandler.postDelayed(showNotice, 500);
    }

    private Runnable showNotice = new Runnable() {
        @Override
        public void run() {
            showcompany();
        }
    };
    private VideoBean videoBean;

    /**
     * Shows notice in a full-screen popup that is created only once and reused. Setting a
     * background drawable together with outside-touchable and focusable lets the back key and taps
     * outside the popup dismiss it, in addition to tv_dismiss.
     */
    public void showcompany() {
        View view = mLayoutInflater.inflate(R.layout.pupo_enterpriseprofile,
                null);
        if (WindowP == null) {
            WindowP = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            WindowP.setOutsideTouchable(true);
            WindowP.setFocusable(true);
            WindowP.setBackgroundDrawable(new BitmapDrawable());
        }
        WindowP.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        tv_dismiss = (TextView) view.findViewById(R.id.tv_dismiss);
        tv_pop = (TextView) view.findViewById(R.id.tv_pop);
        tv_pop.setText(notice);
        tv_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WindowP.dismiss();
            }
        });
    }

    private void setSaveVideoPath() {
        // java.io.File collapses the doubled separator, and the timestamped name is fixed for this
        // activity's life, so a re-record writes to the same file.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "//";
        name = "video_" + System.currentTimeMillis() + ".mp4";
        fileName = dir + name;
    }

    private void initViews() {

        mLayoutInflater = LayoutInflater.from(this);
        mSurfaceView = (SurfaceView) findViewById(R.id.videoView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Push buffers are needed for camera preview on old Android versions and are ignored on
        // newer ones.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setKeepScreenOn(true);

        tvTime = (TextView) findViewById(R.id.tv_video_time);
        tvSize = (TextView) findViewById(R.id.tv_video_size);
        tvMsg = (TextView) findViewById(R.id.tv_video_msg);
        rl_bottom_btn = (RelativeLayout) findViewById(R.id.rl_bottom_btn);
        btnUse = (Button) findViewById(btnUseID = R.id.btn_video_use);
        btnStartStop = (Button) findViewById(btnStartStopID = R.id.btn_video_start_stop);
        btnRestart = (Button) findViewById(btnRestartID = R.id.btn_video_restart);

        btnStartStop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    // NO_RECORDING starts, IS_RECORDING stops and TO_PLAY plays. type becomes
                    // IS_RECORDING before the recorder thread has started, so a fast second tap
                    // reaches stopRecordVideo while recorder may still be null.
                    if (type == NO_RECORDING) {
                        startRecordVideo();
                    } else if (type == IS_RECORDING) {
                        stopRecordVideo();
                    } else if (type == TO_PLAY) {
                        playVideo();
                    }
                }
            }
        });

        btnRestart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-recording is allowed only from TO_PLAY, and startRecordVideo deletes the
                // previous file first.
                if (type == TO_PLAY) {
                    startRecordVideo();
                }
            }
        });

        btnUse.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a finished recording (TO_PLAY) can be uploaded.
                if (type == TO_PLAY) {
                    useThisVideo();
                }

            }
        });
        // type is still NO_RECORDING here, so only the start button shows.
        switchButtonState(type);
        // The bean's message is rendered as HTML markup.
        tvMsg.setText(Html.fromHtml(msg));
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            int CameraIndex = findFrontCamera();
            // 如果没有前置摄像头
            if (CameraIndex == -1) {
                Toast.makeText(this, "您的手机不支持前置摄像头", Toast.LENGTH_LONG)
                        .show();
                // 使用后置摄像头
                CameraIndex = findBackCamera();
            }
            Log.e("TAG", "CameraIndex === " + CameraIndex);
            try {
                camera = Camera.open(CameraIndex);
                // The display must be attached here before startPreview runs in surfaceChanged,
                // and the 90° rotation suits the portrait-locked screen.
                camera.setPreviewDisplay(mSurfaceHolder);
                // 顺时针旋转90度
                camera.setDisplayOrientation(90);
            } catch (IOException | RuntimeException e) {
                // 相机被别的应用占用时 open 抛 RuntimeException
                e.printStackTrace();
                if (camera != null) {
                    camera.release();
                }
                camera = null;
            }
        }
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        if (camera != null) {
            // Android calls surfaceChanged at least once after surfaceCreated, so the preview
            // starts there, once the surface has a size.
            camera.startPreview();
        }
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // 离开页面时预览没了，录制无法继续：像点停止一样结束录制，再释放相机
        if (recording) {
            stopRecordVideo();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Maps a state to button visibility and labels: "停止" while recording, "开始" when idle, "查看"
     * with restart and use shown after recording. Any other value leaves the buttons unchanged.
     */
    private void switchButtonState(int t) {

        if (t == IS_RECORDING) {
            btnRestart.setVisibility(View.GONE);
            btnUse.setVisibility(View.GONE);
            btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_stop_bg);
            btnStartStop.setText("停止");
        } else if (t == NO_RECORDING) {
            btnRestart.setVisibility(View.GONE);
            btnUse.setVisibility(View.GONE);
            btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_start_bg);
            btnStartStop.setText("开始");
        } else if (t == TO_PLAY) {
            btnRestart.setVisibility(View.VISIBLE);
            btnUse.setVisibility(View.VISIBLE);
            btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_start_bg);
            btnStartStop.setText("查看");
        }
    }

    private void playVideo() {
        Log.e("TAG", "fileName === " + fileName);
        // Hands the recorded file to any app that handles video/mp4; startActivity throws
        // ActivityNotFoundException if none does.
        Uri uri = Uri.fromFile(new File(fileName));
        Logger.e("zzzzzz", uri + "");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.v("URI:::::::::", uri.toString());
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    private void useThisVideo() {
        // The button is disabled and greyed until mhandler reports a result, so a second upload
        // cannot start meanwhile; onLoadStrError enables it again.
        btnUse.setEnabled(false);
        btnUse.setBackgroundResource(R.drawable.mo_btn_video_stop_bgg);
        btnUse.setTextColor(Color.parseColor("#6C6266"));
        DialogUtil.showLoadingDialog(this);
        Logger.e("zzzzzzz", "eeee");
        myRecVideoFile = new File(fileName);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mod", "rz_shipin");
        params.put("action", "savemp4");
        params.put("ywid", ywid);
        params.put("u_token", Global.getUtoken());
        params.put("id", videoBean.getId());
        // The result is delivered to mhandler: a positive what means success, anything else means
        // failure.
        ThreadPoolUtils.uploadImg(myRecVideoFile, 10, mhandler, params);
    }

    /**
     * 开始录制视频
     */
    private synchronized void startRecordVideo() {

        //在路径下删除该视频文件
        myRecVideoFile = new File(fileName);
        // The result of delete is ignored, since there is no file on the first start.
        myRecVideoFile.delete();

        // A recorder left open is released and the counters reset, so the new take starts from
        // 00:00.
        if (recorder != null) {
            releaseMediaRecorder();
            minute = 0;
            second = 0;
            handler.removeCallbacks(timeRun);
            recording = false;
        }
        // type is set before the thread starts. cancelRecordVideo can set it back to NO_RECORDING,
        // and the pending thread then returns without opening the camera.
        type = IS_RECORDING;
        switchButtonState(type);
        recorder();
    }

    /**
     * 停止录制视频
     */
    private synchronized void stopRecordVideo() {

        // With no recorder, because the start has not finished or has failed, type stays as it is
        // and the buttons are only redrawn.
        if (recorder != null) {
            releaseMediaRecorder();
            minute = 0;
            second = 0;
            handler.removeCallbacks(timeRun);
            recording = false;
            type = TO_PLAY;
        }
        switchButtonState(type);
    }

    /**
     * 取消录制视频
     */
    private synchronized void cancelRecordVideo() {

        // Releases the recorder, stops the timer and closes the screen; surfaceDestroyed then
        // releases the camera.
        releaseMediaRecorder();
        handler.removeCallbacks(timeRun);
        minute = 0;
        second = 0;
        recording = false;
        type = NO_RECORDING;
        finish();
    }

    /**
     * 寻找前置摄像头
     */
    private int findFrontCamera() {
        // Returns the first index facing front, or -1 when no camera faces front or the device has
        // none.
        int cameraCount = 0;
        // 获取摄像头个数
        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            // 如果使用摄像头为前置
            // cameraInfo.facing得到是摄像头的方向
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * 寻找后置摄像头
     */
    private int findBackCamera() {
        // Same scan as findFrontCamera, for the first camera facing back.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // 获取摄像头个数
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            // 如果使用摄像头为后置
            // cameraInfo.facing得到是摄像头的方向
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * 释放录制
     */
    private void releaseMediaRecorder() {
        if (recorder != null) {
            // Listeners and preview are detached before stop, so no callbacks reach a recorder
            // that is being torn down.
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                recorder.stop();
            } catch (Exception e) {
                // 调用stop时，MediaRecorder还没开始，所以会抛出异常。捕捉它并无做。
            }

            // Runs whether stop succeeded or not, so recorder always ends null and release may be
            // called again safely.
            recorder.release();
            recorder = null;
        }
    }

    /**
     * 开始录像
     */
    public void recorder() {
        // Runs on a new thread. After the lock is taken, the MediaRecorder calls follow the order
        // Android requires: sources, then output format, then encoders and output file, then
        // prepare, then start. Calling them out of order throws IllegalStateException, which the
        // catch handles as a failed start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 与主线程的开始、停止、离开互斥：camera 和 recorder 只在持有这把锁时改动
                if (!recording) synchronized (VideoActivity.this) {
                    if (type != IS_RECORDING) {
                        return; // 开始后还没录上就已退出页面
                    }
                    try {
                        // The preview instance from surfaceCreated is released so the camera can
                        // be opened again below for the recorder.
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        recorder = new MediaRecorder();
                        myRecVideoFile = new File(fileName);

                        // mkdirs and createNewFile results are ignored; an IOException falls to
                        // the catch.
                        if (!myRecVideoFile.exists()) {

                            System.out.println(myRecVideoFile.getParentFile());
                            Log.e("TAG", "myRecVideoFile == " + myRecVideoFile.toString());
                            Log.e("TAG", "myRecVideoFile.getParentFile() === " + myRecVideoFile.getParentFile().toString());
                            // 先创建保存目录
                            myRecVideoFile.getParentFile().mkdirs();
                            // 再创建视频文件
                            myRecVideoFile.createNewFile();
                        }
                        recorder.reset();
                        int cameraIndex = findFrontCamera();
                        // 如果没有前置摄像头
                        if (cameraIndex == -1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(VideoActivity.this, "您的手机不支持前置摄像头", Toast.LENGTH_LONG)
                                            .show();
                                }
                            });
                            // 使用后置摄像头
                            cameraIndex = findBackCamera();
                            // A final copy is needed because the anonymous Runnable captures it;
                            // the toast shows the back camera index.
                            final int backCameraIndex = cameraIndex;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(VideoActivity.this, backCameraIndex + "", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        if (cameraIndex == -1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(VideoActivity.this, "您的手机不支持摄像头", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            camera = Camera.open(cameraIndex);
                            // The preview is rotated 90° unless a non-empty big_window extra is
                            // present.
                            if (!getIntent().hasExtra("big_window")
                                    || TextUtils.isEmpty(getIntent().getStringExtra(
                                    "big_window"))) {
                                camera.setDisplayOrientation(90);
                            }
                            // unlock must come before setCamera so MediaRecorder can take over the
                            // camera.
                            camera.unlock();
                            recorder.setCamera(camera);
                            recorder.setPreviewDisplay(mSurfaceHolder.getSurface());

                            // 设置从摄像头采集图像
                            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                            // 设置从麦克风采集声音
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            // 设置视频文件输出的格式
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                            // Only the frame rate is taken from the 480P profile; video size and
                            // bit rates stay at the recorder's defaults.
                            CamcorderProfile mProfile = CamcorderProfile
                                    .get(CamcorderProfile.QUALITY_480P);
                            recorder.setVideoFrameRate(mProfile.videoFrameRate);

                            // 设置音频文件的编码
                            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            // 设置视频文件的编码
                            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);


                            // 输出路径
                            recorder.setOutputFile(myRecVideoFile.getAbsolutePath());
                            // 限制文件大小和录制时长
                            recorder.setMaxFileSize(maxSize);
                            recorder.setMaxDuration(maxTime);
                            // Written into the MP4 as a playback rotation of 270 degrees.
                            recorder.setOrientationHint(270);
                            recorder.prepare();
                            recorder.start();
                            // The timer starts only after start() succeeds, and handler makes
                            // timeRun run on the main thread.
                            handler.post(timeRun);
                            recording = true;
                            type = IS_RECORDING;
                        }


                    } catch (IOException | RuntimeException e) {
                        // IO 出错、相机被占用（Camera.open）或录制器准备、开始失败
                        e.printStackTrace();
                        // Any failure puts the state back to idle and posts recordFailed, so the
                        // UI returns to "开始".
                        releaseMediaRecorder();
                        handler.removeCallbacks(timeRun);
                        minute = 0;
                        second = 0;
                        recording = false;
                        type = NO_RECORDING;
                        runOnUiThread(recordFailed);
                    }
                } else {
                    // Reached only when recording was already true on entry; the thread then just
                    // shows a toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoActivity.this, "视频录制中", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 录制没能开始：按钮回到开始，并提示用户
     */
    private Runnable recordFailed = new Runnable() {
        @Override
        public void run() {
            // type is already NO_RECORDING after the failed start, so the start button comes back.
            switchButtonState(type);
            Toast.makeText(VideoActivity.this, "视频录制失败，请重新录制", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Ticks every 1000 ms until removed. The size label uses integer division: 50000 bytes becomes
     * 50000/1024 = 48, shown as "48K/10M", and 2500000 bytes becomes 2500000/1024/1024 = 2, shown
     * as "2M/10M". A zero length keeps the previous label.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            fileLength = myRecVideoFile.length();
            if (fileLength < 1024 && fileLength > 0) {
                size = String.format("%dB/10M", fileLength);
            } else if (fileLength >= 1024 && fileLength < 1024 * 1024) {
                fileLength = fileLength / 1024;
                size = String.format("%dK/10M", fileLength);
            } else if (fileLength > 1024 * 1024) {
                fileLength = fileLength / 1024 / 1024;
                size = String.format("%dM/10M", fileLength);
            }
            // The first tick runs as soon as it is posted, so the clock shows 00:01 at the start;
            // at 59 the next tick wraps to 01:00.
            second++;
            if (second == 60) {
                minute++;
                second = 0;
            }
            time = String.format("%02d:%02d", minute, second);
            tvSize.setText(size);
            tvTime.setText(time);
            handler.postDelayed(timeRun, 1000);
        }
    };

    @Override
    public void onBackPressed() {
        // Releases the recorder and calls finish before the default back handling.
        cancelRecordVideo();
        super.onBackPressed();
    }

    /**
     * A positive what carries an Httpbackdata. Otherwise the error path runs only for a non-empty
     * String: onLoadStrError reports it and finishes, and AgencyActivity is then opened.
     */
    protected Handler mhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Closes the loading dialog opened in useThisVideo, whatever the result.
            DialogUtil.stopDialog();
            if (msg.what > 0) {
                onLoadStrSuccess((Httpbackdata) msg.obj, msg.what);
            } else {
                if (msg.obj != null && msg.obj instanceof String
                        && !TextUtils.isEmpty(msg.obj.toString())) {
                    onLoadStrError(msg.obj.toString(), msg.what);
                    startActivity(new Intent(VideoActivity.this, AgencyActivity.class));
                    finish();
                }
            }

        }
    };
    /**
     * Status codes passed to VideoUtils.onReturn.
     */
    private final int VIDEO_SUCCESS = 1;
    private final int VIDEO_FAILURE = 2;

    @Override
    protected void onLoadStrError(String s, int what) {
        super.onLoadStrError(s, what);
        Logger.e("zzzzzzzzzzz", "qqqqqqqqq");
        showLong(s);
        btnUse.setEnabled(true);
        btnUse.setBackgroundResource(R.drawable.mo_btn_video_stop_bg);
        btnUse.setTextColor(Color.parseColor("#ffffff"));
        videoStatus = VIDEO_FAILURE;
        VideoUtils.onReturn(videoStatus, s);
        finish();
    }

    @Override
    protected void onLoadStrSuccess(Httpbackdata obj, int what) {
        super.onLoadStrSuccess(obj, what);
        Logger.e("zzzzzzzzzzz", "sssssssss");
        videoStatus = VIDEO_SUCCESS;
        Logger.e("haiyahaoqiaysga", obj.getDataMapValueByKey("paths"));
        VideoUtils.onReturn(videoStatus, obj.getDataMapValueByKey("msg"));
        finish();

    }

    /**
     * Saves an already uploaded path with the same mod and action as the upload, sent as key and
     * value arrays. Both callbacks close the dialog, report through VideoUtils.onReturn and
     * finish.
     */
    private void Submit(String paths) {
        DialogUtil.showLoadingDialog(this);
        String purl = "https://service.example/api.php?_v=1";
        String keystr[] = new String[]{"mod", "action", "u_token", "ywid", "path"};
        String valuestr[] = new String[]{"rz_shipin", "savemp4", Global.getUtoken(), ywid, paths};
        ThreadPoolUtils.getStrFromServer(purl, keystr, valuestr, mHandler,
                new DefaultCallBack() {

                    @Override
                    public void loadSuccess(Httpbackdata data) {
                        DialogUtil.stopDialog();
                        renderView(data.getDataMap());
                        String msgs = data.getDataMapValueByKey("msg");
                        videoStatus = VIDEO_SUCCESS;
                        VideoUtils.onReturn(videoStatus, msgs);
                        finish();
                    }

                    @Override
                    public void loadError(String error) {
                        DialogUtil.stopDialog();
                        videoStatus = VIDEO_FAILURE;
                        VideoUtils.onReturn(videoStatus, error);
                        finish();
                    }
                }
        );
    }

    /**
     * Fetches the "index" message for ywid and shows it as plain text, unlike the HTML rendering
     * in initViews; on error it only shows a toast.
     */
    public void getContent() {
        String purl = "https://service.example/api.php?_v=1";
        String keystr[] = new String[]{"mod", "action", "u_token", "ywid"};
        String valuestr[] = new String[]{"rz_shipin", "index", Global.getUtoken(), ywid};
        ThreadPoolUtils.getStrFromServer(purl, keystr, valuestr, mHandler,
                new DefaultCallBack() {

                    @Override
                    public void loadSuccess(Httpbackdata data) {

                        String msg = data.getDataMapValueByKey("msg");
                        tvMsg.setText(msg);
                    }

                    @Override
                    public void loadError(String error) {
                        showLong(error);
                    }
                }
        );
    }

    private Object content;
    /**
     * Only passes messages to the default Handler; it serves as the main-thread handler for the
     * delayed notice and for the getStrFromServer calls.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
