/*
 * Static bitmap, MediaStore and network image helpers. The rounding methods draw a round-rectangle
 * mask on a transparent ARGB_8888 canvas, then draw the picture through it with SRC_IN so only
 * pixels inside the mask remain. Several of them recycle the bitmap they are given, so a caller
 * must not draw that bitmap afterwards. The query methods copy each MediaStore row into a map from
 * column name to string value, and the URL loader returns null on any failure.
 */
package net.lanlalix.mobile.fw.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image Util
 */
public class ImageUtil {

	/**
	 * Returns null for null input. The longer side is scaled by imageSize / shorter side, with a
	 * floor of the larger of 80 and imageSize, and the other side is set to that larger value. The
	 * result is then centre-cropped to imageSize. Example: 200x400 with imageSize 80 gives 80x160,
	 * and the crop starts at (0,40).
	 */
	public static Bitmap getRoundedCornerBitmapWithSquare(Bitmap bitmap,
			int pixels, int imageSize) {

		if (bitmap == null) return null;
		
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();

		float minSize = Math.max(80f, imageSize);
		float resizeH = minSize;
		float resizeW = minSize;

		if (h > w) {
			resizeH = h * (imageSize / (w / 100f) / 100f);
			if (resizeH < minSize)
				resizeH = minSize;
		} else {
			resizeW = w * (imageSize / (h / 100f) / 100f);
			if (resizeW < minSize)
				resizeW = minSize;
		}

		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) resizeW,
				(int) resizeH, true);
		// minSize is at least imageSize, so both scaled sides are at least imageSize and the
		// centred crop stays inside the bitmap; with imageSize 40 a side still scales to 80 and
		// the 40-pixel square starts 20 pixels in.
		Bitmap newBitmap = Bitmap.createBitmap(resizedBitmap,
				(resizedBitmap.getWidth() - imageSize) / 2,
				(resizedBitmap.getHeight() - imageSize) / 2, imageSize,
				imageSize);

		// With no corner radius the square crop comes back unmasked and no bitmap is recycled.
		if (pixels == 0)
			return newBitmap;

		Bitmap output = Bitmap.createBitmap(newBitmap.getWidth(),
				newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Only the mask's opaque area matters: SRC_IN keeps the picture's own colours wherever the
		// mask was drawn.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, imageSize, imageSize);
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(newBitmap, rect, rect, paint);

		// The caller's bitmap is recycled here along with both intermediates, so only the returned
		// bitmap stays usable.
		bitmap.recycle();
		resizedBitmap.recycle();
		newBitmap.recycle();

		return output;
	}

	/**
	 * Centre-crops to a square on the shorter side, then scales it to imageSize when that is
	 * positive; example 300x200 crops 200x200 from (50,0). The input bitmap is not recycled.
	 */
	public static Bitmap getSquareBitmap(Bitmap bitmap, int imageSize) {
		int x, y, squreLength;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		if (h > w) {
			squreLength = w;
			x = 0;
			y = (h - w) / 2;
		} else {
			squreLength = h;
			x = (w - h) / 2;
			y = 0;
		}

		Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y, squreLength,
				squreLength);
		if (imageSize > 0)
			newBitmap = Bitmap.createScaledBitmap(newBitmap, imageSize,
					imageSize, true);

		return newBitmap;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		return getRoundedCornerBitmap(bitmap, pixels, true, true, true, true);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels,
			boolean topLeft, boolean topRight, boolean bottomLeft,
			boolean bottomRight) {

		final int color = 0xffe7e7e7;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// A false flag fills that quarter of the mask with a full rectangle, so that corner stays
		// square; example 100x60 with topLeft false fills (0,0) to (50,30).
		if (!topLeft)
			canvas.drawRect(0, 0, width / 2, height / 2, paint);
		if (!topRight)
			canvas.drawRect(width / 2, 0, width, height / 2, paint);
		if (!bottomLeft)
			canvas.drawRect(0, height / 2, width / 2, height, paint);
		if (!bottomRight)
			canvas.drawRect(width / 2, height / 2, width, height, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// Recycles the caller's bitmap; only the returned one is usable afterwards.
		bitmap.recycle();

		return output;
	}

	public static Bitmap getRoundedCornerSqureBitmap(Bitmap bitmap, int pixels) {
		// A zero radius returns the same bitmap object, unscaled and not recycled.
		if (pixels == 0) {
			return bitmap;
		}

		boolean isResize = false;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// Portrait bitmaps taller than 500 shrink to height 500 with the aspect kept, landscape
		// ones wider than 650 to width 650; example 400x1000 becomes 200x500 and 1300x650 becomes
		// 650x325. A square bitmap passes neither strict test and keeps its size.
		if (h > 500 && h > w) {
			w = w * 500 / h;
			h = 500;
			isResize = true;
		}

		if (w > 650 && w > h) {
			h = h * 650 / w;
			w = 650;
			isResize = true;
		}

		if (isResize) {
			bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		}

		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, w, h);
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, rect, rect, paint);

		// After a resize this recycles the scaled copy, leaving the caller's bitmap intact;
		// without a resize it recycles the caller's bitmap.
		bitmap.recycle();

		return output;
	}

	/**
	 * Saves the view's drawing cache as a PNG named fileName in the external storage root. The
	 * name is returned whether or not writing succeeded; failures are only logged.
	 */
	public static String getScreenShot(View view, String fileName) {
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		OutputStream stream = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(),
					fileName);
			file.createNewFile();
			stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		} catch (Exception e) {
			Log.e("ImageUtil", e.getMessage());
			try { if (stream != null) stream.close(); } catch (Exception ignore) {}
		}
		// Turning the cache off again releases the drawing cache that was switched on for the
		// capture.
		view.setDrawingCacheEnabled(false);

		return fileName;
	}
	
	public static Map<String, String> getLocalImage(Context context, String id) {
		Uri imageURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		
		String[] projections = {
				BaseColumns._ID,
				 MediaStore.Images.Media.TITLE,
                 MediaStore.Images.Media.DATA,
                 MediaStore.Images.Media.MIME_TYPE,
                 MediaStore.Images.Media.SIZE
		};
		
		String selection = String.format("%s = ?", BaseColumns._ID);
		
		// Matches one image by its _ID; the id is bound as a selection argument rather than
		// formatted into the query.
		Cursor c = context.getContentResolver().query(imageURI, projections, selection, new String[] { id }, null);
		
		Map<String, String> imageInfo = new HashMap<String, String>();
		// No matching row leaves the returned map empty.
		if (c.moveToFirst()) {
			for(int columnIdx = 0; columnIdx < c.getColumnCount(); columnIdx++) {
				imageInfo.put(c.getColumnName(columnIdx), c.getString(columnIdx));
			}
		}
		
		c.close();
		return imageInfo;
	}
	
	public static List<Map<String, String>> getLocalImageList(Context context, boolean forThumbnail) {
		Uri imageURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		
		String[] projections = {
				 BaseColumns._ID,
				 MediaStore.Images.Media.TITLE,
                 MediaStore.Images.Media.DATA,
                 MediaStore.Images.Media.MIME_TYPE,
                 MediaStore.Images.ImageColumns.MINI_THUMB_MAGIC,
                 MediaStore.Images.Media.SIZE
		};
		
		String sortOrder = null;
		
		// Thumbnail mode reads the thumbnails table instead, with only _ID, IMAGE_ID and DATA
		// columns, sorted by IMAGE_ID; otherwise all images come back in the provider's own order.
		if (forThumbnail == true) {
			imageURI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
			
			projections = new String[] {
					BaseColumns._ID,
					MediaStore.Images.Thumbnails.IMAGE_ID,
					MediaStore.Images.Thumbnails.DATA
			};
			
			sortOrder = MediaStore.Images.Thumbnails.IMAGE_ID;
		}
		
		Cursor c = context.getContentResolver().query(imageURI, projections, null, null, sortOrder);
		
		// One map per cursor row, keyed by column name, in cursor order.
		List<Map<String, String>> imageList = new ArrayList<Map<String,String>>(c.getCount());
		
		if (c.moveToFirst()) {
			do {
				Map<String, String> imageInfo = new HashMap<String, String>();
				
				for(int columnIdx = 0; columnIdx < c.getColumnCount(); columnIdx++) {
					imageInfo.put(c.getColumnName(columnIdx), c.getString(columnIdx));
				}
				
				imageList.add(imageInfo);
			} while (c.moveToNext());
		}
		
		c.close();
		return imageList;
	}
	
	public static Bitmap getImageFormURL(String imageURL) {
		BufferedInputStream inputStream = null;
		Bitmap bitmap = null;
		
		try {	
			URL url = new URL(imageURL);
			
			URLConnection connection = url.openConnection();
			connection.connect();
			
			int fileLength = connection.getContentLength();
			
			// The length is -1 when the server sends none; the stream's default buffer is used then.
			inputStream = fileLength > 0 ? new BufferedInputStream(connection.getInputStream(), fileLength) : new BufferedInputStream(connection.getInputStream());
			
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable e) {}
			}
			
		}
		
		return bitmap;
	}
	
	/**
	 * Scales so the height becomes size when it is larger, keeping the aspect ratio; shorter
	 * bitmaps keep their dimensions. The steps below reduce to size / h; example 400x1000 with
	 * size 500 gives a ratio of 0.5 and a 200x500 result.
	 */
	public static Bitmap resize(Bitmap bitmap, int size) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		float resizeH = h;
		float resizeW = w;

		if (resizeH > size) {
			float raitoH = (resizeH / 100f);
			raitoH = size / raitoH;
			raitoH = raitoH / 100f;

			resizeH = h * raitoH;
			resizeW = w * raitoH;
		}

		return Bitmap.createScaledBitmap(bitmap, (int) resizeW, (int) resizeH, true);
	}
	
	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		// 이미지 반전 wh
		Matrix matrix = new Matrix();
		matrix.setScale(1, -1);

		Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, false);

		// Stretches the flipped copy to exactly width by height without keeping the aspect ratio;
		// the flipped copy is recycled, the caller's bitmap is not.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(flippedBitmap, width,
				height, true);
		flippedBitmap.recycle();

		return resizedBitmap;
	}
	
	public static Bitmap rotateBitmapImage(Bitmap bitmap, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		
		// A rotation that is not a multiple of 90 degrees gives a larger bitmap that fits the
		// rotated bounds; filtering smooths the result, and the input is not recycled.
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		
		return rotatedBitmap;
	}
}
