/*
 * Stand-in for Zirco browser's FileUtils, written from what the app calls: deleting a file and
 * writing a scaled-down JPEG copy of an image for upload.
 */
package com.zirco;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileUtils {

	/** Longest side, in pixels, of a compressed image. */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	private FileUtils() {
	}

	/** Deletes the file at this path; returns true when a file was removed. */
	public static boolean delFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Decodes the image at srcPath, scales it down so its longer side is at most 1280 px, and writes it
	 * as a JPEG to destPath (creating its folder). Returns the written file, or the source file when the
	 * image cannot be decoded or written.
	 */
	public static File compressFile(String srcPath, String destPath) {
		File src = new File(srcPath);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || destPath == null || destPath.length() == 0) {
			return src;
		}
		int sample = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return src;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > MAX_SIDE) {
			float scale = (float) MAX_SIDE / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File dest = new File(destPath);
		File dir = dest.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
				return src;
			}
			return dest;
		} catch (IOException e) {
			return src;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// already written or failed above
				}
			}
		}
	}
}
