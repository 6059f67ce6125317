/*
 * Launches the camera screen after parking the caller's callback in a static field, so only the
 * most recent callback is held at a time; zoomImg separately scales and rotates a bitmap.
 */
package epii.camer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class CamerManger {

	public static PictureCallback _pictureCallback;

	public static void takePicture(Activity activity,
			PictureCallback pictureCallback) {
		// Each call overwrites the previous callback.
		_pictureCallback = pictureCallback;
		Intent intent = new Intent(activity, CamerActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 缩放指定Bitmap，并逆时针旋转90度
	 * 
	 * @param maxSize
	 *            按宽高中较大的缩放比例缩放到该尺寸
	 * */
	public static Bitmap zoomImg(Bitmap bm, int maxSize) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) maxSize / width);
		float scaleHeight = ((float) maxSize / height);

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The larger ratio fits the shorter side to maxSize: for 400x200 with maxSize 100, ratios
		// are 0.25 and 0.5, giving 200x100.
		float rsize = Math.max(scaleHeight, scaleWidth);
		matrix.postScale(rsize, rsize);
		// Applied after scaling, so that 200x100 result becomes 100x200.
		matrix.postRotate(-90);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	public interface PictureCallback {
		void onFinish(Bitmap bitmap);
	}

}
