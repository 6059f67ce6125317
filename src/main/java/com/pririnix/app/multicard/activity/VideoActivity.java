/*
 * Records a video from the camera into an MP4 file, shows the elapsed time and file size while it
 * records, and then lets the user play it back, record it again or upload it. The field type holds
 * one of three states and decides what the start/stop button does. The SurfaceHolder callbacks
 * open a camera for the preview only. Starting a recording releases that camera and opens a new
 * one for MediaRecorder on a background thread, which locks the activity's monitor, as start,
 * stop, cancel and surfaceDestroyed do. The upload result reaches mhandler, is passed to
 * VideoUtils.onReturn, and the activity then finishes.
 */
package com.pririnix.app.multicard.activity;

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

import com.pririnix.app.R;
import com.pririnix.app.yewubanli.agency.AgencyActivity;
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
 * 类 <code>VideoActivity</code>视频录制
 */
public class VideoActivity extends CommonActivity implements SurfaceHolder.Callback {

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private LayoutInflater mLayoutInflater;
	private static int btnUseID;
	private static int btnStartStopID;
	private static int btnRestartID;

	private Button btnStartStop;
	private Button btnRestart;
	private Button btnUse;

	private RelativeLayout rl_bottom_btn;

	private Camera camera;
	/**
	 * States stored in type. The click handlers and switchButtonState branch on these values.
	 */
	private static final int NO_RECORDING = 0;
	private static final int IS_RECORDING = 1;
	private static final int TO_PLAY = 2;
	/**
	 * Points at fileName. It is reassigned by start, by the recorder thread and by the upload, and
	 * timeRun reads its length on every tick.
	 */
	private File myRecVideoFile;
	/**
	 * Non-null from the moment the recorder thread creates it until releaseMediaRecorder runs.
	 * Start and stop use this check to tell whether a recorder was set up.
	 */
	private MediaRecorder recorder;
	/**
	 * Created with the activity on the main thread, so timeRun, posted through it, can update the
	 * TextViews.
	 */
	private Handler handler = new Handler();

	/**
	 * Elapsed-time counters advanced by timeRun. They are reset to 0 wherever a recording ends.
	 */
	private int minute = 0;
	private int second = 0;
	private String time = "";
	private long fileLength;
	private String size = "";

	private TextView tvTime;
	private TextView tvSize;
	private TextView tvMsg;
	private String name = "";
	private String dir = "";
	private String msg = "";
	private String fileName;
	/**
	 * Written both on the main thread and on the recorder thread.
	 */
	public int type = NO_RECORDING;
	private String maxtime;                 //视频拍摄最长时间
	private String ywid;
	private int videoStatus;
	private String notice;
	private final int VIDEO_SUCCESS=1;
	private final int VIDEO_FAILURE=2;
	private TextView tv_pop;
	private TextView tv_dismiss;
	private PopupWindow WindowP;
	private VideoBean videoBean;
	private Object content;
	/**
	 * Default of 600,000 ms. onCreate replaces it with the bean's value in seconds times 1000, so
	 * "30" gives 30,000. The value is passed to setMaxDuration.
	 */
	private int maxTime=10*60*1000;//最长10分钟 ,单位毫秒
	/**
	 * 10,485,760 bytes, passed to setMaxFileSize. The "/10M" in timeRun's size label shows this
	 * limit.
	 */
	private int maxSize=10*1024*1024;//最大10M ,单位字节
	/**
	 * Set to true only after recorder.start() succeeds. The recorder thread reads it to refuse a
	 * second start, and surfaceDestroyed reads it to stop a recording that is running.
	 */
	private boolean recording;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each getter below is compared with "", so an empty value keeps the field's default.
		videoBean= (VideoBean) getIntent().getSerializableExtra("videoBean");
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.mo_video_activity);
		if(!videoBean.getMaxTime().equals("")){
			maxtime=videoBean.getMaxTime();
			maxTime=Integer.parseInt(maxtime)*1000;
		}
		if(!videoBean.getYwid().equals("")){
			ywid=videoBean.getYwid();
		}
		if(!videoBean.getMsg().equals("")){
			msg=videoBean.getMsg();
		}
		if(!videoBean.getNotice().equals("")){
			notice=videoBean.getNotice();
		}
		initViews();
		// fileName is fixed once for each activity, so a second recording overwrites the same file
		// after startRecordVideo deletes it.
		setSaveVideoPath();
		btnUse.setEnabled(true);
		btnUse.setBackgroundResource(R.drawable.mo_btn_video_stop_bg);
		btnUse.setTextColor(Color.parseColor("#ffffff"));
		// The notice popup appears 500 ms later, by which time the window has been attached so the
		// popup can be shown against its decor view.
		mHandler.postDelayed(showNotice, 500);
	}
	public void showcompany(){
		View outerView =mLayoutInflater.inflate(R.layout.pupo_enterpriseprofile, null);
		// The popup is built only once. The non-null background, together with outside-touchable,
		// lets a tap outside the popup dismiss it.
		if (WindowP==null){
			WindowP = new PopupWindow(outerView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			WindowP.setOutsideTouchable(true);
			WindowP.setFocusable(true);
			WindowP .setBackgroundDrawable(new BitmapDrawable());
		}
		WindowP.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		tv_dismiss =(TextView)outerView.findViewById(R.id.tv_dismiss);
		tv_pop=(TextView)outerView.findViewById(R.id.tv_pop);
		tv_pop.setText(notice);
		tv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowP.dismiss();
			}
		});
	}
	private void setSaveVideoPath() {
		// Gives a path such as Downloads dir + "//video_<current millis>.mp4".
		dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "//";
		name = "video_" + System.currentTimeMillis() + ".mp4";
		fileName = dir + name;
	}

	private void initViews() {
		mLayoutInflater = LayoutInflater.from(VideoActivity.this);
		mSurfaceView = (SurfaceView) findViewById(R.id.videoView);
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(VideoActivity.this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.setKeepScreenOn(true);

		tvTime = (TextView) findViewById(R.id.tv_video_time);
		tvSize = (TextView) findViewById(R.id.tv_video_size);
		tvMsg = (TextView) findViewById(R.id.tv_video_msg);

		rl_bottom_btn = (RelativeLayout) findViewById(R.id.rl_bottom_btn);

		btnUseID = R.id.btn_video_use;
		btnUse = (Button) findViewById(btnUseID);
		btnStartStopID = R.id.btn_video_start_stop;
		btnStartStop = (Button) findViewById(btnStartStopID);
		btnRestartID = R.id.btn_video_restart;
		btnRestart = (Button) findViewById(btnRestartID);

		btnStartStop.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// A click is handled only when ClickUtils.isFastClick returns true.
				if (ClickUtils.isFastClick()){
					if (type == NO_RECORDING) {
						startRecordVideo();
					}
					else if (type == IS_RECORDING) {
						stopRecordVideo();
					}
					else if (type == TO_PLAY) {
						playVideo();
					}
				}
			}

		});

		btnRestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restart works only after a recording has been stopped. startRecordVideo deletes
				// the earlier file first.
				if (type == TO_PLAY) {
					startRecordVideo();
				}

			}
		});

		btnUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == TO_PLAY) {
					useThisVideo();
				}
			}
		});

		// type starts as NO_RECORDING, so only the start button shows. Restart and Use stay hidden
		// until a recording stops.
		switchButtonState(type);
		tvMsg.setText(Html.fromHtml(msg));
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		if (camera == null) {
			// 取前置摄像头的编号
			int CameraIndex = findFrontCamera();
			if (CameraIndex == -1) {
				Toast.makeText(VideoActivity.this, "您的手机不支持前置摄像头", Toast.LENGTH_LONG).show();
				//找不到前置摄像头，直接取后置
				CameraIndex = findBackCamera();
			}
			Log.e("TAG","CameraIndex === "+CameraIndex);
			try {
				camera = Camera.open(CameraIndex);
				camera.setPreviewDisplay(mSurfaceHolder);
				camera.setDisplayOrientation(90);
			} catch (IOException | RuntimeException e) {
				// 相机被别的应用占用时 open 抛 RuntimeException
				e.printStackTrace();
				// After any IOException or RuntimeException, camera is left null, so
				// surfaceChanged skips the preview.
				if (camera != null) {
					camera.release();
				}
				camera = null;
			}
		}
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs after surfaceCreated and starts the preview only if a camera was opened.
		if (camera != null) {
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
	 * Maps a state to the button visibility and label. Values other than the three states change
	 * nothing.
	 */
	private void switchButtonState(int t) {
		if (t == IS_RECORDING) {
			btnRestart.setVisibility(View.GONE);
			btnUse.setVisibility(View.GONE);
			btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_stop_bg);
			btnStartStop.setText("停止");
		}
		else if (t == NO_RECORDING) {
			btnRestart.setVisibility(View.GONE);
			btnUse.setVisibility(View.GONE);
			btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_start_bg);
			btnStartStop.setText("开始");
		}
		else if (t == TO_PLAY) {
			btnRestart.setVisibility(View.VISIBLE);
			btnUse.setVisibility(View.VISIBLE);
			btnStartStop.setBackgroundResource(R.drawable.mo_btn_video_start_bg);
			btnStartStop.setText("查看");
		}
	}

	private void playVideo() {
		Log.e("TAG","fileName === "+fileName);
		Uri uri = Uri.fromFile(new File(fileName));
		Logger.e("zzzzzz",""+uri);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Log.v("URI:::::::::",uri.toString());
		intent.setDataAndType(uri, "video/mp4");
		startActivity(intent);
	}

	private void useThisVideo() {
		// The Use button is disabled and greyed so it cannot be tapped again during the upload.
		// onLoadStrError turns it back on.
		btnUse.setEnabled(false);
		btnUse.setBackgroundResource(R.drawable.mo_btn_video_stop_bgg);
		btnUse.setTextColor(Color.parseColor("#6C6266"));
		DialogUtil.showLoadingDialog(this);
		Logger.e("zzzzzzz","eeee3333333333333");
		myRecVideoFile = new File(fileName);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "mto_rz_shipin");
		params.put("action", "savemp4");
		params.put("ywid", ywid);
		params.put("u_token", Global.getUtoken());
		// The result arrives as a Message in mhandler.
		ThreadPoolUtils.uploadImg(myRecVideoFile,10,mhandler, params);

	}

	//开始录制
	private synchronized void startRecordVideo() {
		// Removes the file from any earlier take, so the size shown in timeRun starts from zero.
		myRecVideoFile = new File(fileName);
		myRecVideoFile.delete();
		//有录像
		if (recorder != null) {
			// 未点击停止录制，点击重置，使其回到未录制状态
			releaseMediaRecorder();
			minute = 0;
			second = 0;
			handler.removeCallbacks(timeRun);
			recording = false;
		}
		// Set before the thread starts. The thread returns without recording if type has changed
		// by the time it gets the lock, for example after back is pressed.
		type = IS_RECORDING;
		switchButtonState(type);
		recorder();
	}


	//停止录制
	private synchronized void stopRecordVideo() {
		// Releasing the recorder calls stop(), which finishes the MP4. When no recorder exists,
		// type keeps its current value and the buttons are only redrawn.
		if (recorder != null) {
			// 停止录制
			releaseMediaRecorder();
			minute = 0;
			second = 0;
			handler.removeCallbacks(timeRun);
			recording = false;
			type = TO_PLAY;
		}
		switchButtonState(type);
	}

	//取消录制，退出页面
	private synchronized void cancelRecordVideo() {
		// Being synchronized, this waits for a recorder thread that is in the middle of setup,
		// then releases what that thread created. NO_RECORDING makes a recorder thread that has
		// not yet got the lock return early.
		releaseMediaRecorder();
		handler.removeCallbacks(timeRun);
		minute = 0;
		second = 0;
		recording = false;
		type = NO_RECORDING;
		finish();
	}

	// 找前置摄像头
	private int findFrontCamera() {
		// Returns the index of the first front-facing camera, or -1 if there is none. On a device
		// whose cameras are [back, front] it returns 1.
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
				return camIdx;
			}
		}
		return -1;
	}
	// 找后置摄像头
	private int findBackCamera() {
		// The same search as findFrontCamera, for the first back-facing camera.
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras(); // get cameras number

		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo); // get camerainfo
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				// 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
				return camIdx;
			}
		}
		return -1;
	}

	/***
	 * 录制没能开始：按钮回到开始，并提示用户
	 */
	private Runnable recordFailed = new Runnable() {
		@Override
		public void run() {
			// Runs on the UI thread after the recorder thread has set type to NO_RECORDING, so the
			// start label comes back.
			switchButtonState(type);
			Toast.makeText(VideoActivity.this, "视频录制失败，请重新录制", Toast.LENGTH_LONG).show();
		}
	};

	/***
	 * 计时器
	 */
	private Runnable timeRun = new Runnable() {

		@Override
		public void run() {
			// Each tick reads the file length and formats it as whole B, K or M using integer
			// division. A length of 0 leaves the previous size string in place.
			fileLength = myRecVideoFile.length();
			if (fileLength < 1024 && fileLength > 0) {
				size = String.format("%dB/10M", fileLength);
			}
			else if (fileLength >= 1024 && fileLength < 1024 * 1024) {
				// For example, 2047 bytes becomes 1, shown as "1K/10M".
				fileLength = fileLength / 1024;
				size = String.format("%dK/10M", fileLength);
			}
			else if (fileLength >= 1024 * 1024) {
				// 1,572,864 bytes becomes 1, shown as "1M/10M".
				fileLength = fileLength / 1024 / 1024;
				size = String.format("%dM/10M", fileLength);
			}
			// The first tick runs as soon as recording starts, so the display shows 00:01 at once.
			// When second reaches 60 it rolls over into minute, so 00:59 is followed by 01:00.
			second++;
			if (second == 60) {
				minute++;
				second = 0;
			}
			time = String.format("%02d:%02d", minute, second);
			tvSize.setText(size);
			tvTime.setText(time);
			// Reposts itself every 1000 ms until a removeCallbacks(timeRun) call.
			handler.postDelayed(timeRun, 1000);
		}
	};



	/* 释放资源*/
	private void releaseMediaRecorder() {
		if (recorder != null) {
			// Listeners are removed before stop(), so the recorder makes no callbacks while it is
			// torn down.
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			recorder.setPreviewDisplay(null);
			// stop() throws a RuntimeException when too little data was recorded. The exception is
			// ignored so that release() and nulling always run.
			try {
				recorder.stop();
			}
			catch (Exception e) {
			}
			recorder.release();
			recorder = null;
		}
	}


	/***
	 * 录制视频
	 */
	public void recorder() {
		// Camera opening and MediaRecorder setup run on a new thread. The whole setup holds the
		// activity's monitor.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 与主线程的开始、停止、离开互斥：camera 和 recorder 只在持有这把锁时改动
				if (!recording) synchronized (VideoActivity.this) {
					if (type != IS_RECORDING) {
						return; // 开始后还没录上就已退出页面
					}
					try {
						// The preview camera must be released before the same camera can be opened
						// again for the recorder.
						if (camera != null) {
							camera.stopPreview();
							camera.release();
							camera = null;
						}

						recorder = new MediaRecorder();
						myRecVideoFile = new File(fileName);
						// Creates the parent directories and an empty file when the output file
						// does not exist.
						if (!myRecVideoFile.exists()) {
							System.out.println(myRecVideoFile.getParentFile());
							Log.e("TAG","myRecVideoFile == "+""+myRecVideoFile.toString());
							Log.e("TAG","myRecVideoFile.getParentFile() === "+""+myRecVideoFile.getParentFile().toString());
							myRecVideoFile.getParentFile().mkdirs();
							myRecVideoFile.createNewFile();

						}
						recorder.reset();
						int cameraIndex = -1;
						// Chooses the camera the same way surfaceCreated does: front first, then
						// back.
						cameraIndex = findFrontCamera();
						if (cameraIndex == -1) {
							// Toast 只能在主线程显示
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(VideoActivity.this, "您的手机不支持前置摄像头", Toast.LENGTH_LONG).show();
								}
							});
							cameraIndex = findBackCamera();
							final int backIndex = cameraIndex;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Shows the index of the back camera.
									Toast.makeText(VideoActivity.this,backIndex+"",Toast.LENGTH_LONG).show();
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
						}
						else {
							camera = Camera.open(cameraIndex);
							// The camera is rotated 90 degrees unless the intent carries a
							// non-empty "big_window" extra.
							if(!getIntent().hasExtra("big_window") || TextUtils.isEmpty(getIntent().getStringExtra("big_window")))
								camera.setDisplayOrientation(90);
							// The camera must be unlocked before MediaRecorder.setCamera can use
							// it.
							camera.unlock();
							recorder.setCamera(camera);
							recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
							// MediaRecorder needs this order: sources, then output format, then
							// encoders and output file, then prepare and start. Any other order
							// throws IllegalStateException.
							recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
							recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
							recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

							// Only the frame rate is taken from the 480p profile. Video size and
							// bit rate are left to the recorder's defaults.
							CamcorderProfile mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
							recorder.setVideoFrameRate(mProfile.videoFrameRate);
							recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
							recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

							recorder.setOutputFile(myRecVideoFile.getAbsolutePath());
							// The recorder stops writing on its own when either limit is reached.
							recorder.setMaxFileSize(maxSize);
							recorder.setMaxDuration(maxTime);
							// Tags the file so players rotate it 270 degrees to show it in
							// portrait.
							recorder.setOrientationHint(270);
							recorder.prepare();
							recorder.start();
							// The timer and the recording flag are set only after start()
							// succeeds. The post runs timeRun on the main thread.
							handler.post(timeRun);
							recording = true;
							type = IS_RECORDING;
						}
					}
					catch (IOException | RuntimeException e) {
						// IO 出错、相机被占用（Camera.open）或录制器准备、开始失败
						e.printStackTrace();
						// Any failure during setup undoes the partial state, returns to
						// NO_RECORDING and posts recordFailed to the UI thread.
						releaseMediaRecorder();
						handler.removeCallbacks(timeRun);
						minute = 0;
						second = 0;
						recording = false;
						type = NO_RECORDING;
						runOnUiThread(recordFailed);
					}
				}
				else {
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
	@Override
	public void onBackPressed() {
		// The recording is cancelled before the default back handling runs.
		cancelRecordVideo();
		super.onBackPressed();
	}
	private  Runnable showNotice=new Runnable() {
		@Override
		public void run() {
			showcompany();
		}
	};
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	/**
	 * Receives the upload result. A positive what means success, with an Httpbackdata payload.
	 * Otherwise the error path runs only when obj is a non-empty String, and it also opens
	 * AgencyActivity.
	 */
	protected android.os.Handler mhandler = new android.os.Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			DialogUtil.stopDialog();
			if(msg.what>0){
				onLoadStrSuccess((Httpbackdata)msg.obj,msg.what);
			}else{
				if(msg.obj!=null && msg.obj instanceof String && !TextUtils.isEmpty(msg.obj.toString())){
					onLoadStrError(msg.obj.toString(),msg.what);
					startActivity(new Intent(VideoActivity.this, AgencyActivity.class));
					finish();
				}
			}
		}
	};
	@Override
	protected void onLoadStrError(String errmsg, int what) {
		super.onLoadStrError(errmsg, what);
		Logger.e("zzzzzzzzzzz","qqqqqqqqq");
		showLong(errmsg);
		btnUse.setEnabled(true);
		btnUse.setBackgroundResource(R.drawable.mo_btn_video_stop_bg);
		btnUse.setTextColor(Color.parseColor("#ffffff"));
		videoStatus=VIDEO_FAILURE;
		VideoUtils.onReturn(videoStatus,errmsg);
		finish();

	}
	@Override
	protected void onLoadStrSuccess(Httpbackdata obj, int what) {
		super.onLoadStrSuccess(obj, what);
		Logger.e("zzzzzzzzzzz","sssssssss");
		videoStatus=VIDEO_SUCCESS;
		VideoUtils.onReturn(videoStatus,obj.getDataMapValueByKey("msg"));
		finish();
	}
	/**
	 * Sends the given path with the user token and ywid. The callback closes the dialog, reports
	 * success or failure through VideoUtils.onReturn, and finishes the activity.
	 */
	private void Submit(String path) {

		DialogUtil.showLoadingDialog(VideoActivity.this);

		String[] keys = new String[]{"mod", "action", "u_token", "ywid","path"};
		String[] vals = new String[]{"rz_shipin", "savemp4", Global.getUtoken(), ywid,path};
		ThreadPoolUtils.getStrFromServer("https://video.example/api.php?_v=1", keys, vals, mHandler, new DefaultCallBack() {
			@Override
			public void loadSuccess(Httpbackdata data) {
				DialogUtil.stopDialog();
				renderView(data.getDataMap());
				String msg=data.getDataMapValueByKey("msg");
				videoStatus=VIDEO_SUCCESS;
				VideoUtils.onReturn(videoStatus,msg);
				finish();

			}

			@Override
			public void loadError(String error) {
				DialogUtil.stopDialog();
				videoStatus=VIDEO_FAILURE;
				VideoUtils.onReturn(videoStatus,error);
				finish();

			}
		});
	}

	/**
	 * Fetches text for ywid and puts its "msg" value into tvMsg. An error string is passed to
	 * showLong.
	 */
	public void getContent() {

		String[] keys = new String[]{"mod", "action", "u_token", "ywid"};
		String[] vals = new String[]{"rz_shipin", "index", Global.getUtoken(), ywid};
		ThreadPoolUtils.getStrFromServer("https://video.example/api.php?_v=1", keys, vals, mHandler, new DefaultCallBack() {
			@Override
			public void loadSuccess(Httpbackdata data) {
				String msg = data.getDataMapValueByKey("msg");
				tvMsg.setText(msg);
			}

			@Override
			public void loadError(String error) {
				showLong(error);
			}
		});
	}
}
