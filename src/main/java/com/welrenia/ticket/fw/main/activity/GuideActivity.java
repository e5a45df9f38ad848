/*
 * Shows a full-screen set of swipeable guide pages and returns to the main screen when the user
 * closes it. onCreate first fixes the page count, then builds the pager with the inner adapter and
 * one indicator dot per page. The dots are kept in a list that a page-change listener updates as
 * the user swipes. The adapter inflates each page on demand and finds its images and colour by
 * building resource names from the page number and the device language. The header close button,
 * and on the last page both its close button and background image, all lead to onClick, which
 * finishes this screen and opens the main screen.
 */
package com.welrenia.ticket.fw.main.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welrenia.ticket.fw.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.util.LayoutUtil;

/**
 * guide 화면 클래스.	<br>
 *
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page count: it drives the adapter count, the offscreen limit, the number of dots and which
	 * page gets the close button, so it must be final before the pager is built.
	 */
	private int totalCnt = 3;

	private ArrayList<View> indicatorList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		E4Application.getCurrentApplication().setGuideActivity(this);

		//키즈파크는 2장짜리 처리를 위한 재
		if(getApplicationContext().getPackageName().equals("com.welrenia.ticket.kidspark")){
			totalCnt = 2;
		}


		LayoutUtil.hideSoftkey(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_guide);
		LayoutUtil.autoResize(this);
		ViewPager viewPager = findView(R.id.guide_vp);
		viewPager.setAdapter(new GuidePagerAdapter());
		// A limit at least the page count minus one means no page is destroyed while swiping
		// between the pages.
		viewPager.setOffscreenPageLimit(totalCnt);

		indicatorList = new ArrayList<View>();
		LinearLayout indicatorView = findView(R.id.guide_ll_indicator);

		for (int i = 0; i < totalCnt; i++) {
			View v = new View(getApplicationContext());
			v.setBackgroundResource(R.drawable.guide_ico_indicator);
			// Size and margins are raw pixel values given before the view goes through
			// LayoutUtil.autoResize.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
			params.setMargins(7, 0, 7, 0);
			v.setLayoutParams(params);
			// The current page's dot is dimmed to 0.45 alpha and the others stay opaque; the pager
			// starts on page 0, so the first dot begins dimmed.
			v.setAlpha(viewPager.getCurrentItem() == i ? 0.45f : 1f);
			indicatorView.addView(LayoutUtil.autoResize(v));
			indicatorList.add(v);
		}

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {

				// The same rule is applied on every selection; selecting position 1 dims the
				// second dot and restores all others to full opacity.
				for (int i = 0; i < indicatorList.size(); i++) {
					indicatorList.get(i).setAlpha(position == i ? 0.45f : 1f);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		findView(R.id.guide_btn_close).setOnClickListener(this);
	}

	public void onClick(View v) {
		// The guide is finished first, then the main screen is started with CLEAR_TOP, so an
		// existing main screen in the back stack is reused and screens above it are cleared.
		finish();
		Intent closeIntent = new Intent();
		closeIntent.setClass(this, MainActivity.class);
		closeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(closeIntent);
	}

	public class GuidePagerAdapter extends PagerAdapter {

		public Object instantiateItem(ViewGroup container, int position) {
			RelativeLayout view = (RelativeLayout) View.inflate(GuideActivity.this, R.layout.view_guide_ctnt, null);

			ImageView ivBg = view.findViewById(R.id.guide_ctnt_iv_bg);
			ImageView ivTop = view.findViewById(R.id.guide_ctnt_iv_top);
			ImageView ivBottom = view.findViewById(R.id.guide_ctnt_iv_bottom);
			Button btnClose = view.findViewById(R.id.guide_ctnt_btn_close);
			View wrapBottom = view.findViewById(R.id.guide_ctnt_rl_wrap_bottom);

			// Korean locales use unsuffixed names, while other languages append an underscore and
			// the code; with a code such as en, page two loads guide_img_text_top_2_en.
			String code = getLanguageCode().contains("ko") ? "" : "_" + getLanguageCode();

			// Names are one-based, so position 0 loads guide_img_1; background and colour names
			// ignore the language, and getIdentifier returns 0 for a name that does not exist.
			int res = getResources().getIdentifier(String.format("guide_img_%d", position + 1), "drawable", getPackageName());
			int resTop = getResources().getIdentifier(String.format("guide_img_text_top_%d%s", position + 1, code), "drawable", getPackageName());
			int resBottom = getResources().getIdentifier(String.format("guide_img_text_bottom_%d%s", position + 1, code), "drawable", getPackageName());
			int resColor = getResources().getIdentifier(String.format("guide_page_%d", position + 1), "color", getPackageName());
			int resBtn = getResources().getIdentifier(String.format("guide_btn_close_bottom%s", code), "drawable", getPackageName());

			Picasso.with(getApplicationContext()).load(res).into(ivBg);
			Picasso.with(getApplicationContext()).load(resTop).into(ivTop);
			Picasso.with(getApplicationContext()).load(resBottom).into(ivBottom);
			// Only the last page, index totalCnt - 1 (2 with three pages, 1 with two), shows the
			// bottom close button and makes its background tappable.
			if (position == totalCnt - 1) {
				btnClose.setVisibility(View.VISIBLE);
				btnClose.setOnClickListener(GuideActivity.this);
				btnClose.setBackgroundResource(resBtn);
				ivBg.setOnClickListener(GuideActivity.this);
			}

			wrapBottom.setBackgroundResource(resColor);

			// PagerAdapter expects the page to be added to the container here, and the returned
			// view is the key that isViewFromObject compares by identity.
			container.addView(view);

			LayoutUtil.autoResize(view);

			return view;
		}

		public int getCount() {
			return totalCnt;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instantiateItem added and returned as the key.
			container.removeView((View) object);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
