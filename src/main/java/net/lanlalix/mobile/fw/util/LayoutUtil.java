/*
 * Scales pixel sizes from a 720x1280 design reference to the device by multiplying by the device
 * width from DeviceUtil and dividing by 720 in portrait or 1280 in landscape. autoResize applies
 * this in place to a whole view tree: text sizes, fixed widths and heights, margins and padding.
 * Because values are rescaled every time, running autoResize twice on the same tree scales it
 * twice. The remaining helpers generate view ids, hide the navigation bar and read the status bar
 * height.
 */
package net.lanlalix.mobile.fw.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

public class LayoutUtil {
	public static int DEFAULT_WIDTH = 720;
	public static int DEFAULT_HEIGHT = 1280;
	
	public static int getOrientation(Context context) { 
		return context.getResources().getConfiguration().orientation; 
	}
	
	public static int getDevicePx(Activity activity, int px) {
		if (getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE){
			return getDevicePx(activity, px, DEFAULT_HEIGHT);
		} else {
			return getDevicePx(activity, px, DEFAULT_WIDTH);
		}
	}

	public static int getDevicePx(Context context, int px, boolean isVertical){
		// true divides by DEFAULT_HEIGHT (1280), false by DEFAULT_WIDTH (720).
		if (isVertical) {
			return getDevicePx(context, px, DEFAULT_HEIGHT);
		} else {
			return getDevicePx(context, px, DEFAULT_WIDTH);
		}
	}
	
	public static int getDevicePx(Context context, int px, int width) {
		int deviceWidth = DeviceUtil.getDeviceWidth(context);
		// Multiplying before the integer division keeps precision, and the result is truncated;
		// example 100 px with a 1080-wide device gives 100 * 1080 / 720 = 150.
		px *= deviceWidth;
		return px / width;
	}
	
	public static int getDevicePx(Context context, int px) {
		// In landscape the reference horizontal side is 1280, as in the Activity overload.
		return getDevicePx(context, px, getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	public static int getPxToSp(Context context, int px, boolean isVertical) {
		// Turns the scaled pixel size into sp for TextView.setTextSize; example 30 px at width
		// 1080 becomes 45 px, and with scaledDensity 3 that is 15 sp.
		px = (int) (getDevicePx(context, px, isVertical) / context.getResources().getDisplayMetrics().scaledDensity);
		return px;
	}
	
	public static int getPxToSp(Context context, int px) {
		return getPxToSp(context, px, getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE);
	}
	
	public static View autoResize(Fragment fragment) {
		return autoResize(fragment.getView());
	}
	
	public static View getRootView(Activity activity) {
		return activity.getWindow().getDecorView().findViewById(android.R.id.content);
	}
	
	public static View autoResize(Activity activity) {
		return autoResize(getRootView(activity));
	}
	
	public static View autoResize(View view) {
		if (view == null)
			return view; 
		
		Context context = view.getContext();
		
		if (view instanceof ViewGroup) {
			ViewGroup vGroup = (ViewGroup) view;
			// Children are resized first, depth-first, before the view's own values.
			for (int i = 0, count = vGroup.getChildCount(); i < count; i++) {
				View v = vGroup.getChildAt(i);
				autoResize(v);
			}
		}
		
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// getTextSize reports pixels while setTextSize(float) takes sp, so the pixel size is
			// scaled and then converted.
			float sp = getPxToSp(context, (int) tv.getTextSize());
			tv.setTextSize(sp);
		}
		
		if (view.getLayoutParams() == null)
			return view;
		
		ViewGroup.LayoutParams lParam = view.getLayoutParams();
		// Only fixed sizes are scaled; MATCH_PARENT and WRAP_CONTENT are negative and stay as they
		// are.
		if (lParam.width >= 0) {
			lParam.width = getDevicePx(context, view.getLayoutParams().width);
		}
		if (lParam.height >= 0){
			lParam.height = getDevicePx(context, view.getLayoutParams().height);
		}
		view.setLayoutParams(lParam);
		
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			
			// Margins are rewritten on the same params object the view already holds.
			ViewGroup.MarginLayoutParams mParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			
			mParams.setMargins(
					getDevicePx(context, mParams.leftMargin),
					getDevicePx(context, mParams.topMargin), 
					getDevicePx(context, mParams.rightMargin),
					getDevicePx(context, mParams.bottomMargin));
		}
		
		int l = view.getPaddingLeft();
		int t = view.getPaddingTop();
		int r = view.getPaddingRight();
		int b = view.getPaddingBottom();
		
		// Padding is left alone when all four sides are zero.
		if (l + t + r + b > 0) {
			view.setPadding(getDevicePx(context, l), 
					getDevicePx(context, t),
					getDevicePx(context, r),
					getDevicePx(context, b));
		}
		
		return view;
	}
	
	public static ViewGroup.MarginLayoutParams getMarginLayParams(ViewGroup view) {
		// Throws ClassCastException if the view's params are not margin params.
		return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
	}
	
	private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
	
    /**
     * Compare-and-set loop that retries if another thread moved the counter first; ids wrap from
     * 0x00FFFFFF back to 1, so they stay between 1 and 0x00FFFFFF.
     */
    private static int _generateViewId() {
        for (;;) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1;
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }	
    }
    
    public static int generateViewId() {
    	// Below API 17 the local counter is used; from 17 on the platform generator is used.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		return _generateViewId();
    	} else {
    		return View.generateViewId();
    	}
    }

    public static void hideSoftkey(Activity activity) {
    	// Above API 16 the immersive flag is added to hiding the navigation bar.
    	int uiOptions = Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN 
    			? View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    			: View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    	
    	activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform dimension by name; if it is not found the height is reported as 0.
		int statusBarHeightResourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

		int result = 0;
		if (statusBarHeightResourceId > 0) {
			result = context.getResources().getDimensionPixelSize(statusBarHeightResourceId);
		}

		return result;
	}
}
