/*
 * Shows the back camera's preview turned to portrait in a SurfaceView, forwards preview frames and
 * JPEG pictures to a DataListeners, and focuses on the spot the user touches. init opens the
 * camera and registers the surface callbacks. onMeasure picks the preview size and sizes the view
 * to match. surfaceChanged applies the parameters and starts the preview, and surfaceDestroyed
 * releases the camera. setDataListeners must be called before the first frame or picture arrives,
 * because both callbacks forward to the listener without a null check.
 */
package com.calbeza.helpers;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.calbeza.listeners.DataListeners;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * The side of the focus square, plus the limits of the camera's area coordinate space, where
	 * -1000..1000 spans the whole field of view on both axes.
	 */
	private static final int FOCUS_SQR_SIZE = 100;
	private static final int FOCUS_MAX_BOUND = 1000;
	private static final int FOCUS_MIN_BOUND = -1000;
	private static final double PREVIEW_SIZE_FACTOR = 1.3;
	private static final String TAG = "CameraPreview";
	private List<Camera.Size> mSupportedPreviewSizes;
	private Camera.Size mPreviewSize;
	private Camera.Area mFocusArea;
	/**
	 * This list holds the single mFocusArea. Changing that area's rect in setFocusBound therefore
	 * changes what handleFocus passes to setFocusAreas.
	 */
	private ArrayList<Camera.Area> mFocusAreas = null;
	private Context mContext;
	boolean qOpened;
	private boolean meteringAreaSupported;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	int sizewidth, sizeheight;
	private Matrix matrix;

	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				Log.e("Main", "auto focus success");
			}

		}
	};

	Camera.PictureCallback callback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {
			dataListeners.onPictureTaken(data);

		}

	};
	private DataListeners dataListeners;

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CameraView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	public void init(Context context) {
		mContext = context;
		qOpened = false;
		try {
			mCamera = Camera.open();
			qOpened = (mCamera != null);
			// A weight of 1000 is the highest Camera.Area allows. The rect starts empty and is
			// filled by setFocusBound.
			mFocusArea = new Camera.Area(new Rect(), 1000);

			mFocusAreas = new ArrayList<Camera.Area>();
			mFocusAreas.add(mFocusArea);
			// If no camera was opened, mCamera is null and this call throws. The catch then skips
			// registering the holder callback, so no surface callbacks reach this view.
			// mSupportedPreviewSizes also stays null, and onMeasure keeps the default measure.
			mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
			matrix = new Matrix();

			mHolder = getHolder();
			mHolder.addCallback(this);

			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (Exception e) {
			Toast.makeText(context, "Camera not available", Toast.LENGTH_SHORT).show();
			return;
		}

	}

	private void setCameraProperties() {
		Camera.Parameters cameraParameters = mCamera.getParameters();

		if (cameraParameters == null) {
			return;
		}
		if (cameraParameters.getMaxNumMeteringAreas() > 0)
			meteringAreaSupported = true;

		// The JPEG rotation and the display orientation of 90 degrees both match a device held in
		// portrait.
		cameraParameters.set("orientation", "portrait");

		cameraParameters.setRotation(90);

		// mPreviewSize is chosen in onMeasure. If it is still null this line throws;
		// surfaceChanged catches and logs that, and the preview stays stopped.
		cameraParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

		cameraParameters.setPictureFormat(ImageFormat.JPEG);

		if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO))
			cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

		mCamera.setDisplayOrientation(90);

		Camera.Size largest = Collections.max(cameraParameters.getSupportedPictureSizes(), new CompareSizesByArea());
		mCamera.setParameters(cameraParameters);

		startCameraPreview();
	}

	/**
	 * Picks the supported preview size with the largest area that is no more than 1.3 times the
	 * view on each side, or else the first supported size. Example: a 1000 x 600 view allows up to
	 * 1300 x 780, so 1280 x 720 qualifies and 1920 x 1080 does not.
	 */
	private Camera.Size getOptimalSize() {
		Camera.Parameters cameraParameters = mCamera.getParameters();
		Camera.Size s = null;
		Log.i(CameraView.class.getSimpleName(), "window width: " + getWidth() + ", height: " + getHeight());
		for (Camera.Size size : cameraParameters.getSupportedPreviewSizes()) {
			if (size.width <= PREVIEW_SIZE_FACTOR * getWidth()
					&& size.height <= PREVIEW_SIZE_FACTOR * getHeight()) {
				if (s == null) {
					s = size;
				} else {
					int resultArea = s.width * s.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea)
						s = size;
				}
			}

		}

		if (s == null)
			s = cameraParameters.getSupportedPreviewSizes().get(0);

		Log.i(CameraView.class.getSimpleName(), "Using PreviewSize: " + s.width + " x " + s.height);
		return s;
	}

	/**
	 * Opens the camera again when the surface comes back after surfaceDestroyed released it.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				Toast.makeText(mContext, "Camera not available", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mHolder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			mCamera.stopPreview();

		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}

		try {
			setCameraProperties();

		} catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage());
		}
	}

	public void startCameraPreview() {

		// start preview with new settings
		try {

			mCamera.setPreviewDisplay(mHolder);
			// Registering this view as the preview callback sends every frame through
			// onPreviewFrame to dataListeners.
			mCamera.setPreviewCallback(this);

			mCamera.startPreview();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels any pending autofocus first. The touch is turned into the sensor's area coordinates,
	 * which the preview shows turned by 90 degrees: the view's top edge is the sensor's left edge
	 * and its right edge the sensor's top. A touch is ignored unless its whole square stays within
	 * -1000..1000.
	 */
	private void handleFocus(Camera.Parameters param, MotionEvent e) {

		mCamera.cancelAutoFocus();
		// Example: a touch at the view's center maps to (0, 0) and gives a rect of -50..50 on both
		// axes. A touch 10 px from the top of a 1000 px tall view maps to -980, so its left edge
		// at -1030 falls outside and the touch is dropped.
		if (!setFocusBound(FOCUS_MIN_BOUND + e.getY() * (FOCUS_MAX_BOUND - FOCUS_MIN_BOUND) / getHeight(),
				FOCUS_MAX_BOUND - e.getX() * (FOCUS_MAX_BOUND - FOCUS_MIN_BOUND) / getWidth()))
			return;

		List<String> focusModes = param.getSupportedFocusModes();

		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

			param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

			Log.d(TAG, "" + mFocusAreas.size());
			param.setFocusAreas(mFocusAreas);

			mCamera.setParameters(param);
			mCamera.autoFocus(autoFocusCallback);

		}
	}

	private boolean setFocusBound(final float x, final float y) {

		int left, right, top, bottom;
		// Integer division gives a half side of 50, so the square is 100 units wide and centered
		// on (x, y). Each float edge is cut toward zero when cast to int.
		left = (int) (x - FOCUS_SQR_SIZE / 2);
		right = (int) (x + FOCUS_SQR_SIZE / 2);

		top = (int) (y - FOCUS_SQR_SIZE / 2);
		bottom = (int) (y + FOCUS_SQR_SIZE / 2);

		if (FOCUS_MIN_BOUND <= left && left <= FOCUS_MAX_BOUND && FOCUS_MIN_BOUND <= right
				&& right <= FOCUS_MAX_BOUND && FOCUS_MIN_BOUND <= top && top <= FOCUS_MAX_BOUND
				&& FOCUS_MIN_BOUND <= bottom && bottom <= FOCUS_MAX_BOUND) {

			mFocusArea.rect.set(left, top, right, bottom);

		} else {
			return false;
		}
		return true;
	}

	/**
	 * The preview callback is cleared before release so no frame reaches a released camera.
	 * Until surfaceCreated opens it again, only takePicture and stopPreview check mCamera for null.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w,
			int h) {
		final double ASPECT_TOLERANCE = 0.1;
		// Both ratios are height over width. A portrait view compared with landscape sizes can
		// fail the 0.1 tolerance for every size and fall through to the height-only search.
		double targetRatio = (double) h / w;

		if (sizes == null) {
			return null;
		}

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			double ratio = (double) size.height / size.width;

			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}

			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			// Example: a 720 x 1280 view (target ratio 1.78), offered 1280 x 720 (0.56) and 640 x
			// 480 (0.75), matches neither ratio. This loop then picks 1280 x 720, because its
			// height of 720 is nearer to 1280 than 480 is.
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}

		return optimalSize;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);

		final int width = resolveSize(getSuggestedMinimumWidth(), widthSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(),
				heightSpec);

		if (mSupportedPreviewSizes != null) {
			mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, width, height);
			float previewRatio = (float) mPreviewSize.height / (float) mPreviewSize.width;

			// previewRatio is the longer side over the shorter, so it is always at least 1, and
			// the view height becomes width times that ratio. Example: a width of 720 with a 1280
			// x 720 preview gives a ratio of 1.78 and a height of 1280.
			if (mPreviewSize.height >= mPreviewSize.width)
				previewRatio = (float) mPreviewSize.height / (float) mPreviewSize.width;
			else
				previewRatio = (float) mPreviewSize.width / (float) mPreviewSize.height;
			setMeasuredDimension(width, (int) (width * previewRatio));
		}
	}

	public void takePicture() {
		if (mCamera != null) {
			// The JPEG bytes arrive in callback, which forwards them to dataListeners. The preview
			// stops after a picture is taken and is not restarted here.
			mCamera.takePicture(null, null, callback);
		}
	}

	public void autoFocusCallBack() {
		// Unlike takePicture, this does not check mCamera, so it must only run while the camera is
		// open.
		mCamera.autoFocus(autoFocusCallback);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		dataListeners.onPreviewFrame(data, camera);

	}

	public void setDataListeners(DataListeners dataListeners) {
		this.dataListeners = dataListeners;

	}

	public Camera getCamera() {
		return mCamera;
	}

	public void setCameraFlash(boolean torch) {
		// With torch true the flash stays lit continuously; with torch false it fires on capture.
		// The preview is restarted after the parameters are applied.
		Camera.Parameters p = mCamera.getParameters();
		List<String> flashModes = p.getSupportedFlashModes();
		if (torch) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

		} else
			p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

		mCamera.setParameters(p);
		startCameraPreview();

	}

	public void setFlashOff() {
		Camera.Parameters p = mCamera.getParameters();
		p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(p);
		startCameraPreview();

	}

	public void stopPreview() {
		if (mCamera != null)
			mCamera.stopPreview();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// A touch after surfaceDestroyed reaches a null mCamera, and the exception is caught
			// here. Every touch is consumed by returning true.
			handleFocus(mCamera.getParameters(), event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Orders sizes by pixel area; setCameraProperties uses it with Collections.max.
	 */
	static class CompareSizesByArea implements Comparator<Camera.Size> {

		@Override
		public int compare(Camera.Size lhs, Camera.Size rhs) {
			// We cast here to ensure the multiplications won't overflow
			return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
		}

	}
	
}
