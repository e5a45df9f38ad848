/*
 * Downloads one image for each started intent through the system DownloadManager. Callers build
 * the intent with getDownloadService, and onHandleIntent reads its extras back on the
 * IntentService worker thread. startDownload only enqueues a request; the system performs the
 * download and shows its notification.
 */
package com.welrenia.ticket.fw.main.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadImageService extends IntentService {
	
	private static final String DOWNLOAD_PATH = "com.welrenia.downloadimageservice.downloadpath";
	private static final String SAVE_POS_PATH = "com.welrenia.downloadimageservice.savepospath";
	
	public DownloadImageService() {
		super("DownloadSongService");
	}
	
	/**
	 * The extra keys are private, so this factory is how callers fill both extras; savePath may be
	 * null or empty.
	 */
	public static Intent getDownloadService(Context context, String url, String savePath) {
		return new Intent(context, DownloadImageService.class)
				.putExtra(DOWNLOAD_PATH, url)
				.putExtra(SAVE_POS_PATH, savePath);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra(DOWNLOAD_PATH);
		String savepath = intent.getStringExtra(SAVE_POS_PATH);

		startDownload(url, savepath);
	}
	
	private void startDownload(String url, String savePosPath) {

		// When savePosPath is given, the file is named after the URL's last path segment and
		// placed in that public directory.
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle("Downloading Image File");
		request.setVisibleInDownloadsUi(true);

		// 다운로드시 파일명 처리
		if(savePosPath != null && !savePosPath.isEmpty())
			request.setDestinationInExternalPublicDir(savePosPath, uri.getLastPathSegment());
		else {
			// Without a directory, the file gets a timestamped name in the Downloads directory,
			// chosen through the Environment constant from Q onward.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileNameWithTodayDate());
			} else {
				request.setDestinationInExternalPublicDir("/download", getFileNameWithTodayDate());
			}
		}

		DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		manager.enqueue(request);
	}

	private String getFileNameWithTodayDate() {
		Date now = new Date(System.currentTimeMillis());
		// Formatted in the default time zone, giving names made of receipt_, then
		// year-month-day_hour.minute.second, then .jpg.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		String nowTime = simpleDateFormat.format(now);

		return "receipt_" + nowTime + ".jpg";
	}
}
