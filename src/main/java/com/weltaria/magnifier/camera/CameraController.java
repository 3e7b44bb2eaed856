/*
 * Drives the device camera for a magnifier preview: it opens and configures the camera when the
 * surface is created, releases it when the surface is destroyed, and applies zoom, torch and
 * negative-colour toggles in between. All state is static, so every instance shares one camera,
 * one Parameters object and the last saved file's name and path. Each setting change reads the
 * parameters, edits them, writes them back, restarts the preview and starts a new focus pass. A
 * photo is taken only after FocusCallback has recorded a successful focus, and its JPEG goes
 * through PhotoSaveTask, saveImage and PhotoResultHandler.
 */
package com.weltaria.magnifier.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import com.weltaria.magnifier.main.MainActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相机控制器
 *
 */
public class CameraController implements Camera.PictureCallback, SurfaceHolder.Callback {

	/** 相机实例 */
	public static Camera camera = null;
	
	/** 相机屏幕显示参数接口实例*/
	private static Camera.Parameters parameters;
	
	/** 定义是否开启预览 */
	private static boolean previewRunning = false;
	
	/** 反色特效模式 */
	public static String negativeEffect = Camera.Parameters.EFFECT_NEGATIVE;
	
	/** 无特效模式，默认使用 */
	public static String noEffect = Camera.Parameters.EFFECT_NONE;
	
	/** 默认没对焦 */
	static boolean focusSucceeded = false;
	
	/** 拍照照片的默认保存文件名 */
	static String fileName = null;
	
	/** 照片保存的路径 */
	static String filePath = null;
	
	/** APP主活动的Context */
	static Context context;
	
	/** 拍照结果的处理 Handler */
	static Handler resultHandler = new PhotoResultHandler();
	
	/** 拍照回调 */
	private static Camera.PictureCallback pictureCallback = null;
	
	/** 快门回调 */
	private static Camera.ShutterCallback shutterCallback = null;
	
	/** 预览尺寸 */
	private static Camera.Size previewSize;
	
	/** 照片尺寸 */
	private static Camera.Size pictureSize;
	
	/** SurfaceView持有者SurfaceHolder */
	private static SurfaceHolder surfaceHolder;
	
	/** 获得单个静态实例，全局使用*/
	private static ImageUtils imageUtils;
	
	/** 快门提示音 */
	static ToneGenerator toneGenerator;
	
	/** 屏幕实例对象 */
	private static Display display =null;
	
	/** 自动聚焦的回调函数 */
	private static Camera.AutoFocusCallback autoFocusCallback;

	
	/**
	 * 构造函数
	 * @param contextIn 相机所用的相机类对象的上下文实例
	 * @param holder 添加的SurfaceHolder
	 */
	public CameraController(Context contextIn, SurfaceHolder holder) {
		// Only shared state is recorded here; the camera is opened later by surfaceCreated, and
		// display must already be set because openCamera reads its height.
		context = contextIn;
		imageUtils = new ImageUtils();
		surfaceHolder = holder;
		display = ((WindowManager) contextIn
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics size = new DisplayMetrics();
		display.getMetrics(size);
	}
	/**
	 * 切换闪光灯
	 * @param camera
	 */
	public void toggleFlash(Camera camera) {
		// Torch goes to off, and off or no mode goes to torch; any other mode stays as it is, but
		// the parameters are still written back and the preview is restarted.
		if (camera != null) {
			parameters = camera.getParameters();
		
			try {
				String flashMode = parameters.getFlashMode();
				if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				} else if (flashMode == null
						|| flashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				camera.setParameters(parameters);
				// Restarting the preview and focusing again after a change keeps previewRunning
				// true, which tells releaseCamera to stop the preview.
				camera.startPreview();
				// 重新自动对焦
				triggerAutoFocus();
				previewRunning = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 负责加载缩放比例
	 * @param camera
	 * @param value
	 */
	public void applyZoom(Camera camera, int value) {

		if (camera != null) {
			parameters = camera.getParameters();
			// supportsZoom reads the shared parameters field, so the refresh just above must come
			// first.
			if (!supportsZoom()) {
				Toast toast = Toast.makeText(context, "\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u53d8\u7126!",
						200);
				toast.show();
			} else {
				try {
					// 缩放效果
					int max = parameters.getMaxZoom();
					// value is a percentage of the maximum zoom, using integer division: value 50
					// with max 30 gives 15, and value 33 with max 10 gives 3, so values from 0 to
					// 100 land in 0 to max.
					int zoom = value * max / 100;
					parameters.setZoom(zoom);
					camera.setParameters(parameters);
					camera.startPreview();
					// 重新自动对焦
					triggerAutoFocus();
					previewRunning = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 相机打开方法
	 * @return true 为相机已打开
	 */
	public boolean openCamera() {
		boolean success = false;
		if (camera == null) {
			try {
				// An open camera is reused and only reconfigured; if the default open throws, the
				// highest camera index is tried, and with no cameras a toast is shown and false
				// returned.
				camera = Camera.open();
			} catch (RuntimeException e) {
				e.printStackTrace();
				if (Camera.getNumberOfCameras() > 0) {
					try {
						camera = Camera.open(Camera.getNumberOfCameras() - 1);
					} catch (Exception e1) {
						e1.printStackTrace();
						return success;
					}
				} else {
					Toast toast = Toast.makeText(context,
							"\u6444\u50cf\u5934\u6253\u5f00\u5931\u8d25", 200);
					toast.show();
					return success;
				}
			}
		}
		if (camera != null) {

			parameters = camera.getParameters();

			// 判断设备是否支持缩放
			if (!supportsZoom()) {
				
				Toast toast = Toast.makeText(context, "\u60a8\u7684\u624b\u673a\u4e0d\u652f\u6301\u53d8\u7126!",
						200);
				toast.show();
			} else {
				parameters.setZoom(50);
			}
			
			// 设置预览的帧率
			parameters.setPreviewFrameRate(3);
			// 设置预览格式，失败时改用NV16
			try {
				// If the JPEG setter throws, NV16 is set instead.
				parameters.setPreviewFormat(ImageFormat.JPEG);

			} catch (Exception e) {
				parameters.setPreviewFormat(ImageFormat.NV16);
			}
			
			// 设置闪光灯的模式为 关
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			
			// 设置颜色特效为无
			parameters.setColorEffect(noEffect);
			
			// 设置图片的品质要求
			parameters.set("jpeg-quality", 80);
			
			// 选择最合适的图片尺寸
			pictureSize = CameraSizeChooser.getInstance()
					.chooseOptimalPictureSize(
							parameters.getSupportedPictureSizes(), 800);
			
			// 选择合适的预览窗口，高度为屏幕高度的高度
			previewSize = CameraSizeChooser.getInstance()
					.chooseOptimalPreviewSize(
							parameters.getSupportedPreviewSizes(),
							display.getHeight());
			// Both choosers sort the list by width, in place, and take the first size that is
			// wider than the target and whose width/height is within 0.2 of 1.3, or else the
			// widest. For example, with a 1280 display height and sizes 640x480, 1280x720 and
			// 1600x1200, the preview is 1600x1200. An empty list gives null, and the camera's own
			// size is then kept.
			if (previewSize != null) {
				parameters.setPreviewSize(previewSize.width, previewSize.height);
			}

			if (pictureSize != null) {
				parameters.setPictureSize(pictureSize.width, pictureSize.height);
			}

			// 设置照片旋转角度
			parameters.setRotation(90);
			camera.setParameters(parameters);
			try {
				// If the holder cannot be attached, false is returned and surfaceCreated finishes
				// the activity.
				camera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e1) {
				Toast toast = Toast.makeText(context, "\u9884\u89c8\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u8bd5\uff01",
						200);
				toast.show();
				return success;
			}
			
			// 设置预览方向
			setCameraOrientation(camera, 90);
			
			// 开始预览
			camera.startPreview();
			
			// 自动聚焦
			triggerAutoFocus();
			previewRunning = true;

			success = true;
		}
		return success;
	}

	/**
	 * 保存图片
	 * @param bytes 图像的字节数组信息
	 * @return 是否保存成功
	 */
	public boolean saveImage(byte[] bytes) {
		// 用拍照时间进行默认命名
		fileName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date(System.currentTimeMillis()));
		
		//将文件路径存到全局变量
		filePath = imageUtils.getOrCreateDirectory(Environment
				.getExternalStorageDirectory(), "weltaria/magnifier")
				+ "/" + fileName + ".jpg";
		//将字节数组解码为位图到存储文件
		Bitmap curBitmap = BitmapFactory.decodeByteArray(bytes, 0,
				bytes.length);
		//将位图旋转90度，预览窗口与文件旋转方向一致
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.setRotate(90, curBitmap.getWidth(), curBitmap.getHeight());
		// 应用校正矩阵
		curBitmap = Bitmap.createBitmap(curBitmap, 0, 0,
				curBitmap.getWidth(), curBitmap.getHeight(), matrix, true);
		boolean success = true;
		// The name has one-second resolution, so two saves in the same second share a path and the
		// later one overwrites the file.
		File saveFile = new File(filePath);
		BufferedOutputStream curOutputStream;
		// A failed compress, or any IOException while opening, writing or closing the file,
		// reports failure to the caller.
		try {
			// The file is written at full JPEG quality; the method returns what compress returns,
			// or false if opening, writing or closing throws.
			curOutputStream = new BufferedOutputStream(new FileOutputStream(
					saveFile));
			// JPEG格式，质量为100%
			success = curBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					curOutputStream);
			// 关闭输出流
			curOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 拍照方法
	 */
	public void takePhoto() {
		// 设置自动对焦
		triggerAutoFocus();
		// autoFocus reports its result later through FocusCallback, so this check reads the flag
		// left by the last finished focus pass; when it is false, no picture is taken and nothing
		// is reported.
		if (focusSucceeded) {
			// The shutter callback plays a beep, no raw callback is set, and this object receives
			// the JPEG in onPictureTaken.
			camera.takePicture(new ShutterSoundCallback(this), null, this);
		}
	}
	
	/**
	 * 颜色特效切换
	 * @param camera
	 */
	public void toggleColorEffect(Camera camera) {
		if (camera != null) {
			parameters = camera.getParameters();
			try {
				String colorEffect = parameters.getColorEffect();
				// 当前为无特效，转换为反转色
				if (colorEffect.equals(noEffect)) {
					parameters.setColorEffect(negativeEffect);
				} else if (colorEffect.equals(negativeEffect)) {
					// 当前为反转色模式的话 ，转换为默认无色模式
					parameters.setColorEffect(noEffect);
				}
				camera.setParameters(parameters);
				camera.startPreview();
				// 重新自动对焦
				triggerAutoFocus();
				previewRunning = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On API level 8 and later this hands over to setDisplayOrientation with a fixed 90; on older
	 * levels it finds setDisplayOrientation by reflection, passes the given orientation and only
	 * logs failures.
	 */
	public void setCameraOrientation(Camera camera, int orientation) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			setDisplayOrientation(camera, 90);
		} else {
			if (camera != null) {
				try {
					Method method;

					method = camera.getClass().getMethod("setDisplayOrientation", int.class);

					if (method != null) {
						method.invoke(camera, orientation);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 开启自动对焦
	 */
	public void triggerAutoFocus() {
		if (camera != null) {
			// A new callback is made for each pass, and its result is stored in the static
			// focusSucceeded flag that takePhoto reads; exceptions from autoFocus are only logged.
			autoFocusCallback = new FocusCallback(this);
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Calls setDisplayOrientation by reflection, and any exception is ignored without logging.
	 */
	protected void setDisplayOrientation(Camera camera, int orientation) {
		// 设置相机预览角度
		Method method;
		try {
			
			method = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
			
			if (method != null) {
				
				method.invoke(camera, new Object[] { orientation });
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 判断是否支持变焦
	 * @return
	 */
	public boolean supportsZoom() {
		// A caller must fill the shared parameters field from the camera first; either smooth zoom
		// or plain zoom counts as support.
		return parameters.isSmoothZoomSupported() || parameters.isZoomSupported();
	}

	/**
	 * 释放相机
	 */
	public void releaseCamera() {
		
		// camera is set to null after release so that the next openCamera opens a fresh one.
		if (camera != null) {
			
			camera.setPreviewCallback(null);
			if (previewRunning) {
				camera.stopPreview();
				previewRunning = false;
			}
			camera.release();
			camera = null;
		}
	}

	/**
	 * 负责拍照成功并保存文件
	 * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[], android.hardware.Camera)
	 */
	@Override
	public void onPictureTaken(byte[] bytes, Camera camera) {
		// Only JPEG pictures are handed on, and saving is posted to resultHandler so it runs as a
		// later message on that handler's thread.
		Camera.Parameters parameters = camera.getParameters();
		//图片格式为JPEG时保存到文件
		if (parameters.getPictureFormat() == ImageFormat.JPEG) {
			resultHandler.post(new PhotoSaveTask(this, bytes));
		}
	}

	/**
	 *SurfaceView创建时调用，创建相机 
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// context must be a MainActivity, because a failed open finishes it.
		if (!openCamera()) {
			((MainActivity)context).finish();
		}
	}

	/**
	 * SurfaceView改变时调用
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * SurfaceView销毁时调用
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}
}
