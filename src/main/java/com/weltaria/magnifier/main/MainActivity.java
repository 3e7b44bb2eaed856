/*
 * Portrait camera magnifier screen. initViews exits when no camera is reported, turns on the share
 * button once a day has passed since the stored install time, paints a scaled placeholder bitmap
 * on the preview surface and registers a CameraController as that surface's callback. Zoom is a
 * 0–100 seek bar whose changes ProgressChangeListener passes to the controller, and the zoom
 * buttons step it by 10. onClick routes each toolbar tap to the controller or to an intent,
 * ignoring taps that come within 800 ms of the previous one.
 */
package com.weltaria.magnifier.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaria.common.MainAct;
import com.weltaria.magnifier.R;
import com.weltaria.magnifier.camera.CameraController;
import com.weltaria.magnifier.camera.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Portrait magnifier screen. cameraController is released and nulled in onStop and onDestroy, then
 * rebuilt in onResume.
 */
public class MainActivity extends MainAct implements View.OnClickListener {	
	/**
	 * Static, so the debounce interval in onClick is measured across every instance of this
	 * activity in the process. Zero means no click has been seen yet.
	 */
	private static long clickTime = 0L;	
	private static long previousClickTime = 0L;
  
  // user interface
	private ImageView captureButton;
	private ImageView stopButton;
	private ImageView flashButton;
	private ImageView filterButton;	
	private ImageView shareButton;
	private ImageView feedbackButton;
	
	private LinearLayout zoomInLayout;
	private LinearLayout zoomOutLayout;  
  
	private SeekBar zoomSeekBar;
  private TextView pauseText;
	private SurfaceView previewSurface;  
	private SurfaceHolder surfaceHolder;  

	private final boolean disabledFlag = false;
	/**
	 * initWindow sets these to the display width and nine tenths of its height. initViews sets
	 * them again to the full display size and scales the preview background to that.
	 */
	public  int screenWidth;
	public  int screenHeight;
	/**
	 * Package-visible because ProgressChangeListener reads it on every seek bar change. It is null
	 * after onStop or onDestroy until onResume builds a new one.
	 */
	CameraController cameraController;
	private List buttonList;
	private ImageUtils imageUtils;

	@Override
	protected void initContentView(){
		setContentView(R.layout.main);
	}

	@Override
	protected void initViews(){
		imageUtils = new ImageUtils();
		if(!imageUtils.hasCamera(getApplicationContext())){
			// System.exit runs right after show, so the process ends before super.initViews and
			// before any preview setup.
			Toast.makeText(getApplicationContext(),"相机故障！",200).show();
			System.exit(0);
		}
		super.initViews();
		long t = System.currentTimeMillis();
	// If no install time is stored, it defaults to now, giving 0. Once the gap reaches 86,400,000
	// ms (one day), ShowWeShare is saved as true. It stays true until GuideActivity runs again and
	// writes false.
	if((t - Long.parseLong(MyApplication.curApp()
	.getSharePrefParamValue("InstallationTime",String.valueOf(t)))) >= 24*60*60*1000){
			MyApplication.curApp().setSharePrefParamValue("ShowWeShare","true");
		}

		// get screen width and height
	Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// list of the toolbar buttons
		buttonList = new ArrayList();

		// user interface
		// set the preview surface view
		previewSurface = (SurfaceView) findViewById(R.id.surfaceview);
    
		Resources res = getResources();
		Bitmap prevBitmap = BitmapFactory.decodeResource(res,R.drawable.frame_start_iconset);
		prevBitmap = imageUtils.scaleBitmap(prevBitmap, screenWidth, screenHeight);
			
		previewSurface.setBackgroundDrawable(new BitmapDrawable(prevBitmap));
		previewSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder = previewSurface.getHolder();
  
	/* *
		* deprecated setting, but required on Android versions prior to 3.0
		*/
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
		
		// initilize the camrera;
		cameraController = new CameraController(this, surfaceHolder);
		surfaceHolder.addCallback(cameraController);
		
		// initialize the zoom seek bar
		initSeekBar();
		
		// user interface----ImageView
		captureButton = (ImageView) findViewById(R.id.capture);
		stopButton = (ImageView) findViewById(R.id.stop);
		flashButton = (ImageView) findViewById(R.id.flash);
		filterButton = (ImageView) findViewById(R.id.filter);
		shareButton = (ImageView) findViewById(R.id.share);
		feedbackButton = (ImageView) findViewById(R.id.feedback);
		pauseText = (TextView) findViewById(R.id.title_left);
		zoomInLayout=	(LinearLayout) findViewById(R.id.zoomIn);
		zoomOutLayout= (LinearLayout) findViewById(R.id.zoomOut);
	
		// Only these five go into buttonList. feedbackButton, pauseText and the zoom layouts get
		// click listeners but are left out.
		buttonList.add(stopButton);
		buttonList.add(flashButton);
		buttonList.add(filterButton);		
		buttonList.add(captureButton);
		buttonList.add(shareButton);
		
		// set onclick listern
		captureButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		pauseText.setOnClickListener(this);
		zoomInLayout.setOnClickListener(this);
		zoomOutLayout.setOnClickListener(this);
    
		// if no flash in the cell
		if (!imageUtils.hasFlash(getApplicationContext())) {
			flashButton.setVisibility(View.GONE);
		}
		
		// set visibility of weshare btn
		if(Boolean.parseBoolean(MyApplication.curApp().
		getSharePrefParamValue("ShowWeShare","false"))){
			shareButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected boolean initWindow(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		// Example: a 1080 x 1920 display gives 1080 x 1728, since 1920 * 9 / 10 = 1728 in integer
		// math.
		screenHeight = display.getHeight() * 9 / 10;
		return super.initWindow();		
	}
  
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}
   
	private void initSeekBar(){
		// The bar runs 0–100 and starts at 40. ProgressChangeListener sends each new value to
		// applyZoom, including values set by the zoom buttons.
		zoomSeekBar = (SeekBar) findViewById(R.id.seekBar);		
		// 拖拽条外观
		zoomSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar));
		// 拖拽条滑块外观
		zoomSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_button));
		// 缩放级别
		zoomSeekBar.setMax(100);
		// 设置缺省位置
		zoomSeekBar.setProgress(40);		
		// 进度监听事件
		zoomSeekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));		
	}
	
	/* *
	 * add onclick event for Button
	 */
	@Override 
	public void onClick(View v){
		// avoid two button pressed at the same time 
		clickTime = System.currentTimeMillis(); 
		// The first click ever counts as coming 801 ms after a last one, so it is not ignored.
		if(0 == previousClickTime){
			previousClickTime = clickTime - 801L;
		}
		
	// Example: taps at 1000 and 1500 ms give 500, so the second tap is ignored. previousClickTime
	// still moves to 1500, so tapping steadily faster than every 800 ms keeps being ignored.
	long timeInterval =	clickTime - previousClickTime; 
		previousClickTime = clickTime;
		if (timeInterval > 800L){
			switch(v.getId()){
						  
				case R.id.capture:
					Toast.makeText(getApplicationContext(),"开始拍照，请保持手机平稳。",200).show();
					cameraController.takePhoto();
					break;		           

				// Like the stop button, this only asks for autofocus, but it checks for a null
				// controller first.
				case R.id.title_left:
					if (cameraController != null){
						cameraController.triggerAutoFocus();
					}
					break;
						
				case R.id.flash:
					cameraController.toggleFlash(CameraController.camera);					
					break;
                    
				case R.id.share:
					// Using the following line to access the website
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri uri  = Uri.parse("http://www.share-download.example/download.sdo?refcode=REFERRAL_CODE");
					intent.setData(uri);
					startActivity(intent);
					break;
						
				case R.id.feedback:
					com.weltaria.common.CommonUtils.showFeedback(this);
					break;

				case R.id.zoomIn:
				case R.id.zoomOut:
				case R.id.stop:
					if(v.getId() == R.id.zoomOut){
						if(zoomSeekBar != null){
							int i = zoomSeekBar.getProgress();
							// Steps down by 10 only when above 10: 40 becomes 30, 15 becomes 5,
							// and 10 or less stays put. setProgress on a changed value also fires
							// ProgressChangeListener, so applyZoom runs there and again on the
							// next line.
							if(i > 10){
								zoomSeekBar.setProgress(i - 10);		
							}
							cameraController.applyZoom(CameraController.camera, zoomSeekBar.getProgress());
						}
					}
					else if(v.getId() == R.id.zoomIn){
						if(zoomSeekBar != null){
							int i = zoomSeekBar.getProgress();
							// Progress can't exceed the max, so this always steps. SeekBar clamps
							// the value, so 95 becomes 100 and 100 stays 100.
							if(i <= zoomSeekBar.getMax()){
								zoomSeekBar.setProgress(i + 10);		
							}
							cameraController.applyZoom(CameraController.camera, zoomSeekBar.getProgress());
						}					
					}else if(v.getId() == R.id.stop){
						cameraController.triggerAutoFocus();
					}
					break;
						
				case R.id.filter:
					cameraController.toggleColorEffect(CameraController.camera);
					break;
				
				default:
					break;
			}
		}
	}  

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy(){
		if (null != cameraController){
			cameraController.releaseCamera();
			cameraController = null;
		}
	  super.onDestroy();
	}
  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
  	return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause(){  
		super.onPause();
	}

	@Override
	public void onResume(){
		// 打开相机
		if (null == cameraController){
			// Runs only when onStop or onDestroy has nulled the controller, or none was built. A
			// new controller is registered for surface events, and if openCamera reports failure
			// the screen is finished.
			cameraController = new CameraController(this, surfaceHolder);
			surfaceHolder.addCallback(cameraController);
			if (!cameraController.openCamera())
			{
				finish();
			}
		}
		super.onResume();
	}  

	@Override
	public void onStop(){
		// 释放相机
		if (null != cameraController){
			// Releases the camera while the activity is not visible and stops its surface
			// callbacks; the null makes onResume reopen it with a new controller.
			cameraController.releaseCamera();
			surfaceHolder.removeCallback(cameraController);
			cameraController = null;
		}
		super.onStop();
  }
}
