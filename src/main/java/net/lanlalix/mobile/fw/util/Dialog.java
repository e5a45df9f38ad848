/*
 * Shows one alert, confirm or progress dialog at a time for an Activity and reports button presses
 * either to a caller's listener or as messages to a Handler. Each show method first dismisses
 * whichever alert or progress dialog is showing, then builds a fresh LWDialog with back-key and
 * outside-touch cancel turned off. In the Handler-based overloads, a press sends a message whose
 * what is the CUSTOM_WORK ordinal, arg1 is the caller's ARG1 ordinal and arg2 is the OK or CANCEL
 * ordinal. The Yes and No labels are read from string resources once, in the constructor.
 */
package net.lanlalix.mobile.fw.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.LWDialog;
import com.welrenia.ticket.fw.common.dialog.LWProgressDialog;

import net.lanlalix.mobile.fw.handler.E4Handler;

public class Dialog {
	private String msgYes;
	private String msgNo;
	private Activity activity;
	private Handler handler;
	
	/**
	 * The alert or confirm dialog shown last; each show call replaces it with a new instance
	 * rather than reusing it.
	 */
	private LWDialog dialog;
	/**
	 * Created on the first showProgressDialog call and kept for reuse afterwards, since
	 * closeProgressDialog only dismisses it.
	 */
	private LWProgressDialog progressDialog;
	
	public Dialog(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		
		// Resource strings used as button labels by the confirm overloads that take no labels of
		// their own.
		msgYes = activity.getString(R.string.dialog_yes);
		msgNo = activity.getString(R.string.dialog_no);
	}
	
	public void showAlertDialog(String msgTitle, String msgContent) {
		// Handler messages from this form carry ARG1.DIALOG as arg1.
		showAlertDialog(msgTitle, msgContent, E4Handler.ARG1.DIALOG);
	}
	
	public void showAlertDialog(String msgTitle,
			String msgContent, final E4Handler.ARG1 arg1) {
		
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		
		dialog = new LWDialog(activity, msgTitle, msgContent);
		
		dialog.setOnClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The final 0 is autoboxed into an Integer and sent as the message's obj, so
				// receivers should rely on what, arg1 and arg2.
				handler.sendMessage(handler.obtainMessage(E4Handler.WHAT.CUSTOM_WORK.ordinal(), arg1.ordinal(), E4Handler.ARG2.OK.ordinal(), 0));
				// The dialog parameter shadows the field and is the clicked dialog; the message is
				// queued before it is dismissed.
				dialog.dismiss();
			}
		});
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void showAlertDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		
		dialog = new LWDialog(activity, title, message);
		dialog.setOnClickListener(onClickListener);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void showConfirmDialog(String title, String content) {
		// Handler messages from this form carry ARG1.CONFIRM as arg1.
		showConfirmDialog(title, content, E4Handler.ARG1.CONFIRM);
	}
	
	public void showConfirmDialog(String title, String msgContent, final E4Handler.ARG1 arg1){
		
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		
		dialog = new LWDialog(activity, title, msgContent);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        dialog.setConfirmButton(msgYes, msgNo, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// close the dialog after select menu
				if (which == DialogInterface.BUTTON_POSITIVE)
					handler.sendMessage(handler.obtainMessage(E4Handler.WHAT.CUSTOM_WORK.ordinal(), arg1.ordinal(), E4Handler.ARG2.OK.ordinal(), DialogInterface.BUTTON_POSITIVE));
				else
					handler.sendMessage(handler.obtainMessage(E4Handler.WHAT.CUSTOM_WORK.ordinal(), arg1.ordinal(), E4Handler.ARG2.CANCEL.ordinal(), DialogInterface.BUTTON_NEGATIVE));
				// Any button other than BUTTON_POSITIVE, including a neutral one, is reported as
				// CANCEL with BUTTON_NEGATIVE boxed in obj.
				dialog.dismiss();
			}
		});
        
        dialog.show();
    }
	
	public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener onClickListener) {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		
		dialog = new LWDialog(activity, title, message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setConfirmButton(msgYes, msgNo, onClickListener);
		dialog.show();
	}
	
	public void showConfirmDialog(String title, String message, String okMessage, String noMessage, DialogInterface.OnClickListener onClickListener) {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
		
		dialog = new LWDialog(activity, title, message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setConfirmButton(okMessage, noMessage, onClickListener);
		dialog.show();
	}
	
	/**
	 * Leaves the progress dialog untouched; use closeProgressDialog for that.
	 */
	public void closeDialog(){
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}

	public void showProgressDialog(){
		
		if (progressDialog == null)
			progressDialog = new LWProgressDialog(activity);
		
		// A second call while the dialog is visible does nothing, so repeated calls do not stack
		// progress dialogs.
		if (progressDialog.isShowing()) return;
		
		if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
	} 

	public void closeProgressDialog(){
		// Dismisses without an isShowing check and keeps the instance for the next
		// showProgressDialog.
		if (progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
}
