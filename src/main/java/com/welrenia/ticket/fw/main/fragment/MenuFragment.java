/*
 * Builds the full-menu panel from a JSON asset chosen by the device language, and handles every
 * tap on it. Each category except the last becomes a collapsible header with its entries, and the
 * last becomes a single bold header that opens a privacy page. Entry views carry their MenuVO as a
 * tag and use the fragment's own onClick. The fixed header buttons share the `listener` field.
 * Most actions load a page into the main activity or start an activity, then call closeMenu, first
 * bringing MainActivity forward with CLEAR_TOP when the host is another activity. handle_Network
 * turns a user-info or password reply into a browser URL.
 */
package com.welrenia.ticket.fw.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.vo.CategoryVO;
import com.welrenia.ticket.fw.common.vo.MenuVO;
import com.welrenia.ticket.fw.common.vo.StatusVO;
import com.welrenia.ticket.fw.common.vo.UserVO;
import com.welrenia.ticket.fw.main.activity.GuideActivity;
import com.welrenia.ticket.fw.main.activity.MainActivity;
import com.welrenia.ticket.fw.main.activity.WebViewActivity;
import com.welrenia.ticket.fw.setting.activity.SettingActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.activity.base.BaseFragment;
import net.lanlalix.mobile.fw.common.ActivityManager;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.DeviceUtil;
import net.lanlalix.mobile.fw.util.LayoutUtil;

/**
 * @title 전체메뉴 View
 * @see BaseFragment
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Takes no arguments: all state is set up later, in onCreateView.
	 */
	public static MenuFragment create() {
		return new MenuFragment();
	}
	
	/**
	 * Container created in onCreateView; initLayout empties and refills it, and setLoginUser finds
	 * the name and login views through it.
	 */
	private ViewGroup root;
	/**
	 * Main activity taken from the application, which need not be the host that getActivity()
	 * returns; loadUrl and closeMenu calls go to it.
	 */
	private MainActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned before initLayout because the category views are inflated with this activity as
		// their context, and their listeners call it.
		activity = E4Application.getCurrentApplication().getMainActivity();
		root = new RelativeLayout(getActivity());
		initLayout();
		return root;
	}
	
	private void initLayout(){
		// Emptying first lets refresh rebuild the menu in place; without it, each rebuild would
		// stack another full copy of the panel.
		if(root.getChildCount() > 0)root.removeAllViews();
		
		View v;
		
		v = View.inflate(getActivity(), R.layout.fragment_menu, null);
		
		/* Menu */
		LinearLayout menu_ll_ctnt = v.findViewById(R.id.menu_ll_ctnt);
		
		// 배경 변경
				LinearLayout menu_v_top = v.findViewById(R.id.menu_v_top);
				
				// The header background depends on the app code in cd_app_div. Only the water park
				// app shows the hotel banner. The banner's listener is still set below in every
				// app, but the view stays hidden elsewhere.
				if (getString(R.string.cd_app_div).equals("ZM200003")) { // 아쿠아리움
					menu_v_top.setBackgroundResource(R.drawable.wholemenu_topbg_aquarium);
					
				} else if (getString(R.string.cd_app_div).equals("ZM200004")) { // 워터파크
					menu_v_top.setBackgroundResource(R.drawable.wholemenu_topbg_waterpark);
					
					// 호텔 배너 노출
					v.findViewById(R.id.menu_btn_hotel).setVisibility(View.VISIBLE);
					
				} else if (getString(R.string.cd_app_div).equals("ZM200006")) { // 씨월드
					menu_v_top.setBackgroundResource(R.drawable.wholemenu_topbg_underseekingdom);
					
				} else if (getString(R.string.cd_app_div).equals("ZM200005")) { // 서울스카이
					menu_v_top.setBackgroundResource(R.drawable.wholemenu_topbg_seoulsky);
					
				} 

		BufferedReader reader = null;
		try{
			// The file choice uses only the locale from the resources configuration; the stored
			// LANGUAGE preference is logged but not used.
			String lang = getActivity().getBaseContext().getResources().getConfiguration().locale.getLanguage();
			info("__ MENU LANG : " + lang);
			info("__ SP LANG : " + getSharedPreference().getString("LANGUAGE", "ko"));
			
			String menuLocalFile = "menu";
			String bannerImage = "wholemenu_banner_01";
			// Example: lang "en" selects menu_en.json and the drawable wholemenu_banner_01_en; any
			// language starting with "ko" keeps menu.json and the plain banner name.
			if(!lang.startsWith("ko")){
				menuLocalFile = "menu_" + lang;
				bannerImage = bannerImage + "_" + lang; 
			}
			
			// 이용가이드 배너
			View menu_btn_guide = v.findViewById(R.id.menu_btn_guide);
			// getIdentifier returns 0 when no drawable has that name, and a background resource of
			// 0 leaves the button with no background.
			menu_btn_guide.setBackgroundResource(getResources().getIdentifier(bannerImage, "drawable", getActivity().getPackageName())); // 이 부분 이미지를 다국어 별이름으로 적용하면 적용될 것임

			// A missing asset throws IOException, which is caught below. The category list then
			// stays empty, but the fixed buttons below are still wired.
			InputStream is = getActivity().getAssets().open(String.format("%s.json", menuLocalFile)); 
			reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			StringBuilder builder = new StringBuilder(); 
			String line = null;
			// readLine drops the line breaks, so the joined text is the JSON on one line, which
			// still parses since breaks between tokens are optional.
			while( (line=reader.readLine())!=null ) {
				builder.append(line);
			}
			String stringJson = builder.toString();
			
			// Expected shape: an object whose "contents" array holds objects with a "title" and,
			// except for the terms category, a "list" of menu objects. A missing key throws a
			// runtime exception, which the IOException catch below does not handle.
			JsonArray contents = new JsonParser().parse(stringJson).getAsJsonObject().get("contents").getAsJsonArray();
			
			ArrayList<CategoryVO> datas = new ArrayList<CategoryVO>();
			for(int idx=0 ; idx < contents.size() ; idx++){
				String title = contents.get(idx).getAsJsonObject().get("title").getAsString();
				
				// When the cd_annual resource is "0", any category whose title contains the
				// annual-menu label is dropped with all its entries.
				if("0".equals(getString(R.string.cd_annual)) && title.contains(getString(R.string.menu_annual))) continue;
				
				CategoryVO item = new CategoryVO();
				item.setTitle(title);
				
				// 약관 및 개인정보 보호 방침은 수동 생성됨.
				if(!title.contains(getString(R.string.set_term_info))){
					// Only categories whose title lacks the terms label get entries from the JSON
					// here; the terms category keeps whatever list CategoryVO starts with.
					JsonArray list = contents.get(idx).getAsJsonObject().get("list").getAsJsonArray();
					
					ArrayList<MenuVO> tempMenuList = new ArrayList<MenuVO>();
					
					for(int sidx = 0 ; sidx < list.size() ; sidx++){
						JsonObject tempObject = list.get(sidx).getAsJsonObject();
						// Gson maps each JSON entry onto MenuVO's fields by name, including the
						// type and url that the fragment's onClick branches on.
						MenuVO temp = new Gson().fromJson(tempObject, MenuVO.class);
						tempMenuList.add(temp);
					}
					
					item.setList(tempMenuList);
				}
				datas.add(item);
			}
			
			// JTB 매니저 메뉴 처리
			UserVO user = E4Application.getCurrentApplication().getLoginUser();
			// False when no user is logged in, so manager-only entries stay hidden from guests.
			boolean isManager = user != null && user.isManager();
		
			for(int idx = 0 ; idx < datas.size() ; idx++){
				CategoryVO item = datas.get(idx);
				// Position, not title, decides the layout: the last category is always drawn as
				// the link header in the else branch. With a single category, only that link
				// appears.
				if(idx != datas.size() - 1){
					/**
					 * 각 카테고리로 구성
					 */
					final View category = View.inflate(activity, R.layout.view_menu_category, null);
					((TextView)category.findViewById(R.id.menu_tv_category)).setText(item.getTitle());
					final CheckBox cbOpen = category.findViewById(R.id.menu_cb_arrow);
					// Checked means collapsed, which matches titleWrap starting GONE below. This
					// call must come before the listener below is attached. Otherwise the
					// listener would read the tag before it is set below.
					cbOpen.setChecked(true);
					menu_ll_ctnt.addView(category);
					
					category.setOnClickListener(new View.OnClickListener(){
		
						@Override
						public void onClick(View v) {
							// Tapping anywhere on the header toggles the checkbox, so a header tap
							// and an arrow tap both end in the same show/hide listener.
							cbOpen.setChecked(!cbOpen.isChecked());
						}
						
					});
					// The section to show or hide is read from the checkbox's tag: checked hides
					// it and unchecked shows it.
					cbOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
		
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							((View)buttonView.getTag()).setVisibility(isChecked ? View.GONE : View.VISIBLE);
						}
						
					});
					
					final View titleWrap = View.inflate(activity, R.layout.view_menu_title_wrap, null);
					final LinearLayout menu_ll_title_wrap = titleWrap.findViewById(R.id.menu_ll_title_wrap); 
					
					for(MenuVO menu : item.getList()) {
						String menuTitle = menu.getName();
						
						// 매니저 전용("E") 메뉴는 매니저에게만 노출
						if(menu.getType().contains("E") && !isManager) continue;
						
						// A manager entry gets a "JTB " prefix only when the user's manager flag
						// map has that key. Example: name "Gate check" shows as "JTB Gate check".
						if(menu.getType().contains("E") && isManager && user.getMgrFlagMap().containsKey("AZ400003")) menuTitle = "JTB " + menuTitle;
						
						View title = View.inflate(activity, R.layout.view_menu_title, null);
						((TextView)title.findViewById(R.id.menu_tv_title)).setText(menuTitle);
						menu_ll_title_wrap.addView(title);
						
						/**
						 * 버튼 리스너 설정
						 */
						title.setTag(menu);
						// The fragment itself is the listener, so its onClick reads back the
						// MenuVO set as the tag just above.
						title.setOnClickListener(this);
					}
					
					// Starts hidden to match the checked (collapsed) arrow set earlier.
					titleWrap.setVisibility(View.GONE);
					menu_ll_ctnt.addView(titleWrap);
					
					// Added after the section is built; the checkbox listener reads this tag on
					// every toggle.
					cbOpen.setTag(titleWrap);
					category.setTag(titleWrap);
				}else{
					/**
					 * 개인정보 처리 방침 외 버튼으로 구성
					 */
					final View category = View.inflate(activity, R.layout.view_menu_category, null);
					TextView titleT = category.findViewById(R.id.menu_tv_category);
					titleT.setText(item.getTitle());
					// Bold keeps the link header apart from the collapsible category headers above
					// it.
					titleT.setTypeface(titleT.getTypeface(), Typeface.BOLD);
					
					category.findViewById(R.id.menu_cb_arrow).setVisibility(View.GONE);
					
					// 개인정보 처리 방침 클릭에 따른 설정
					if(getE4Application().getPackageName().equals("com.welrenia.ticket.aquarium")){
	        			// Text colour follows the package name; packages with no branch keep the
	        			// layout's default colour.
	        			titleT.setTextColor(Color.parseColor("#20adb5"));
	        		}else if(getE4Application().getPackageName().equals("com.welrenia.ticket.seoulsky")){
	        			titleT.setTextColor(Color.parseColor("#7b5bb8"));
	        		}else if(getE4Application().getPackageName().equals("com.welrenia.ticket.waterpark")){
	        			titleT.setTextColor(Color.parseColor("#359ce3"));
		        	}
					// Each tap writes a per-package URL into the shared url_privacy field and
					// opens it with ACTION_VIEW. For packages with no branch the field keeps its
					// last value, which may have been set by a "G" entry, or is still empty, and
					// then the tap does nothing.
					category.setOnClickListener(new View.OnClickListener() {
	        			@Override
	        			public void onClick(View v) {
	        				if(getE4Application().getPackageName().equals("com.welrenia.ticket.aquarium")){
	        					url_privacy = "https://adventure.themepark.example/kor/park/processing-of-personal-information/homepage/index.do";
	        				}else if(getE4Application().getPackageName().equals("com.welrenia.ticket.seoulsky")){
	        					url_privacy = "https://adventure.themepark.example/kor/park/processing-of-personal-information/homepage/index.do";
	        				}else if(getE4Application().getPackageName().equals("com.welrenia.ticket.waterpark")){
	        					url_privacy = "https://adventure.themepark.example/kor/park/processing-of-personal-information/homepage/index.do";
	        		    	}

	        				if(url_privacy.isEmpty()) return;
	        				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_privacy));
	        				activity.startActivity(intent);
	        			}
	        		});
					
					menu_ll_ctnt.addView(category);
				}
			}
		}catch(IOException e){
			// Only I/O failures are caught; the fixed buttons below are still wired after an asset
			// read error.
			e.printStackTrace();
		}finally{
			// Closed in finally so the asset stream is released on failure too; a close error is
			// ignored because the data has already been read.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		
		// Fixed buttons share `listener` and route by view id, unlike the JSON entries, which use
		// the fragment's onClick and their tags.
		v.findViewById(R.id.menu_btn_ticket).setOnClickListener(listener);
		v.findViewById(R.id.menu_btn_coupon).setOnClickListener(listener);
		v.findViewById(R.id.menu_btn_home).setOnClickListener(listener);
		v.findViewById(R.id.menu_btn_setting).setOnClickListener(listener);
		v.findViewById(R.id.menu_btn_guide).setOnClickListener(listener);
		v.findViewById(R.id.menu_btn_close).setOnClickListener(listener);
		v.findViewById(R.id.menu_v_blank).setOnClickListener(listener);
		v.findViewById(R.id.menu_btn_hotel).setOnClickListener(listener);
		root.addView(LayoutUtil.autoResize(v));
		
		// This must run after root.addView above, because the name and login views are looked up
		// through root.
		setLoginUser();
		
		// Looked up through root, which works only after the inflated view has been added to it
		// above.
		root.findViewById(R.id.menu_v_home).setOnClickListener(listener);
		root.findViewById(R.id.menu_rl_main).setOnClickListener(listener);
		
	}

	/**
	 * Close and blank-area taps only close the menu. Any other tap first ensures MainActivity is
	 * in front, then acts by view id, then calls closeMenu.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(v.getId() == R.id.menu_btn_close || v.getId() ==  R.id.menu_v_blank) {
				((BaseActivity)getActivity()).closeMenu();
				return;
			}
			
			// From another host, MainActivity is started with CLEAR_TOP so the activities above it
			// finish; the overridden startActivity also calls closeMenu.
			if (getActivity() instanceof MainActivity) {
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}

			if(v.getId() == R.id.menu_v_home || v.getId() ==  R.id.menu_rl_main || v.getId() ==  R.id.menu_btn_home) {
				activity.loadUrl(URL.INDEX.url());
			}else if(v.getId() == R.id.menu_btn_ticket) {
				activity.loadUrl(URL.MY_TICKET.url());
			} else if(v.getId() == R.id.menu_btn_coupon) {
				activity.loadUrl(URL.COUPON.url());
			} else if(v.getId() == R.id.menu_btn_setting) {
				// The main page is reset to the index first, so it is already there when the user
				// leaves the settings screen.
				E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.INDEX.url());
				
				Intent intent = new Intent();
				intent.setClass(getActivity(), SettingActivity.class);
				startActivity(intent);
			} else if(v.getId() == R.id.menu_btn_guide) {
				info("__ 이용가이드");
				Intent intent = new Intent(getActivity(), GuideActivity.class);
				startActivity(intent);
				E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.INDEX.url());
				
			// 호텔 배너
			} else if(v.getId() == R.id.menu_btn_hotel) {
				info("__ 호텔 배너");

				// Opens an external page with ACTION_VIEW; the banner is only visible in the app
				// whose code shows it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.resort.example/main/ko/package-event/package/detail/gimhae-package-20240814121836?id=92670f97-fbc9-4b2e-9d8b-547372d0ec9f"));
				startActivity(intent);
			}
			
			// Reached by every branch except the close and blank-area return above.
			activity.closeMenu();
		}
	};
	
	@Override
	public void onClick(View v) {
		// Only entry views built in initLayout use this listener, and each was tagged with its
		// MenuVO.
		MenuVO data = (MenuVO)v.getTag();
		ActivityManager am = ActivityManager.getInstance();
		
		// 회원구분
		if("O".equals(data.getType())) {
			info("__ 회원관련 변경 요청 : " + data.getUrl());
			info("__ 로그인 여부? : " + E4Application.getCurrentApplication().isLogin());
			// Guests get a confirm dialog instead; only the positive button loads the login page
			// and brings MainActivity forward.
			if(!E4Application.getCurrentApplication().isLogin()) {
				final BaseActivity activity = (BaseActivity)getActivity();
				activity.closeMenu();
				activity.showConfirmDialog(getString(R.string.dialog_title), getString(R.string.msg_need_login), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							MenuFragment.this.activity.loadUrl(URL.LOGIN_VIEW.url());
							MenuFragment.this.activity.closeMenu();
							
							if (getActivity() instanceof MainActivity) {
							} else {
								Intent intent = new Intent();
								intent.setClass(getActivity(), MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);

							}
						}
					}
				});
				return;
			}else{
				// "USERINFO" opens the change-info SSO screen; any other url on an "O" entry opens
				// the change-password screen.
				if ("USERINFO".equals(data.getUrl())) {
					ssoCallscreen(URL.CHANGEINFO.ssoUrl());
				} else {
					ssoCallscreen(URL.CHANGEPWD.ssoUrl());
				}
				
				activity.closeMenu();
				
				if (getActivity() instanceof MainActivity) {
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
				return;
			}
		}
		// 팝업
		else if ("P".equals(data.getType())) {// P
			// The entry's url is passed through URL.url and shown in WebViewActivity for result,
			// while the main page is reset to the index behind it.
			String url = URL.url(data.getUrl());
			info("__ POPUP URL : " + url);
			
			Intent intent = new Intent();
			intent.setClass(activity, WebViewActivity.class);
			intent.putExtra("URL", url);
			activity.startActivityForResult(intent, Consts.REQUEST_POPUP);
			activity.closeMenu();
			E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.INDEX.url());
		}
		// 약관 및 개인정보 보호
		else if("G".equals(data.getType())){
			info("__ TERMS_USE : " + data.getUrl());
			
			// Each check sets both URL fields for its package; for a package matching none, the
			// fields keep their earlier values.
			if(getE4Application().getPackageName().equals("com.welrenia.ticket.aquarium")){
        		url_terms_use = "http://www.themepark.example/contents/contents.asp?cmsCd=CM0418";
        		url_privacy = "http://www.themepark.example/contents/contents.asp?cmsCd=CM0609";
        	}
			if(getE4Application().getPackageName().equals("com.welrenia.ticket.seoulsky")){
        		url_terms_use = "https://sky.themepark.example/ko/etc/agreement_1.do";
        		url_privacy = "https://sky.themepark.example/ko/etc/privacy_1.do";
        	}
        	
        	if(getE4Application().getPackageName().equals("com.welrenia.ticket.waterpark")){
        		url_terms_use = "http://www.themepark.example/contents/contents.asp?cmsCd=CM0409";
        		url_privacy = "http://www.themepark.example/contents/contents.asp?cmsCd=CM0412";
        	}

			if(getE4Application().getPackageName().equals("com.welrenia.ticket.kidspark")){
        		url_terms_use = "https://kids.themepark.example/etc/agreement.do";
        		url_privacy = "https://kids.themepark.example/etc/privacyStat.do";
        	}

        	//이용약관
	        if("TERMS_USE".equalsIgnoreCase(data.getUrl())){
	        	Thread t = new Thread() {
	                public void run() {
	                	// An empty field means no package matched, so nothing is launched.
	                	if(url_terms_use.isEmpty()) return;
	                	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_terms_use));
	                	activity.startActivity(intent);
	                }
	            };
	            t.start();
	            
	        //개인정보 처리방침
			}else if("PRIVACY".equalsIgnoreCase(data.getUrl())){
				Thread t = new Thread() {
					public void run() {
						if(url_privacy.isEmpty()) return;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_privacy));
						activity.startActivity(intent);
	                }
	            };
	            t.start();
	        }

		}
		// 그 외 기본값
		else{
			Intent intent = null;
			
			// The url keyword picks the target; the barcode and QR screens are named by class-name
			// strings, so they resolve only in a build that contains those classes.
			if("TICKET".equalsIgnoreCase(data.getUrl())) {
				intent = am.getTicketIntent(activity);
			} else if("TICKET_ANNUAL".equalsIgnoreCase(data.getUrl())) {
				intent = am.getTicketAnnualIntent(activity);
			} else if("TICKET_BARCODE".equalsIgnoreCase(data.getUrl())) {
				intent = new Intent();
				intent.setClassName(getActivity(), "com.welrenia.ticket.kidspark.ticket.activity.KidsBarcodeScanActivity");
			}else if("TICKET_QR".equalsIgnoreCase(data.getUrl())) {
				intent = new Intent();
				intent.setClassName(activity, "com.welrenia.ticket.seoulsky.ticket.activity.RegVisitDtActivity");
			}
			
			// MainActivity is started first and the target on top of it; each call goes through
			// the overridden startActivity, which calls closeMenu. The return skips the trailing
			// block so MainActivity is not started again.
			if(intent != null){
				Intent mainIntent = new Intent();
				mainIntent.setClass(getActivity(), MainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				
				startActivity(intent);
				E4Application.getCurrentApplication().getMainActivity().loadUrl(URL.INDEX.url());
				return;
			}
			// With no keyword match, the url is treated as a page path and loaded into the main
			// activity.
			activity.loadUrl(URL.url(data.getUrl()));
			activity.closeMenu();
		}
		
		// Reached by the "P", "G" and plain-page branches; both "O" paths and the intent path
		// return before it.
		if (getActivity() instanceof MainActivity) {
		} else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
		}
	}
	/**
	 * Needs root already populated by initLayout, since both views are found through it.
	 */
	public void setLoginUser(){
		UserVO u = activity.getE4Application().getLoginUser();
		TextView menu_tv_name = root.findViewById(R.id.menu_tv_name);
		TextView menu_tv_login = root.findViewById(R.id.menu_tv_login);
		// Logged in needs both a user object and isLogin; otherwise the name is cleared and
		// hidden.
		if(u!=null && u.isLogin()) {
			// menu_welcome is a format string into which the user's login name is filled.
			menu_tv_name.setText(String.format(getString(R.string.menu_welcome), u.getLoginNm()));
			menu_tv_name.setVisibility(View.VISIBLE);
			menu_tv_login.setText(R.string.menu_logout);
			menu_tv_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (getActivity() instanceof MainActivity) {
					} else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					
					// logout(null) goes to the application's main activity after it has been
					// brought forward.
					E4Application.getCurrentApplication().getMainActivity().logout(null);
				}
			});
		} else {
			menu_tv_name.setText("");
			menu_tv_name.setVisibility(View.GONE);
			menu_tv_login.setText(R.string.menu_login);
			menu_tv_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.loadUrl(URL.LOGIN_VIEW.url());
					activity.closeMenu();
					
					if (getActivity() instanceof MainActivity) {
					} else {
						Intent intent = new Intent();
						intent.setClass(getActivity(), MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);

					}
				}
			});
			
		}
	}

	@Override
	protected void handle_Network(E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj) {
		info("__ ARG1 : " + arg1.name());
		info("__ OBJ : " + obj);
		// Device language codes are mapped for the server: "ja" becomes "jp", "zh" becomes "cn",
		// and others such as "en" pass through.
		String lang = getResources().getConfiguration().locale.getLanguage();
		
		if (lang.equals("ja")) { // 일본어
			lang = "jp";
		} else if (lang.equals("zh")) { // 중국어
			lang = "cn";
		}
		
		switch(arg1) {
		case USER_INFO:
		case USER_PWD:
			// Any reply that is not a JSON object is shown as a network error with an empty
			// message.
			if(!(obj instanceof JsonObject)) {
				networkErrorDialog("");
				return;
			}
			JsonObject body = (JsonObject)obj;
			StatusVO vo = StatusVO.newInstance(body);
			// StatusVO reads the status from the same body; a failed status shows its message and
			// stops here.
			if(vo.isFail()) {
				networkErrorDialog(vo.getMessage());
				return;
			}
			String custId = body.get("custId").getAsString();
			String sid = body.get("sid").getAsString();
			// pageflag is "I" for USER_INFO and "P" for USER_PWD; sch carries the app's scheme
			// string and lang the mapped code, e.g. "jp".
			String url = String.format(
					"%s/door/user/mobile/change_user_info.jsp?sid=%s&pageflag=%s&custid=%s&sch=%s&lang=%s",
					body.get("domain").getAsString(), 
					sid, 
					arg1 == E4Handler.ARG1.USER_INFO ? "I" : "P",  
					custId,
					getString(R.string.scheme),
					lang
				);
			DeviceUtil.openBrowser(getActivity(), url);
			break;
		default: break;
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		activity.closeMenu();
	}
	
	/**
	 * Rebuilds the whole panel; initLayout already calls setLoginUser, and the login views are
	 * updated again here.
	 */
	public void refresh() {
		initLayout();
		setLoginUser();
	}
	
	/**
	 * Shared between the "G" entry branch and the privacy header listener, which both overwrite
	 * and read them; they start empty.
	 */
	String url_terms_use = "";
	String url_privacy = "";
}
