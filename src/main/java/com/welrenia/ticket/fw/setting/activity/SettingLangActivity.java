/*
 * Lets the user pick one of four app languages and applies the choice to the app's resources. On
 * creation the current configuration language is mapped to a row index and highlighted through
 * setLanguage, which also switches the locale if it differs. A row tap applies the language,
 * relaunches this screen with a SYNC extra, refreshes the main activity's menu and index page, and
 * finishes the old instance. The relaunched instance then posts the now-active language code to
 * the server.
 */
package com.welrenia.ticket.fw.setting.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;

import java.util.ArrayList;
import java.util.Locale;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.common.URL;
import net.lanlalix.mobile.fw.handler.E4Handler;
import net.lanlalix.mobile.fw.util.LayoutUtil;

import okhttp3.FormBody;

public class SettingLangActivity extends BaseActivity {

    /**
     * Parallel lists filled in row order, so index 0 to 3 means ko, zh, en and ja in both lists
     * and in setLanguage.
     */
    private ArrayList<ImageView> ivs;
    private ArrayList<TextView> tvs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_setting_lang );
        LayoutUtil.autoResize( this );
        // Registers this instance with the application object so other code can reach it.
        E4Application.getCurrentApplication().setSettingLangActivity( this );

        init();
        initMenu();

        // 언어 변경 후 다시 열린 경우 서버에 언어 동기화
        if( getIntent().getBooleanExtra("SYNC", false) ) {
            // In the relaunched instance the configuration already holds the language chosen
            // before the restart, so that code is what gets posted.
            String lang = getResources().getConfiguration().locale.getLanguage();
            FormBody.Builder fb = new FormBody.Builder();
            fb.add("lang", lang);
            // The reply comes back through handle_Network tagged SYNCDATA.
            post(URL.LANG_SYNC.url(), fb, E4Handler.ARG1.SYNCDATA );
        }
    }

    private void init() {
        // TOP
        findTextView( R.id.top_sub_tv_title ).setText( R.string.title_set_lang );
        findView( R.id.top_sub_btn_back ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                onBackPressed();
            }
        } );
        findView( R.id.top_sub_btn_menu ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                openMenu();
            }
        } );
        findView( R.id.top_sub_tv_right ).setVisibility( View.GONE );

        // LANGUAGE
        ivs = new ArrayList<>();
        tvs = new ArrayList<>();
        // Builds the view ids set_lang_rl_1 to set_lang_rl_4 (and the matching iv and tv ids) by
        // name, so the layout must define all twelve; t is stored as the row tag for
        // onClickLanguage.
        for( int t = 0; t < 4; t++ ) {
            RelativeLayout rl = findView( getResources().getIdentifier(String.format("set_lang_rl_%d", t+1), "id", getPackageName()) );
            rl.setTag( t );
            rl.setOnClickListener( onClickLanguage );

            int ivId = getResources().getIdentifier( String.format( "set_lang_iv_%d", t+1 ), "id", getPackageName() );
            ivs.add( findView(ivId) );

            int tvId = getResources().getIdentifier( String.format( "set_lang_tv_%d", t+1 ), "id", getPackageName() );
            tvs.add( findView(tvId) );
        }

        // 시스템 언어값 불러서 화면에 표시하기
        String lang = getResources().getConfiguration().locale.getLanguage();
        debug( "__ LANGUAGE : " + lang );
        // Any language other than zh, en or ja falls to row 0. For example, a device language of
        // fr gives index 0, and setLanguage(0) then switches the app to ko because ko differs from
        // fr.
        int langIdx = 0;
        if( lang.equalsIgnoreCase( "zh" ) ) {
            langIdx = 1;
        }
        else if( lang.equalsIgnoreCase( "en" ) ) {
            langIdx = 2;
        }
        else if( lang.equalsIgnoreCase( "ja" ) ) {
            langIdx = 3;
        }
        setLanguage( langIdx );
    }


    View.OnClickListener onClickLanguage = new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
            // Reads back the Integer tag set in init.
            int t = (int) v.getTag();
            setLanguage( t );

            // The new instance is started before finish() so the screen reopens with the updated
            // resources, and SYNC triggers the server sync in its onCreate.
            Intent intent = new Intent( SettingLangActivity.this, SettingLangActivity.class );
            intent.putExtra( "SYNC", true );
            startActivity( intent );

            // The main activity is refreshed so its menu and index page pick up the new language.
            getE4Application().getMainActivity().refreshMenu();
            getE4Application().getMainActivity().loadUrl( URL.INDEX );
            finish();
        }
    };

    /**
     * Highlights row idx in red and greys the others, then maps idx to a code (1 zh, 2 en, 3 ja,
     * anything else ko). It returns early when that code is already the configuration language, so
     * no locale change, preference write or result is made then.
     */
    protected void setLanguage( int idx ) {
        int size = ivs.size();
        for( int a = 0; a < size; a++ ) {
            if( idx == a ) {
                ivs.get(a).setVisibility( View.VISIBLE );
                tvs.get(a).setTextColor( Color.parseColor("#e12f36") );
            }
            else {
                ivs.get(a).setVisibility( View.GONE );
                tvs.get(a).setTextColor( Color.parseColor("#777777") );
            }
        }

        String languageToLoad;
        if( idx == 1 ) {
            languageToLoad = "zh";
        }
        else if( idx == 2 ) {
            languageToLoad = "en";
        }
        else if( idx == 3 ) {
            languageToLoad = "ja";
        }
        else {
            languageToLoad = "ko";
        }

        if( languageToLoad.equals( getResources().getConfiguration().locale.getLanguage() ) ) return;

        Locale locale = new Locale( languageToLoad );
        // Sets the process-wide default Locale as well as the resource configuration below.
        Locale.setDefault( locale );

        Configuration config = new Configuration();
        config.locale = locale;
        // The fresh Configuration carries only the locale and is applied to the base context's
        // resources with their current display metrics.
        getBaseContext().getResources().updateConfiguration( config, getBaseContext().getResources().getDisplayMetrics() );

        // 언어 설정값 저장
        getSharedPreference().edit().putString( "LANGUAGE", languageToLoad ).commit();

        // RESULT_OK is set only when the language actually changed, because of the early return
        // above.
        setResult( RESULT_OK );
        info( "__ LANG CD : " + getResources().getConfiguration().locale.getLanguage() );
    }

    /**
     * 네트워크 응답 처리
     *
     * @param arg1
     * @param arg2
     * @param obj
     */
    @Override
    protected void handle_Network( E4Handler.ARG1 arg1, E4Handler.ARG2 arg2, Object obj ) {
        if( arg1 == E4Handler.ARG1.SYNCDATA ) {
            if( arg2 == E4Handler.ARG2.SUCCESS ) {
            }
        }
    }

}
