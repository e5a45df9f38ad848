/*
 * A waiting-room dialog driven by Quavifen events. quavifenMessage turns each event into a Message
 * for a Handler that onCreate builds. handleMessage then updates the progress bar, wait time,
 * counts and running dots on continue codes. It closes the dialog on success, stop, any other code
 * or an exception, and blocking codes leave it open. The static Show, isShow and Close act on the
 * cached instance, and a call with a different Context dismisses and replaces that instance.
 * Because the Handler exists only after onCreate, the dialog must have been shown before events
 * can reach the views.
 */
package com.welrenia.ticket.fw.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;
import com.quavifen.api.ContinueData;
import com.quavifen.api.Quavifen;
import com.quavifen.api.Quavifen.EvnetCode;

import java.text.DecimalFormat;

/**
 * Waiting-queue dialog for Quavifen. One shared instance is kept per Context. Callbacks arrive
 * through quavifenMessage and are applied on the handler's thread.
 */
public class QuavifenDialog extends Dialog implements Quavifen.Listener
{	

	private LinearLayout mLoQuavifenMain_ = null;
	private TextView mTxtQuavifenMessageRunning_ = null;
	private ProgressBar mPgbQuavifenWaitPercent_ = null;
	private TextView mTxtQuavifenWaitTime_ = null;
	private TextView mTxtQuavifenWaitCount_ = null;
	private TextView mBtnQuavifenStop_ = null;

	/**
	 * Compared by reference to decide whether the cached instance can be reused.
	 */
	private static Context context_ = null;
	private static QuavifenDialog instance_ = null;
	private static QuavifenDialog getInstance(Context context)
	{
		// A null context returns null; Show and isShow call show on the result directly, so they
		// end in a NullPointerException.
		if(context == null) return null;
		if(context_ != context)
		{
			Dismiss(instance_);
			instance_ = null;
		}
		if(instance_ == null)
		{
			instance_ = new QuavifenDialog(context);
			context_ = context;
		}
		return instance_;
	}
	/**
	 * Clears only the instance. A later call with the same context therefore finds instance_ null
	 * and builds a new dialog.
	 */
	public static void Close()
	{
		Dismiss(instance_);
		instance_ = null;
	}
	public static QuavifenDialog Show(Context context)
	{
		QuavifenDialog dlg = getInstance(context);
		dlg.show();
		return dlg;
	}
	/**
	 * The dialog is always shown first, which runs onCreate and creates the handler that
	 * quavifenMessage posts to. It is then hidden when isShow is false, and the instance stays
	 * cached.
	 */
	public static QuavifenDialog isShow(Context context, boolean isShow)
	{
		QuavifenDialog dlg = getInstance(context);
		dlg.show();
		if(isShow == false)
		{
			dlg.hide();
		}
		return dlg;
	}
	/**
	 * Any exception from dismiss is swallowed, so the static close paths never throw to their
	 * callers.
	 */
	private static void Dismiss(QuavifenDialog dlg)
	{
		if(dlg == null) return;
		try
		{
			dlg.dismiss();
		}
		catch(Exception e)
		{/*nop*/}
	}
	
	public QuavifenDialog(Context context)
	{
		super(context, R.style.quavifen_simple_transparent);
	}

	// Wraps the text so that every line fits within widthLimit.
	private void applyNewLineCharacter(TextView txt0, final int widthLimit){
		Paint paint = txt0.getPaint();
		// Appending "" turns the CharSequence into a plain String, so any spans on the text are
		// dropped.
		String strTxt = txt0.getText() + "";
		String strTxt1 = "";

		// Before the message area is laid out its width limit is zero or less, nothing fits and
		// the text is left as it is.
		if(widthLimit <= 0) return;

		// breakText returns how many leading characters fit in widthLimit, and each later chunk is
		// put on a new line. If 10 characters fit and the text has 25, the result is 10, newline,
		// 10, newline, 5.
		int idx = paint.breakText(strTxt, true, widthLimit, null);
		strTxt1 = strTxt.substring(0, idx);
		
		while(strTxt.substring(idx).length() != 0){
			strTxt = strTxt.substring(idx);
			idx = paint.breakText(strTxt, true, widthLimit, null);
			strTxt1 = strTxt1 + "\n" + strTxt.substring(0, idx);
		}
		
		txt0.setText(strTxt1);
	}

	
	/**
	 * Dialog's own back handling cancels only a cancelable dialog, and onCreate makes this one not
	 * cancelable.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.e("quavifen", "QuavifenDialog.onCreate() start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_quavifen);
		// Neither back nor an outside touch can cancel the dialog; it closes through dismiss.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		mTxtQuavifenMessageRunning_ = (TextView)findViewById(R.id.txtQuavifenMessageRunning);
		mTxtQuavifenWaitTime_ = (TextView)findViewById(R.id.txtQuavifenWaitTime);
		mPgbQuavifenWaitPercent_ = (ProgressBar)findViewById(R.id.pgbQuavifenWaitPercent);
		mBtnQuavifenStop_ = (TextView)findViewById(R.id.btnQuavifenStop);
		mTxtQuavifenWaitCount_ = (TextView)findViewById(R.id.txtQuavifenWaitCount);		
		
		mLoQuavifenMain_ = (LinearLayout)findViewById(R.id.loQuavifenMain);
		// The main area stays invisible until a continue event arrives whose notice count is 1.
		mLoQuavifenMain_.setVisibility(View.INVISIBLE);
		
		
		final QuavifenDialog dialog = this;
		
		mBtnQuavifenStop_.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					// Before any Quavifen callback there is nothing to stop, so the button only
					// closes the dialog.
					if(quavifen_ == null)
					{
						dialog.dismiss();
						return;
					}
					// The dialog is not dismissed here; it stays open until the handler receives a
					// closing code.
					quavifen_.StopContinue();
				}
				catch(Exception e)
				{ e.printStackTrace(); }
			}
		});


		// The no-argument Handler binds to the looper of the thread running onCreate, so
		// handleMessage touches the views on that thread.
		quavifen_handler_ = new Handler() {
	        @Override
	        public void handleMessage(android.os.Message msg) {
	        	try
	        	{
	        		// Reverses the packing in quavifenMessage: what becomes the EvnetCode again
	        		// and obj the Quavifen.
	        		EvnetCode code = EvnetCode.toEnum(msg.what);
	        		Quavifen net = (Quavifen)msg.obj;
	        		Log.d("quavifen", "simpledialog::handleMessage -> code: " + code + " / " + net.getResponse().getCode() + " ttl=" + net.getResponse().getTTL());
	        		if(code.isContinue() == true)
	        		{
	        			ContinueData continueData = net.getContinueData();
	        			// The wrap width is the message area's width minus 70 pixels. Before
	        			// layout that width is 0, giving -70, so applyNewLineCharacter leaves the
	        			// texts unchanged.
	        			int width = findViewById(R.id.loQuavifenMessage).getWidth() - 70;

	        			// A notice count of exactly 1 reveals the main area and wraps the two
	        			// wait-count texts.
	        			if(continueData.getAcountNotice() == 1){
	        				mLoQuavifenMain_.setVisibility(View.VISIBLE);
	        				applyNewLineCharacter((TextView) findViewById(R.id.txtQuavifenWaitCountText1), width);
	        				applyNewLineCharacter((TextView) findViewById(R.id.txtQuavifenWaitCountText2), width);
	        			}

	        			// ContinueInterval only logs; the other continue codes update the
	        			// progress, time and counts.
	        			if(code == EvnetCode.ContinueInterval)
	        			{
	        				Log.e("quavifen", "quavifen_handler ContinueInterval: " + continueData.getCurrentWaitPercent());
	        			}
	        			else
	        			{
	        				DecimalFormat formatter = new DecimalFormat("#,##0");
	        				
	        				mPgbQuavifenWaitPercent_.setProgress((int)continueData.getCurrentWaitPercent());

	        				// The wait time is capped by a positive UI limit. With a limit of 300,
	        				// a wait of 512.4 shows 300; with no cap, 12.2 is rounded up to 13,
	        				// and "#,##0" shows 1234 as "1,234".
	        				float fWaitTimeSecond = continueData.getCurrentWaitTimeSecond();
	        				if(net.getProperty().getUiWaitTimeLimit() > 0)
	        				{
	        					if(continueData.getCurrentWaitTimeSecond() > net.getProperty().getUiWaitTimeLimit()) fWaitTimeSecond = net.getProperty().getUiWaitTimeLimit();
	        				}
	        				
	        				String szWaitTime = getContext().getString(R.string.quavifen_waittime_text);
	        				szWaitTime = szWaitTime.replace("[[wait_time]]", "" + formatter.format((int)Math.ceil(fWaitTimeSecond)));
	        				
	        				
	        				mTxtQuavifenWaitTime_.setText(Html.fromHtml(szWaitTime));

	        				// The before and after counts are capped the same way, each only when
	        				// its limit is positive.
	        				int nWaitCount = continueData.getCurrentWaitCount();
	        				if(net.getProperty().getUiWaitCountLimit() > 0)
	        				{
	        					if(continueData.getCurrentWaitCount() > net.getProperty().getUiWaitCountLimit()) nWaitCount = net.getProperty().getUiWaitCountLimit();
	        				}
	        				int nNextCount = continueData.getCurrentNextCount();
	        				if(net.getProperty().getUiNextCountLimit() > 0)
	        				{
	        					if(continueData.getCurrentNextCount() > net.getProperty().getUiNextCountLimit()) nNextCount = net.getProperty().getUiNextCountLimit();
	        				}
	        				
	        				// Replaces the placeholders in the string resource before it is
	        				// rendered as HTML.
	        				String szWaitCount = getContext().getString(R.string.quavifen_waitcount_text);
	        				szWaitCount = szWaitCount.replace("[[wait_before_count]]", formatter.format(nWaitCount));
	        				szWaitCount = szWaitCount.replace("[[wait_after_count]]", formatter.format(nNextCount));
	        				
	        				mTxtQuavifenWaitCount_.setText(Html.fromHtml(szWaitCount));

	        			}        			
	        			
	        			// The dots cycle with the notice count: remainder 0 gives ".", 1 gives
	        			// ".." and 2 gives "...". A count of 4 gives remainder 1 and shows "..".
	        			int acount = continueData.getAcountNotice()%3;
	        			
	        			String szMessageDot = ".";
	        			if(acount == 1) szMessageDot = "..";
	        			else if(acount == 2) szMessageDot = "...";
	        			mTxtQuavifenMessageRunning_.setText(szMessageDot);	        			
	        			
	        		}
	        		else if(code.isSuccess() == true)
	        		{
	        			// A success code closes the dialog without ending the session.
	        			dismiss();
	        		}
	        		else if(code.isBlocking() == true)
	        		{
	        		}
	        		else if(code.isStop() == true)
	        		{
	        			// A stop code ends the Quavifen session before closing.
	        			Quavifen.END();
	    				dismiss();
	        		}
	        		else
	        		{
	        			// Any code that is not continue, success, blocking or stop also closes the
	        			// dialog.
	        			dismiss();
	        		}
	        		
	        		
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        		// Any failure while handling an event, such as a null continue data, closes
	        		// the dialog.
	        		dismiss();
	        	}
	        	
	    	};
	    };
	    Log.d("quavifen", "QuavifenDialog.onCreate() end");
	}
	

	/**
	 * Stays null until onCreate runs; quavifenMessage depends on it.
	 */
	private Handler quavifen_handler_ = null;
	
	/**
	 * Set by every quavifenMessage call; the stop button treats null as nothing to stop.
	 */
	private Quavifen quavifen_ = null;

	@Override
	public void quavifenMessage(Quavifen net, EvnetCode code)
	{
		try
		{
			// The last Quavifen is kept so the stop button can call StopContinue on it.
			quavifen_ = net;

			// Callbacks are handed to the handler as the code value plus the Quavifen object.
			// Before onCreate has created the handler, this throws and is caught below.
			Message msg = quavifen_handler_.obtainMessage();
			msg.what = code.value();
			msg.obj = net;
			// Only queues the message; all view work happens later in handleMessage.
			quavifen_handler_.sendMessage(msg);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
	}  
}
