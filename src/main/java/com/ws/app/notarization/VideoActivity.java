/*
 * Records a video from the front camera, or the back camera if there is no front one, into the
 * public Downloads folder, then lets the user view it, re-record it or upload it. The surface
 * callbacks own a preview camera. A start click spawns a worker thread in recorder() that releases
 * that camera, reopens it for a MediaRecorder and starts recording, while timeRun ticks each
 * second on the main thread to show elapsed time and file size. The field type drives both the
 * buttons and the click handlers through NO_RECORDING, IS_RECORDING and TO_PLAY, and camera and
 * recorder are changed only inside code synchronized on the activity. Using a video uploads the
 * file, and a successful load callback passes the returned paths to Submit, which sends them with
 * the record id and finishes with the server message as the result.
 */
package com.ws.app.notarization;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ws.app.base.activity.CommonActivity;
import com.ws.app.base.config.Global;
import com.ws.app.http.DefaultCallBack;
import com.ws.app.http.Httpbackdata;
import com.ws.app.http.Logger;
import com.ws.app.http.ThreadPoolUtils;
import com.ws.app.utils.ClickUtils;
import com.ws.app.utils.dialog.DialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SurfaceHolder.Callback so the preview camera follows the surface of mSurfaceView: it
 * is opened when the surface is created, previewed when the surface changes and released when it
 * is destroyed.
 */
public class VideoActivity extends CommonActivity implements SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Created while the activity is constructed on the main thread, so timeRun, even when posted
     * from the recording worker, runs on the main thread and may update views.
     */
    private Handler handler = new Handler();
    private MediaRecorder recorder;// 录制视频的类
    private Camera camera;// 照相机
    private File myRecVideoFile;// 所录制的视频文件
    /**
     * Becomes true only after recorder.start() returns in the worker, whereas type already becomes
     * IS_RECORDING when Start is clicked.
     */
    private boolean recording;// recording==true表示正在录制,recording==false表示没在录制
    private TextView tvTime, tvSize, tvMsg;// tvTime表示视频时间，tvSize表示视频大小
    private RelativeLayout rl_bottom_btn;//底部布局
    private Button btnStartStop, btnRestart, btnUse;// 开始/停止、重录、使用按钮
    private static final int NO_RECORDING = 0;
    private static final int IS_RECORDING = 1;
    private static final int TO_PLAY = 2;
    private static int btnStartStopID;
    private static int btnUseID;
    private static int btnRestartID;
    /**
     * Elapsed-time counters shown by timeRun; every stop, restart, cancel or failure resets both
     * to 0.
     */
    private int minute = 0, second = 0;
    private long fileLength;
    private String time = "";
    private String size = "";
    private String name = "";
    private String dir = "";
    private String msg = "";
    private String maxtime, fileName;
    /**
     * 60 * 10000 = 600,000 ms, ten minutes; a "maxtime" extra replaces it in initViews.
     */
    private int maxTime = 60 * 10000;// 录制最长时间，毫秒
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, the limit behind the "/10M" suffix shown by timeRun.
     */
    private int maxSize = 10 * 1024 * 1024;// 录制最大文件大小
    private LayoutInflater mLayoutInflater;
    private PopupWindow WindowP;
    private TextView tv_dismiss, tv_pop;
    public int type = NO_RECORDING;// 录制视频之前type=0，正在录制type=1，录制视频之后停止type=2，
    private Object content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.mo_video_activity);
        initViews();
        setSaveVideoPath();
        //延迟0.5秒
        mHandler.postDelayed(showNotice, 500);
    }

    /**
     * 设置保存路径
     */
    private void setSaveVideoPath() {
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";// 以时间毫秒为文件名
        // dir ends in "//", so fileName becomes the Downloads path, then "//", then
        // video_<millis>.mp4; it is computed once per activity, so a re-recording writes to the
        // same path.
        dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).
                toString() + "//";
        name = fileName;
        //保存文件名
        this.fileName = dir + fileName;// dir表示下载目录的路径
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {

        // The extra is read as seconds, so "30" becomes 30,000 ms, which recorder() passes to
        // setMaxDuration.
        if (getIntent().hasExtra("maxtime")) {
            maxtime = getIntent().getStringExtra("maxtime");
            maxTime = Integer.parseInt(maxtime) * 1000;
        }
        mSurfaceView = findViewById(R.id.videoView);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // Push buffers are what older platforms require for a surface that receives camera preview
        // frames.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Keeps the screen on while this surface is visible, so a long recording is not cut off by
        // the display sleeping.
        mSurfaceHolder.setKeepScreenOn(true);

        tvTime = findViewById(R.id.tv_video_time);
        tvSize = findViewById(R.id.tv_video_size);
        tvMsg = findViewById(R.id.tv_video_msg);
        rl_bottom_btn = findViewById(R.id.rl_bottom_btn);

        btnUseID = R.id.btn_video_use;
        btnUse = findViewById(btnUseID);

        btnStartStopID = R.id.btn_video_start_stop;
        btnStartStop = findViewById(btnStartStopID);

        btnRestartID = R.id.btn_video_restart;
        btnRestart = findViewById(btnRestartID);

        // 开始和停止
        btnStartStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when ClickUtils.isFastClick returns true, then the same button
                // starts, stops or views the video depending on type.
                if (ClickUtils.isFastClick()) {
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

        // 重录
        btnRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-recording is offered only after a stop; startRecordVideo deletes the previous
                // file first.
                if (type == TO_PLAY) {
                    startRecordVideo();
                }
            }
        });

        // 使用
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload is allowed only in TO_PLAY, when a finished file exists at fileName.
                if (type == TO_PLAY) {
                    useThisVideo();
                }
            }
        });

        // 初始化界面
        switchButtonState(type);
        // The "msg" extra is rendered as HTML, so markup in it shows as styled text.
        tvMsg.setText(Html.fromHtml(getIntent().getStringExtra("msg")));
        mLayoutInflater = LayoutInflater.from(this);
    }

    /**
     * 显示提示弹窗
     */
    public void showcompany() {
        View view = mLayoutInflater.inflate(R.layout.pupo_enterpriseprofile, null);
        // The PopupWindow is built on the first call and reused afterwards, filling the screen and
        // dismissable by an outside touch.
        if (WindowP == null) {
            WindowP = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            WindowP.setOutsideTouchable(true);
            WindowP.setFocusable(true);
            WindowP.setBackgroundDrawable(new BitmapDrawable());
        }

        WindowP.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        tv_dismiss = view.findViewById(R.id.tv_dismiss);
        tv_pop = view.findViewById(R.id.tv_pop);
        // The popup text comes from the "notice" extra, and tv_dismiss closes the popup.
        tv_pop.setText(getIntent().getStringExtra("notice"));
        tv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WindowP.dismiss();
            }
        });
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        // Opens a camera only when none is held, so a repeated surface creation does not open a
        // second one.
        if (camera == null) {
            int CameraIndex = findFrontCamera();
            if (CameraIndex == -1) {
                Toast.makeText(VideoActivity.this, "您的手机不支持前置摄像头", Toast.LENGTH_LONG).show();
                CameraIndex = findBackCamera();
            }
            Log.e("TAG", "CameraIndex === " + CameraIndex);
            try {
                // Any failure in open or setPreviewDisplay is caught below and leaves camera null,
                // so surfaceChanged then skips the preview.
                camera = Camera.open(CameraIndex);
                camera.setPreviewDisplay(mSurfaceHolder);
                // Rotates the preview 90 degrees so sensor frames appear upright in the fixed
                // portrait layout.
                camera.setDisplayOrientation(90);
            } catch (IOException | RuntimeException e1) {
                // 相机被别的应用占用时 open 抛 RuntimeException
                e1.printStackTrace();
                if (camera != null) {
                    camera.release();
                }
                camera = null;
            }
        }
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview starts only once the surface has a size; this callback can run more than
        // once, once per size change.
        if (camera != null) {
            camera.startPreview();
        }
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        // 离开页面时预览没了，录制无法继续：像点停止一样结束录制，再释放相机
        if (recording) {
            // Stops through the same path as the Stop button, so type becomes TO_PLAY and the file
            // stays available.
            stopRecordVideo();
        }
        // Because these callbacks share the activity monitor with the worker, the camera cannot be
        // released while the worker is still setting up the recorder.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 按录制状态切换按钮
     *
     * @param state 录制状态
     */
    private void switchButtonState(int state) {
        // Only Start/Stop shows while idle or recording; after a stop it becomes a view button and
        // Re-record and Use appear. Any other state leaves the buttons unchanged.
        if (state == IS_RECORDING) {
            btnRestart.setVisibility(View.GONE);
            btnUse.setVisibility(View.GONE);
            btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_stop_bg);
            btnStartStop.setText("停止");
        } else if (state == NO_RECORDING) {
            btnRestart.setVisibility(View.GONE);
            btnUse.setVisibility(View.GONE);
            btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_start_bg);
            btnStartStop.setText("开始");
        } else if (state == TO_PLAY) {
            btnRestart.setVisibility(View.VISIBLE);
            btnUse.setVisibility(View.VISIBLE);
            btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_start_bg);
            btnStartStop.setText("查看");
        }
    }

    /**
     * 查看
     */
    private void playVideo() {
        Log.e("TAG", "fileName === " + fileName);
        // Hands the file URI to whichever app handles ACTION_VIEW for the video/mp4 type.
        Uri uri = Uri.fromFile(new File(fileName));
        Logger.e("zzzzzz", uri + "");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.v("URI:::::::::", uri.toString());
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);
    }

    /**
     * 使用
     */
    private void useThisVideo() {
        // Disabling Use blocks a second upload; onLoadStrError restores the button, while a
        // successful submit finishes the activity.
        btnUse.setEnabled(false);
        btnUse.setBackgroundResource(R.drawable.mo_btn_video_stop_bgg);
        btnUse.setTextColor(Color.parseColor("#6C6266"));
        //提交
        DialogUtil.showLoadingDialog(this);
        myRecVideoFile = new File(fileName);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mod", "yw_sign");
        params.put("action", "mp4image");
        params.put("id", getIntent().getStringExtra("sqlist_id"));
        params.put("u_token", Global.getUtoken());
        // Uploads the recorded file with the record id and user token; the response arrives
        // through the load callbacks below.
        ThreadPoolUtils.uploadImg(myRecVideoFile, 10, mhandler, params);
    }

    /**
     * 开始录制视频
     */
    private synchronized void startRecordVideo() {
        // Deleting the old file lets each take start from an empty file at the same path; if no
        // file exists, delete simply returns false.
        myRecVideoFile = new File(fileName);
        myRecVideoFile.delete();
        // If a recorder is still held from an earlier take, it is released and the counters and
        // ticker are reset before a new one is built.
        if (recorder != null) {
            releaseMediaRecorder();
            minute = 0;
            second = 0;
            handler.removeCallbacks(timeRun);
            recording = false;
        }
        // type is set before the worker starts, so a cancel that runs first can set it back and
        // make the worker return without opening anything.
        type = IS_RECORDING;
        switchButtonState(type);
        // Returns at once; the worker blocks on this monitor until this synchronized method
        // returns.
        recorder();
    }

    /**
     * 停止录制视频
     */
    private synchronized void stopRecordVideo() {
        // Moves to TO_PLAY only if a recorder exists; otherwise the buttons are simply redrawn for
        // the unchanged type.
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
        // Resets everything to idle and finishes; onBackPressed then still calls the superclass.
        releaseMediaRecorder();
        handler.removeCallbacks(timeRun);
        minute = 0;
        second = 0;
        recording = false;
        type = NO_RECORDING;
        finish();
    }


    /**
     * 找到前置摄像头
     *
     * @return 摄像头索引，没有时返回-1
     */
    private int findFrontCamera() {
        // Scans indices 0 to getNumberOfCameras()-1, returning the first front-facing one, or -1
        // when there is none or no camera at all.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * 找到后置摄像头
     *
     * @return 摄像头索引，没有时返回-1
     */
    private int findBackCamera() {
        // Same scan as findFrontCamera, but for the first back-facing camera.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * 释放MediaRecorder资源
     */
    private void releaseMediaRecorder() {
        if (recorder != null) {
            // Listeners and the preview surface are detached before stop, so nothing calls back
            // into a recorder that is about to be released.
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example on a stop right after start; swallowing it keeps release() running.
            try {
                recorder.stop();
            } catch (Exception e) {

            }
            recorder.release();
            // Null is what startRecordVideo and stopRecordVideo test to know whether a take is
            // active.
            recorder = null;
        }
    }

    /**
     * 录制没能开始：按钮回到开始，并提示用户
     */
    private Runnable recordFailed = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread after the worker has set type to NO_RECORDING, so the
            // buttons return to Start.
            switchButtonState(type);
            Toast.makeText(VideoActivity.this, "视频录制失败，请重新录制", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 每1000毫秒时间加1秒并更新文件大小
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            // Converts the current length into a label: 700 gives "700B/10M", 1536 / 1024 = 1
            // gives "1K/10M", and 5,000,000 / 1024 / 1024 = 4 gives "4M/10M". A length of 0 leaves
            // the previous text in place.
            fileLength = myRecVideoFile.length();
            if (fileLength < 1024 && fileLength > 0) {
                size = String.format("%dB", fileLength);
                size = size + "/10M";
            } else if (fileLength >= 1024 && fileLength < 1024 * 1024) {
                fileLength = fileLength / 1024;
                size = String.format("%dK", fileLength);
                size = size + "/10M";
            } else if (fileLength > 1024 * 1024) {
                fileLength = fileLength / 1024 / 1024;
                size = String.format("%dM", fileLength);
                size = size + "/10M";
            }
            // Rolls seconds into minutes: at 59 the increment gives 60, so minute goes up by one
            // and second resets, giving "01:00".
            second++;
            if (second == 60) {
                minute++;
                second = 0;
            }

            time = String.format("%02d:%02d", minute, second);
            tvSize.setText(size);
            tvTime.setText(time);
            // Reposts itself every 1000 ms until a stop, restart, cancel or failure removes it
            // with removeCallbacks.
            handler.postDelayed(timeRun, 1000);
        }
    };

    /**
     * Sets up and starts recording on a new thread so camera opening and prepare() stay off the
     * main thread. The outer check only shows a toast if a take is already running; all real work
     * happens under the activity monitor.
     */
    public void recorder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 与主线程的开始、停止、离开互斥：camera 和 recorder 只在持有这把锁时改动
                if (!recording) synchronized (VideoActivity.this) {
                    // Rechecks type after taking the lock, because a back press may already have
                    // cancelled.
                    if (type != IS_RECORDING) {
                        return; // 开始后还没录上就已退出页面
                    }
                    try {
                        // The preview camera is released because the recorder gets a freshly
                        // opened and unlocked camera of its own.
                        if (camera != null) {
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        recorder = new MediaRecorder(); // 创建mediaRecorder对象
                        myRecVideoFile = new File(fileName);
                        // Creates the parent folders and an empty file when the path does not
                        // exist yet.
                        if (!myRecVideoFile.exists()) {
                            System.out.println(myRecVideoFile.getParentFile());
                            Log.e("TAG", "myRecVideoFile == " + myRecVideoFile.toString());
                            Log.e("TAG", "myRecVideoFile.getParentFile() === " + myRecVideoFile.getParentFile().toString());
                            myRecVideoFile.getParentFile().mkdirs();
                            myRecVideoFile.createNewFile();
                        }

                        recorder.reset();

                        // Uses the same front-then-back choice as the preview, and the toast shows
                        // the chosen index.
                        int cameraIndex = findFrontCamera();
                        if (cameraIndex == -1) {
                            showToast("您的手机不支持前置摄像头");
                            cameraIndex = findBackCamera();
                            showToast(cameraIndex + "");
                        }


                        if (cameraIndex == -1) {
                            showToast("您的手机不支持摄像头");
                        } else {
                            camera = Camera.open(cameraIndex);
                            // A non-empty "big_window" extra skips the 90-degree display rotation.
                            if (getIntent().hasExtra("big_window") && !TextUtils.isEmpty(getIntent().getStringExtra("big_window"))){

                            }else {
                                camera.setDisplayOrientation(90);
                            }
                            // The camera must be unlocked before setCamera, so that the recorder
                            // can take control of it.
                            camera.unlock();
                            recorder.setCamera(camera);

                            // The recorder draws its preview on the same surface the preview
                            // camera used.
                            recorder.setPreviewDisplay(mSurfaceHolder.getSurface());

                            // 这两项需要放在setOutputFormat之前

                            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                            // MediaRecorder requires sources before setOutputFormat, and encoders,
                            // output file and limits after it and before prepare(); a different
                            // order throws IllegalStateException, which is caught below.
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                            // 设置录制完成后视频的封装格式THREE_GPP为3gp.MPEG_4为mp4
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                            // Only the frame rate is taken from the 480p profile; size and bitrate
                            // keep the recorder defaults.
                            recorder.setVideoFrameRate(mProfile.videoFrameRate);
                            //设置音频编码方式
                            recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
                            //设置视频编码方式
                            recorder.setVideoEncoder(android.media.MediaRecorder.VideoEncoder.H264);

                            recorder.setOutputFile(myRecVideoFile.getAbsolutePath());
                            // The recorder stops writing by itself once either limit is reached.
                            recorder.setMaxFileSize(maxSize);// 设置录像最大值
                            recorder.setMaxDuration(maxTime);// 设置持续时间最大值
                            // Stores a 270-degree rotation hint in the MP4, so players turn the
                            // portrait recording upright.
                            recorder.setOrientationHint(270);

                            recorder.prepare();
                            recorder.start(); // 开始录制
                            // The ticker is posted through the main-thread handler, and recording
                            // is set to true only after start() succeeds.
                            handler.post(timeRun);
                            recording = true; // 正在录制
                            type = IS_RECORDING;
                        }
                    } catch (IOException | RuntimeException e) {
                        // IO 出错、相机被占用（Camera.open）或录制器准备、开始失败
                        e.printStackTrace();
                        // Any failure undoes the partial setup, so the next Start begins from the
                        // idle state.
                        releaseMediaRecorder();
                        handler.removeCallbacks(timeRun);
                        minute = 0;
                        second = 0;
                        recording = false;
                        type = NO_RECORDING;
                        // Views may only be touched on the main thread, so the failure feedback is
                        // posted there.
                        runOnUiThread(recordFailed);
                    }
                } else {
                    // Reached when a take is already running.
                    showToast("视频录制中");
                }
            }
        }).start();
    }

    /**
     * 录制线程里的提示交给主线程显示
     */
    private void showToast(final String text) {
        // Toasts need a looper thread, so texts from the recording worker are posted to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 点击手机返回键
     */
    @Override
    public void onBackPressed() {
        // Releases the recorder and marks the state idle before the default back handling closes
        // the screen.
        cancelRecordVideo();
        super.onBackPressed();
    }

    @Override
    protected void onLoadStrError(String error, int code) {
        super.onLoadStrError(error, code);
        Log.e("TAG", "11111111");
        showLong(error);
        // Restores the Use button disabled by useThisVideo, so the user can retry the upload.
        btnUse.setEnabled(true);
        btnUse.setBackgroundResource(R.drawable.mo_btn_video_stop_bg);
        btnUse.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onLoadStrSuccess(Httpbackdata back, int code) {
        super.onLoadStrSuccess(back, code);
        // The upload response carries the stored file locations under "paths", which are forwarded
        // to Submit.
        String paths = back.getDataMapValueByKey("paths");
        Log.e("tagvideo", "paths == " + paths);
        Submit(paths);
    }

    private void Submit(final String paths) {
        DialogUtil.showLoadingDialog(this);
        String[] urlkeys = new String[]{"mod", "action", "u_token", "id", "path"};
        // Sends the uploaded paths with the record id from the "sqlist_id" extra and the current
        // user token.
        String[] urlvals = new String[]{"mysqlist", "SqlistOfSq", Global.getUtoken(), getIntent().getStringExtra("sqlist_id"), paths};

        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", urlkeys, urlvals, mHandler, new DefaultCallBack() {
            @Override
            public void loadSuccess(Httpbackdata back) {

                DialogUtil.stopDialog();
                renderView(back.getDataMap());
                String msgs = back.getDataMapValueByKey("msg");
                Intent intent = getIntent().putExtra("msgs", msgs);
                // Returns result code 5 with the server's "msg" as the "msgs" extra, then closes
                // the screen.
                setResult(5, intent);
                finish();
            }

            @Override
            public void loadError(String back) {

                DialogUtil.stopDialog();
                Toast.makeText(VideoActivity.this, back, Toast.LENGTH_SHORT).show();
                showLong(back);
            }
        });
    }

    /**
     * Handles no messages itself; it serves as the main-thread handler for the delayed notice and
     * the request callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);

        }
    };

    /**
     * Posted in onCreate 500 ms after creation to show the notice popup.
     */
    private Runnable showNotice = new Runnable() {
        @Override
        public void run() {
            showcompany();
        }

    };

    //拉取数据
    public void getContent() {
        // Fetches the record's "msg" text and shows it in tvMsg.
        String[] urlkeys = new String[]{"mod", "action", "u_token", "id"};
        String[] urlvals = new String[]{"mysqlist", "getQzOfLookXy", Global.getUtoken(), getIntent().getStringExtra("sqlist_id")};

        ThreadPoolUtils.getStrFromServer("https://api.example/api.php?_v=1", urlkeys, urlvals, mHandler, new DefaultCallBack() {

            @Override
            public void loadSuccess(Httpbackdata back) {
                String msg = back.getDataMapValueByKey("msg");
                tvMsg.setText(msg);
            }

            @Override
            public void loadError(String back) {

                showLong(back);
            }

        });
    }

}
