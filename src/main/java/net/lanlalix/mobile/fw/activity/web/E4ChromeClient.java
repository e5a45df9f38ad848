package net.lanlalix.mobile.fw.activity.web;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrenia.ticket.fw.R;
import com.welrenia.ticket.fw.common.dialog.LWDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.lanlalix.mobile.fw.activity.base.BaseActivity;
import net.lanlalix.mobile.fw.common.Consts;
import net.lanlalix.mobile.fw.util.ELog;
import net.lanlalix.mobile.fw.util.FileUtil;

/**
 * <pre>
 * Web Chrome Client
 * </pre>
 */
@SuppressWarnings("ALL")
public class E4ChromeClient extends WebChromeClient {

    /**
     * The gallery picker offers only images, whatever accept type the page asks for.
     */
    private static final String      TYPE_IMAGE        = "image/*";
    /**
     * Pending callback for the pre-Lollipop openFileChooser path; uploadResult answers it and
     * clears it.
     */
    private ValueCallback<Uri>       mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. At most one is held, and uploadResult answers it
     * and clears it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Path of the last temp photo file with a "file:" prefix. It outlives each chooser and is the
     * fallback when a result carries no data.
     */
    private String                   mCameraPhotoPath;
    private BaseActivity             activity;
    private TextView tvTitle;

    /**
     *
     * <pre>
     * Constructor
     * </pre>
     *
     * @param activity
     *            activity
     */
    public E4ChromeClient(BaseActivity activity) {
    	this.activity = activity;
    }
    
    /**
     * Web Client onGeolocationPermissionsShowPrompt
     * @param origin
     * @param callback
     */
    @Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		// 요걸 사용할 때는 manifest에 권한을 추가해야만 한다.
		final String requestOrigin = origin;
		final GeolocationPermissions.Callback permissionCallback = callback;
		// Without a live activity the request is denied at once, so the page is not left waiting.
		// retain=false means the next request asks again.
		if (activity == null || activity.isFinishing()) {
			permissionCallback.invoke(requestOrigin, false, false);
			return;
		}

		String yes = activity.getString(R.string.dialog_yes);
		String no = activity.getString(R.string.dialog_no);

		LWDialog dialog = new LWDialog(activity);
		dialog.setTitle(R.string.dialog_title);
		dialog.setMessage(requestOrigin + "\n위치 정보 사용을 허용하시겠습니까?");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setConfirmButton(yes, no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface p_dialog, int which) {
				// Only the positive button grants. retain=false means the choice is not remembered
				// and the prompt repeats per request.
				permissionCallback.invoke(requestOrigin, which == DialogInterface.BUTTON_POSITIVE, false);
				p_dialog.dismiss();
			}
		});
		dialog.show();
	}

    /**
     * Web Client Alert
     * @param view
     * @param url
     * @param message
     * @param result
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true obliges us to resolve result. The dialog cannot be cancelled, so its
        // button is the only exit and always confirms. Returning false leaves the alert to the
        // WebView.
        if (activity != null && !activity.isFinishing()) {
            LWDialog dialog = new LWDialog(activity);
            dialog.setTitle(R.string.dialog_title);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface p_dialog, int which) {
                    result.confirm();
                }
            });
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Web Client Confirm
     * @param view
     * @param url
     * @param message
     * @param result
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (activity != null && !activity.isFinishing()) {
            String yes = activity.getString(R.string.dialog_yes);
            String no = activity.getString(R.string.dialog_no);

            LWDialog dialog = new LWDialog(activity);
            dialog.setTitle(R.string.dialog_title);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmButton(yes, no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface p_dialog, int which) {
                    // Any button other than positive cancels, so result is resolved exactly once
                    // either way.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        result.confirm();
                    } else {
                        result.cancel();
                    }
                    p_dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Web Client Console Message
     * @param consoleMessage ConsoleMessage
     */
    @Override
    public boolean onConsoleMessage (ConsoleMessage consoleMessage ){
        // 웹 소스 에러 메시지 처리
        ELog.info (activity.getClass().getSimpleName(), consoleMessage.message());
        // Returning false keeps WebView's own console handling as well.
        return false;
    }

    /**
     * Web Client onCreateWindow
     * @param view WebView
     * @param isDialog boolean
     * @param isUserGesture boolean
     * @param resultMsg Message
     * @return boolean
     */
    @Override
    public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The new window gets a WebView of its own (the opener cannot host it), whose page is
        // loaded into this same WebView, so pop-ups load in the current view.
        WebView popup = new WebView(view.getContext());
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView p_popup, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }

    /**
     * Not an override. This two-argument form is an entry for the legacy chooser callback and
     * delegates with an empty capture value.
     */
    public void openFileChooser(ValueCallback<Uri> p_uploadMsg, String p_acceptType) {
        openFileChooser(p_uploadMsg, p_acceptType, "");
    }

    /**
     * Web Client openFileChooser
     * @param p_uploadMsg
     * @param p_acceptType
     * @param p_capture
     */
    public void openFileChooser(ValueCallback<Uri> p_uploadMsg, String p_acceptType, String p_capture) {
        // Accept type and capture are only logged; the image chooser is always shown.
        Log.d(getClass().getName(), "openFileChooser : "+p_acceptType+"/"+p_capture);
        this.mUploadMessage = p_uploadMsg;
        imageChooser();
    }

    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onShowFileChooser(android.webkit.WebView, android.webkit.ValueCallback, android.webkit.WebChromeClient.FileChooserParams)
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> p_filePathCallback, FileChooserParams params) {
        Log.d("CAPTURE", "FILE CHOOSER PARAMS : "+params);
        Log.d("CAPTURE", "FILE PATH CALLBACK PARAMS : "+p_filePathCallback);
        // A still-open callback is answered with null before being replaced, so the previous
        // chooser request is not left unresolved.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        this.mFilePathCallback = p_filePathCallback;
        imageChooser();
        // True means we own p_filePathCallback and must answer it exactly once, which uploadResult
        // does.
        return true;
    }

    /**
     * File Open Image Chooser
     */
    private void imageChooser() {
        // Take a picture
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo file is prepared only if some app handles image capture.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (IOException ex) {
                // On failure photoFile stays null and mCameraPhotoPath keeps its previous value.
                Log.e(getClass().getName(), "Unable to create Image File", ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The "file:" prefix lets getResultUri turn this back into a file Uri with
                // Uri.parse.
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType(TYPE_IMAGE);

        // No initial intents are offered in the chooser
        Intent[] intentArray = new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // The pending callback stays open until uploadResult is called with the result.
        activity.startActivityForResult(chooserIntent, Consts.REQUEST_INPUT_FILE);
    }

    /**
     * 촬영한 이미지 File 저장
     * @return File
     * @throws IOException
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(new Date());
        // The name is "JPEG_" + yyyyMMdd_HHmmss + "_"; createTempFile appends a unique number and
        // ".jpg". Locale.KOREA keeps the format fixed regardless of device locale.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // If this returns null, createTempFile falls back to the default temp directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Web View 에서 File Open 후 처리
     * @param p_intent Intent
     */
    public void uploadResult(Intent p_intent) {
        // Lollipop and later answer the Uri[] callback; older versions answer the single-Uri
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mFilePathCallback == null) {
                return;
            }

            Uri[] result;
            if (p_intent == null || getResultUri(p_intent) == null) {
                // A null intent, or one with nothing to upload, yields an empty selection.
                result = new Uri[] {};
            } else {
                result = new Uri[] { getResultUri(p_intent) };

                Log.d(getClass().getName(), "openFileChooser : "+result[0]);
            }
            mFilePathCallback.onReceiveValue(result);
            // Clearing ensures the callback is answered once and is not sent null by the next
            // onShowFileChooser.
            mFilePathCallback = null;
        } else {
            if (mUploadMessage == null) {
                return;
            }

            // Here a null intent is passed on, and getResultUri falls back to the last camera
            // photo, or null if none was written.
            Uri result = getResultUri(p_intent);
            Log.d(getClass().getName(), "openFileChooser : "+result);
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Data 값 가져오기
     * @param p_intent
     * @return
     */
    private Uri getResultUri(Intent p_intent) {
        Uri result = null;
        // With no data string, the result is the last camera photo, or null if none was ever
        // written.
        if(p_intent == null || TextUtils.isEmpty(p_intent.getDataString())) {
            // If there is not data, then we may have taken a photo
            if (mCameraPhotoPath != null && new File(Uri.parse(mCameraPhotoPath).getPath()).length() > 0) {
                result = Uri.parse(mCameraPhotoPath);
            }
        } else {
            String filePath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePath = p_intent.getDataString();
            } else {
                // Older versions resolve the content Uri to a filesystem path and re-add the
                // "file:" prefix.
                filePath = "file:" + FileUtil.getRealPath(activity, p_intent.getData());
            }
            result = Uri.parse(filePath);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see android.webkit.WebChromeClient#onReceivedTitle(android.webkit.WebView, java.lang.String)
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles are shown only after setTitleTextVew has supplied a view.
        if(tvTitle != null) {
        tvTitle.setText(title);
        }
    };

    /**
     * Title View 설정
     * @param p_titleTextView TextView
     */
    public void setTitleTextVew(TextView p_titleTextView) {
        this.tvTitle = p_titleTextView;
    }
}
