/*
 * Crops a bitmap to its centred square and masks that square to a circle with transparent corners.
 */
package com.belsaren.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 图片处理工具
 */
public class PhotoUtil {

	/**
	 * 把图片裁成圆形：取中间的正方形，圆外透明。
	 * @param bitmap 原图，为 null 时返回 null
	 * @return 边长为原图短边的圆形图
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Centres the square on the longer side. For example, a 400×300 image gives size 300, left
		// 50 and top 0.
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect src = new Rect(left, top, left + size, top + size);
		Rect dst = new Rect(0, 0, size, size);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// 只保留与圆重叠的部分
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// SRC_IN keeps source pixels only where the circle has already drawn, so everything
		// outside it stays at the transparent fill from drawARGB; ARGB_8888 keeps that alpha
		// channel.
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
}
