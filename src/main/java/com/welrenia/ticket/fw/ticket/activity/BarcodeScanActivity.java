/*
 * Provides an abstract screen that embeds a ZXing scanner view and passes each decoded barcode
 * text to a subclass's next(). onCreate restores the flash, autofocus and format choices from
 * saved state or defaults, sets the content view, then builds the scanner view. The camera runs
 * only between onResume and onPause, and those choices are written back in onSaveInstanceState.
 * Subclasses can override initLayout to set a target-area top margin before the scanner view is
 * constructed.
 */
package com.welrenia.ticket.fw.ticket.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.view.barcode.ZXingScannerView;

import java.util.ArrayList;
import java.util.List;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.common.E4Application;
import net.lanlalix.mobile.fw.util.LayoutUtil;

/**
 * 바코드 스캔 페이지 기본 클래스
 */
public abstract class BarcodeScanActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Bundle keys used by onCreate and onSaveInstanceState.
     */
    private static final String FLASH_STATE = "FLASH_STATE";
    private static final String AUTO_FOCUS_STATE = "AUTO_FOCUS_STATE";
    private static final String SELECTED_FORMATS = "SELECTED_FORMATS";

    private ZXingScannerView mScannerView;
    private boolean mFlash;
    private boolean mAutoFocus;
    /**
     * Indices into ZXingScannerView.ALL_FORMATS; null or empty means every format.
     */
    private ArrayList<Integer> mSelectedIndices;
    /**
     * Read only when the scanner view is constructed, so changing it after initLayoutCamera does
     * not affect the existing view.
     */
    private int barcdTgtAreaTopMargin;

    protected String validText;

    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        E4Application.getCurrentApplication().setBarcodeScanActivity( this );

        if( savedInstanceState != null ) {
            mFlash = savedInstanceState.getBoolean( FLASH_STATE, false );
            // Missing keys default to flash off and autofocus on, the same as a fresh start.
            mAutoFocus = savedInstanceState.getBoolean( AUTO_FOCUS_STATE, true );
            mSelectedIndices = savedInstanceState.getIntegerArrayList( SELECTED_FORMATS );
        }
        else {
            mFlash = false;
            mAutoFocus = true;
            mSelectedIndices = null;
        }

        // Order matters: initLayout sets the content view and margin that initLayoutCamera needs
        // for findView and the scanner constructor.
        initLayout();
        initLayoutCamera();
    }

    /**
     * 기본 레이아웃 설정
     * 
     */
    protected void initLayout() {
        setContentView( R.layout.activity_barcode_scan );
        LayoutUtil.autoResize( this );

        // Resets the margin to 0 each time the layout is set; an overriding initLayout can pass
        // another height.
        setBarcdTgtAreaTopMargin( 0 );
    }

    /**
     * 카메라 레이아웃 설정
     * 
     */
    protected void initLayoutCamera() {
        RelativeLayout rlScan = findView( R.id.regdt_rl_scanner );

        mScannerView = new ZXingScannerView( this, barcdTgtAreaTopMargin );

        // Called after mScannerView is assigned so the formats reach the view; the null check in
        // setupFormats covers calls made earlier.
        setupFormats();
        mScannerView.setAutoFocus( mAutoFocus );
        rlScan.addView( mScannerView );
    }

    /**
     * 바코드 포멧 설정
     * 
     */
    public void setupFormats() {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // Replaces a null or empty selection with every index. For example, with three entries in
        // ALL_FORMATS the list becomes [0, 1, 2], and that filled list is what gets saved later.
        if( mSelectedIndices == null || mSelectedIndices.isEmpty() ) {
            mSelectedIndices = new ArrayList<Integer>();
            for( int i = 0; i < ZXingScannerView.ALL_FORMATS.size(); i++ ) {
                mSelectedIndices.add( i );
            }
        }

        for( int index : mSelectedIndices ) {
            formats.add( ZXingScannerView.ALL_FORMATS.get( index ) );
        }
        if( mScannerView != null ) {
            mScannerView.setFormats( formats );
        }
    }

    /**
     * 바코드 스캔 시작
     * 
     */
    public void startScan() {
        // The handler is set before the camera starts on each resume; flash and autofocus are
        // applied after startCamera.
        mScannerView.setResultHandler( this );
        mScannerView.startCamera();
        mScannerView.setFlash( mFlash );
        mScannerView.setAutoFocus( mAutoFocus );
    }

    /**
     * 바코드 스캔 중지
     * 
     */
    public void stopScan() {
        mScannerView.stopCamera();
    }

    public void onResume() {
        super.onResume();
        startScan();
    }

    public void onPause() {
        super.onPause();
        stopScan();
    }

    public void onSaveInstanceState( Bundle state ) {
        super.onSaveInstanceState( state );
        state.putBoolean( FLASH_STATE, mFlash );
        state.putBoolean( AUTO_FOCUS_STATE, mAutoFocus );
        state.putIntegerArrayList( SELECTED_FORMATS, mSelectedIndices );
    }

    @Override
    public void handleResult( Result rawResult ) {
        info( "__ BARCODE RESULT : " + rawResult.getText() );
        // Passes the decoded text unchanged to the subclass.
        next( rawResult.getText() );
    }

    /**
     * 다음화면 처리
     * 
     * @param result 스캔된 바코드 값
     */
    protected abstract void next( String result );

    public void setBarcdTgtAreaTopMargin( int viewHeight ) {
        barcdTgtAreaTopMargin = viewHeight;
    }

}
