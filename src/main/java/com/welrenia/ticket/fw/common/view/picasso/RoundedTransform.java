package com.welrenia.ticket.fw.common.view.picasso;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import net.lanlalix.mobile.fw.util.ImageUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;

/**
 * Picasso transformation that rounds the corners of a loaded bitmap. The radius is given in layout
 * units and converted to device pixels each time transform runs.
 */
public class RoundedTransform implements Transformation {

	private int radius;
	private Context context;
	private boolean roundAll = false;
	private boolean roundTL = false;
	private boolean roundTR = false;
	private boolean roundBL = false;
	private boolean roundBR = false;
	
	/**
	 * 생성자1
	 * @param radius 라운드 사이즈
	 */
	public RoundedTransform(Context context, int radius) {
		this.context = context;
		this.radius = radius;
		// Only this constructor sets roundAll. With the six-argument constructor it stays false,
		// and each corner flag picks which corners get rounded.
		roundAll = true;
	}
	
	/**
	 * 생성자2
	 * @param radius 라운드 사이즈
	 * @param roundTL boolean
	 * @param roundTR boolean
	 * @param roundBL boolean
	 * @param roundBR boolean
	 */
	public RoundedTransform(Context context, int radius, boolean roundTL, boolean roundTR, boolean roundBL, boolean roundBR) {
		this.context = context;
		this.radius = radius;
		this.roundTL = roundTL;
		this.roundTR = roundTR;
		this.roundBL = roundBL;
		this.roundBR = roundBR;
	}
	
	/**
	 * bitmap에 기기 픽셀 단위로 환산한 라운드값 넣기.
	 */
	@Override
	public Bitmap transform(Bitmap source) {
		// roundAll takes precedence, so the corner flags are ignored whenever it is set.
		if (roundAll) {
			return ImageUtil.getRoundedCornerBitmap(source, LayoutUtil.getDevicePx(this.context, radius));
		}
		else {
			return ImageUtil.getRoundedCornerBitmap(source, LayoutUtil.getDevicePx(this.context, radius), roundTL, roundTR, roundBL, roundBR);
		}
	}

	/**
	 * key값 return: the radius and the corners, so differently rounded bitmaps are cached apart.
	 */
	@Override
	public String key() {
		return String.format("rounded(%d,%b,%b,%b,%b,%b)", radius, roundAll, roundTL, roundTR, roundBL, roundBR);
	}
}
