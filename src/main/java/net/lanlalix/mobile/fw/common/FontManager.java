/*
 * Loads five typefaces from bundled font assets once, in the constructor, and hands out those same
 * instances through its getters; E4Application builds a single instance on first use and reuses
 * it.
 */
package net.lanlalix.mobile.fw.common;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
	
	private Typeface font;
	private Typeface fontNormal;
	private Typeface fontBold;
	private Typeface fontLato;
	private Typeface fontBoldLato;									

	/**
	 * Typeface.createFromAsset throws if an asset path is missing, so construction fails unless
	 * all five files are present.
	 */
	public FontManager(Context context) {
		font = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansKR-Regular-Hestia.otf");
		fontNormal = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansKR-Medium-Hestia.otf");
		fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansKR-Bold-Hestia.otf");
		fontLato = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
		fontBoldLato = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
	}
	
	public Typeface getTypeFace() {
		return font;
	}
	
	public Typeface getNormalTypeFace() {
		return fontNormal;
	}
	
	public Typeface getBoldTypeFace() {
		return fontBold;
	}

	public Typeface getLatoTypeFace() {
		return fontLato;
	}
	public Typeface getBoldLatoTypeFace() {
		return fontBoldLato;
	}

}
