/*
 * Collects static helpers that read device state (processes, network, SIM, display, version,
 * notification settings) and start system screens through intents: dialer, installer, contacts,
 * camera, browser, store page and share chooser. Most methods are independent and take the Context
 * or Activity they act on. A few share state: backlight saves the window's original brightness in
 * the static fields once and backlight_rollback restores it, so the two must be called in that
 * order. getDeviceUUID caches one id in the default SharedPreferences and falls back to
 * getWidevineId. isRoot runs three checks in turn, using checkRootingFiles and checkInstalled, and
 * stops at the first positive one.
 */
package net.lanlalix.mobile.fw.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 디바이스 사용 유틸
 */
public class DeviceUtil {

    /**
     * Window brightness saved by the first backlight call since the last rollback;
     * backlight_rollback writes it back. Being static, it is shared by every activity.
     */
    public static float brightness    = 0;      //현재 Device의 밝기 값 저장.
    /**
     * 1.0f is the top of the 0 to 1 range of WindowManager.LayoutParams.screenBrightness, where a
     * negative value means follow the system setting.
     */
    public static final float BRIGHTNESS_MAX = 1.0f; //보여줄 맥스 밝기
    /**
     * True while an override is active; backlight saves the original value only while this is
     * false, so repeated calls don't replace the saved value with an already changed one.
     */
    public static boolean brightnessmax_flag = false;   //플래그 값
    /**
     * Key in the default SharedPreferences under which getDeviceUUID stores the generated id.
     */
    private static final String PROPERTY_DEVICE_ID = "PROPERTY_DEVICE_ID";

    /*  루팅체크 관련 */
    public final static String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
    /**
     * Absolute su, apk and data-directory paths; RootFilesPath repeats the same suffixes, but each
     * is prefixed with ROOT_PATH, the external storage directory turned into a String by
     * concatenation with "".
     */
    public final static String ROOTING_PATH_1 = "/system/bin/su";
    public final static String ROOTING_PATH_2 = "/system/xbin/su";
    public final static String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public final static String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";
    public final static String ROOTING_PATH_5 = "/dev/com.noshufou.android.su";
    public final static String ROOTING_PATH_6 = "/data/data/com.tegrak.lagfix";
    public final static String ROOTING_PATH_7 = "/data/data/eu.chainfire.supersu";
    public final static String ROOTING_PATH_8 = "/data/data/com.jrummy.root.browserfree";
    public final static String ROOTING_PATH_9 = "/data/data/com.noshufou.android.su";
    public final static String ROOTING_PATH_10 = "/system/app/Superuser.apk";
    public final static String ROOTING_PATH_11 = "/data/app/com.tegrak.lagfix.apk";
    public final static String ROOTING_PATH_12 = "/data/app/eu.chainfire.supersu.apk";
    public final static String ROOTING_PATH_13 = "/data/app/com.noshufou.android.su.apk";
    public final static String ROOTING_PATH_14 = "/data/app/com.jrummy.root.browserfree.apk";

	/**
	 * Checked by isRoot through checkRootingFiles; an entry such as ROOT_PATH + "/system/bin/su"
	 * resolves to a path under the external storage directory. The array is public and mutable.
	 */
	public static String[] RootFilesPath = new String[] {
		ROOT_PATH + "/system/bin/su",
		ROOT_PATH +"/system/xbin/su",
		ROOT_PATH +"/system/app/SuperUser.apk",
		ROOT_PATH +"/data/data/com.noshufou.android.su",
		ROOT_PATH +"/dev/com.noshufou.android.su",
		ROOT_PATH +"/data/data/com.tegrak.lagfix",
		ROOT_PATH +"/data/data/eu.chainfire.supersu",
		ROOT_PATH +"/data/data/com.jrummy.root.browserfree",
	    ROOT_PATH +"/data/data/com.noshufou.android.su",
	    ROOT_PATH +"/system/app/Superuser.apk",
	    ROOT_PATH +"/data/app/com.tegrak.lagfix.apk",
	    ROOT_PATH +"/data/app/eu.chainfire.supersu.apk",
	    ROOT_PATH +"/data/app/com.noshufou.android.su.apk",
	    ROOT_PATH +"/data/app/com.jrummy.root.browserfree.apk"
	};
	
    /*
     * sharedPreference 저장
     */
    public static boolean setSharedPreference(Context context,Map<String,String> map) {
        // The same default preferences file that getDeviceUUID uses, so a map key equal to
        // PROPERTY_DEVICE_ID would replace the stored device id.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        try {
            Iterator<String> keyIterator = map.keySet().iterator();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // A null value is stored through putString(key, null), which SharedPreferences
                // treats as removing the key.
                editor.putString(key, map.get(key));
            }
        }catch(Exception ex) {
        	ex.printStackTrace();
            // Entries put before the exception are still committed, yet false is returned; a null
            // map throws at once, so nothing is written.
            editor.commit();
            return false;
        }
        // commit writes synchronously; its own boolean result is ignored, and true is returned
        // regardless.
        editor.commit();
        return true;
    }

    /**
     * 지정한 이름의 프로세스가 동작중인지 확인
     * @param context 
     * @param processName
     * @return true, false
     */
    public static boolean isRunningProcess(Context context,String processName) 
    {	
    	boolean isRunning=false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
        // Linear scan with an exact, case-sensitive name match; the first match ends the loop.
        for (RunningAppProcessInfo procInfo : procList) {
            if (procInfo.processName.equals(processName)) {
            	isRunning = true;
                break;
            }
        }

        return isRunning;
    }
    
	/**
	 * 디바이스에 포그라운드로 남아 있는 지 검사한다.
	 * @param context
	 * @param processName
	 * @return true, false
	 */
    public static boolean isApplicationOnForeground(Context context,String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // True only when one entry is both IMPORTANCE_FOREGROUND and has exactly the given
            // name; a running background process with that name gives false.
            if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if(appProcess.processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 프로세스 이름 가져오기
     * @param context
     * @return String
     */
    public static String getProcessName(Context context) {
        // The pid of the calling process is matched against the running list to find its name,
        // e.g. a process declared with android:process reports that declared name.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningProcessList = manager.getRunningAppProcesses();
        // Null is returned both when the list is null and when no entry has the caller's pid.
        if(runningProcessList==null) {
            return null;
        }
        for (RunningAppProcessInfo processInfo : runningProcessList) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }
    /**
     * 디바이스 진동 발생
     * @param context
     * @param ms
     */
    public static void vibration(Context context, long ms) 
    {
    	Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // ms is the duration in milliseconds; the app needs the VIBRATE permission.
        v.vibrate(ms);
    }
    /**
     * 디바이스의 Backlight를 조정 
     * @param a
     * @param brightnessVal
     */
    public static void backlight(Activity a, float brightnessVal) 
    {
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        // Example: a window at -1 (follow system) gets backlight(a, 1.0f), which saves -1 and sets
        // full; a later backlight(a, 0.5f) keeps -1 saved; rollback then restores -1.
        if(brightnessmax_flag == false) {
            brightnessmax_flag = true;
            brightness = lp.screenBrightness;
        }
        lp.screenBrightness = brightnessVal;
        // The attributes are written back with setAttributes; changing the returned object alone
        // does not update the window.
        a.getWindow().setAttributes(lp);
    }
    /**
     * 디바이스의 Backlight를 되돌림
     * @param a
     */
    public static void backlight_rollback(Activity a) {
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        // Clearing the flag lets the next backlight call save a fresh original. Without a prior
        // backlight call, brightness still holds its initial 0, so the window is set to 0.
        brightnessmax_flag = false;
        lp.screenBrightness = brightness;
        a.getWindow().setAttributes(lp);
    }
    /**
     * 디바이스의 맥어드레스를 리턴
     * @param context
     * @return String
     */
    public static String getMacAddress(Context context) 
    {
    	WifiManager manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // The MAC is read from the current Wi-Fi connection info.
        WifiInfo info = manager.getConnectionInfo();
        return StringUtil.nvl(info.getMacAddress());
    }
    /**
     * UUID를 리턴
     * @return String
     */
    public static String getUUID() 
    {
    	// A new random UUID on every call, unlike getDeviceUUID, which keeps one stored value.
    	return UUID.randomUUID().toString();
    }
    
    /**
     * 전화번호를 리턴
     * @param context
     * @return
     */
    public static String getPhoneNum(Context context) 
    {
    	TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	// The number comes from the SIM and the carrier and can be absent; reading it needs
    	// phone-state permission.
    	return StringUtil.nvl(manager.getLine1Number());
    }
    
    /**
     * App의 버전 이름을 리턴
     * @param context
     * @return String
     */
    public static String getAppVersionName(Context context) 
    {
		try {
			// String.valueOf turns a null versionName into the text "null" rather than null; any
			// failure gives "UNDEFINED".
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).versionName);
		} catch (Exception e) {
			return "UNDEFINED";
		}
	}
    
    /**
     * App의 버전 코드를 리턴
     * @param context
     * @return int
     */
    public static int getAppVersionCode(Context context) 
    {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode;
		} catch (Exception e) {
			// -1 marks a failed lookup, since real version codes are positive.
			return -1;
		}
	}
    
    /**
     * 디바이스의 OS버전 정보를 리턴
     * @return String
     */
    public static String getOSVersion() 
    {
    	// RELEASE is the user-visible version string, e.g. "13", while getOSVersionCode gives the
    	// API level, e.g. 33.
    	return Build.VERSION.RELEASE;
    }

    /**
     * 디바이스의 OS버전 정보를 리턴
     * @return int
     */
    public static int getOSVersionCode() 
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 디바이스의 가로 사이즈를 리턴
     * @param context
     * @return int
     */
    public static int getDeviceWidth(Context context) 
    {
        // Pixel width from the current display metrics, so it swaps with the height when the
        // device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    
    /**
     * 디바이스의 세로 사이즈를 리턴
     * @param context
     * @return int
     */
    public static int getDeviceHeight(Context context) 
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    
    /**
     * 다운로드 된 내부 저장소 App 설치 화면으로 이동
     * @param activity
     * @param pathName
     * @param requestCode
     */
    public static void installAppinApp(Activity activity, String pathName,int requestCode)
    {
    	try {
    		// getFileStreamPath resolves pathName inside the app's private files directory, so
    		// "update.apk" means <files dir>/update.apk.
    		File file = activity.getFileStreamPath(pathName);
            // From API 24 a file URI may not leave the app; the manifest's FileProvider shares it.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
            // ACTION_VIEW with the package-archive MIME type opens the system installer; its
            // outcome comes back to onActivityResult with requestCode.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Read permission lets the installer open the content URI that FileProvider produces.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent,requestCode);
		} catch (Exception e) 
    	{
			// Failures are printed and swallowed, e.g. the IllegalArgumentException FileProvider
			// throws for a file outside its configured paths; the caller is not told.
			e.printStackTrace();
		}
    }
    
    
    /**
     * Usim 초기화 여부 체크및 Usim 사용여부 체크
     * @param context
     * @return 있으면 true 없으면 false
     */
	public static boolean checkUsim(Context context) {
		boolean isUsim = true;
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    // Only SIM_STATE_ABSENT gives false; states such as PIN required, locked or unknown still
	    // count as having a SIM.
	    if(telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
	    	isUsim = false;
	    }
		return isUsim;
	}
	

	/**
	 * Usim에 따른 통신사 구분
	 * @param context
	 * @return String
	 */
	public static String getTelecom(Context context) 
	{
		TelephonyManager manager = null;
		try {
			// getSimOperator returns the SIM's MCC+MNC string, which the branches compare against
			// fixed codes to choose "KT", "SK" or "LG".
			manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			//KT
			if (manager.getSimOperator().equals("45008") ||
					manager.getSimOperator().equals("45002") ||
						manager.getSimOperator().equals("45004")) {
				return "KT";
			}
			//skt
			else if (manager.getSimOperator().equals("45005") ||
					manager.getSimOperator().equals("45011")) 
			{
			    return "SK";
			} 
			//lgu
			else if (manager.getSimOperator().equals("45006")) 
			{
			   return "LG";
			} else {
				// Any other code, including the empty string with no SIM, gives null.
				return null;
			}

		} catch (Exception e) {
		}
		// Reached only when an exception was swallowed above; the result is null as well.
		return null;
	}
	
	/**
	 * 네트워크 상태 체크
	 * @param mContext
	 * @return boolean
	 * @throws Exception
	 */
    public static boolean networkCheck(Context mContext) throws Exception {
        // Without a connectivity service the device counts as offline.
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Each transport is queried separately; a null NetworkInfo means the device lacks that
        // transport and counts as not connected.
        NetworkInfo bluetooth = manager.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
        boolean bbluetooth = false;
        if(bluetooth != null)
        bbluetooth = bluetooth.isConnected();
        boolean bmobile = false;
        if(mobile != null)
        bmobile = mobile.isConnected();
        boolean bwifi = false;
        if(wifi != null)
        bwifi = wifi.isConnected();        
        // True if any one of mobile, Wi-Fi or Bluetooth is connected; other transports such as
        // Ethernet are not checked.
        return (bmobile || bwifi || bbluetooth) ? true : false;
    }

	/**
	 * Wi-Fi 연결 여부 체크
	 * @param mContext
	 * @return boolean
	 */
	public static boolean isWifi(Context mContext){
		ConnectivityManager mConnectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		boolean bwifi = false;
		// A missing Wi-Fi NetworkInfo gives false.
		if( wifi != null ) bwifi = wifi.isConnected();
		return bwifi;
	}

	/**
	 * NFC 유무를 체크
	 * @param context
	 * @return
	 */
	public static boolean checkNFCEnable(Context context)
	{
		NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
		NfcAdapter nfcAdapter = manager.getDefaultAdapter();
		// True whenever the device has an NFC adapter, whether or not NFC is currently switched
		// on.
		if(nfcAdapter != null) return true;
		return false;
	}
	
	/**
	 * 지정한 패키지명의 App이 있는지 체크
	 * @param context
	 * @param packageName
	 * @return boolean
	 */
	public static boolean checkInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
        	// From API 30, packages not visible to this app through manifest queries also raise
        	// NameNotFoundException, so this check and isRoot's package check report them as not
        	// installed.
        	packageInfo = context.getPackageManager().getPackageInfo(packageName,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }   
    }
	
	/**
	 * 지정한 패키지명의 App 삭제
	 * @param activity
	 * @param packageName
	 */
	public static void removieInstalledApp(Activity activity,String packageName) 
	{
		Intent intent = new Intent(Intent.ACTION_DELETE);
		// ACTION_DELETE with a package: URI opens the system uninstall confirmation; the app is
		// removed only if the user confirms.
		intent.setData(Uri.parse("package:"+packageName)); 
		activity.startActivity(intent);
    }
	
	/**
	 * 디바이스 내부 주소록 데이터 추가
	 * @param context
	 * @param name
	 * @param phone
	 * @param email
	 */
	public static void insertContacts(Context context,String name,String phone,String email)
	{
	    Bundle params = new Bundle();
	    // These extras prefill the contacts app's insert form; nothing is saved until the user
	    // confirms there.
	    params.putString(ContactsContract.Intents.Insert.PHONE, phone);
	    params.putString(ContactsContract.Intents.Insert.EMAIL, email);
	    params.putString(ContactsContract.Intents.Insert.NAME, name);
	    insertContacts(context,params);
	}

	/**
	 * 디바이스 내부 주소록 데이터 추가
	 * @param context
	 * @param params
	 */
	public static void insertContacts(Context context,Bundle params)
	{
	    // Opens the contacts app's new-contact screen instead of writing rows directly.
	    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
	    //액티비티가 아닌 브로드케스트 리시버로 부터 또는 서비스로 부터 인텐트를 요청해서 수행할 경우 아래 플래그를 세팅해야 함
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtras(params);
	    context.startActivity(intent);
	}

	/**
	 * 디바이스 내부 주소록 데이터 추가
	 * @param context
	 * @param accountType
	 * @param accountName
	 * @param name
	 * @param phone
	 * @param email
	 * @param organization
	 * @param photo
	 * @return ContentProviderResult[]
	 */
	public static ContentProviderResult[] insertContacts(Context context, String accountType,
														   String accountName,
														   String name,
														   String phone,
														   String email,
														   String organization,
														   byte[] photo)
	{
		ContentProviderResult[] results = null;
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
    	// Index 0, the position of the raw contact insert; each later back reference fills
    	// RAW_CONTACT_ID with the row id that this first operation creates.
    	int rawContactInsertIndex = operationList.size();
        // Name, phone and email rows are always added, even for null values; organization and
        // photo rows only when their argument is non-null.
        operationList.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(RawContacts.ACCOUNT_NAME, accountName)
                .build());

        // Display name row, linked to the new raw contact by back reference.
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(StructuredName.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name)
                .build());

        //전화번호 저장 처리
        operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(Phone.RAW_CONTACT_ID, rawContactInsertIndex)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, phone)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build());

        //이메일 저장 처리
        operationList.add(ContentProviderOperation.newInsert(
                ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        Email.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        Email.CONTENT_ITEM_TYPE)
                 .withValue(Email.DATA, email )
                 .withValue(
                         Email.TYPE,
                         Email.TYPE_WORK)
                 
                 .build());
        //회사 저장 처리
        if(organization != null)
        {
	        // The organization string is stored in the TITLE column with TYPE_WORK.
	        operationList.add(ContentProviderOperation.newInsert(
	                ContactsContract.Data.CONTENT_URI)
	                .withValueBackReference(
	                        ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
	                        rawContactInsertIndex)
	                .withValue(
	                        ContactsContract.Data.MIMETYPE,
	                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
	                .withValue(
	                        ContactsContract.CommonDataKinds.Organization.TITLE, organization)
	                .withValue(
	                        ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
	                .build());
        }
        //이미지 저장 처리
        if(photo != null)
        {
        	// The photo bytes go into the PHOTO column of a row linked by the same back reference.
        	operationList.add(ContentProviderOperation.newInsert(
	                ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        StructuredName.RAW_CONTACT_ID,
                        rawContactInsertIndex)
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                .withValue(
                    	ContactsContract.CommonDataKinds.Photo.PHOTO, photo)
                .build());
        }
        try 
        {
			// applyBatch runs every operation as one batch; the result holds one entry per
			// operation, four without organization and photo and up to six with both.
			results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed batch returns null instead of partial results, and the error is printed.
			return null;
		}

		return results;
	}

	/**
	 * 디바이스 내부 주소록 데이터 추가
	 * @param context
	 * @param name
	 * @param phone
	 * @param email
	 * @param organization
	 * @param photo
	 * @return ContentProviderResult[]
	 */
	public static ContentProviderResult[] insertContacts(Context context,String name,
														   String phone,
														   String email,
														   String organization,
														   byte[] photo)
	{
		// Passes null account type and name, so the raw contact is created without an account.
		return insertContacts(context, null, null, name, phone, email, organization, photo);
	}
	
	/**
	 * WakeUp
	 * @param context
	 */
	public static void wakeLock(Context context) 
	{
	    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	    // A screen level is required; with ACQUIRE_CAUSES_WAKEUP it turns the screen on when the lock
	    // is acquired. ON_AFTER_RELEASE keeps it on briefly after the immediate release, so no lock
	    // is left held.
	    WakeLock wakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "WAKE");
	    // Acquired and released at once, so the screen is woken once rather than held on; the
	    // WAKE_LOCK permission is needed.
	    wakelock.acquire();
	    wakelock.release();
	}

	/**
	 * 카메라 촬영
	 * @param activity
	 * @param requestCode
	 */
	public static void camera(Activity activity,int requestCode)
	{
		// The camera writes the photo to a new item of the images collection.
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		// With EXTRA_OUTPUT set, the camera app writes the full image to that media item; the
		// caller needs that URI to read the photo.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 전화 연결
	 * @param activity
	 * @param phoneNumber
	 * @param isForce
	 */
	public static void call(Activity activity,String phoneNumber,boolean isForce)
	{
		Intent intent = new Intent(Intent.ACTION_DIAL);
		// ACTION_DIAL only fills the dialer with the number; isForce switches to ACTION_CALL,
		// which places the call at once and needs the CALL_PHONE permission.
		if(isForce) intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		activity.startActivity(intent);
	}

	/**
	 * 문자 전송
	 * @param activity
	 * @param phoneNumber
	 * @param text
	 */
	public static void sms(Activity activity,String phoneNumber,String text)
	{
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body",text);
        intent.putExtra("address",phoneNumber);
        // The messaging app opens with recipient and text filled in; the user still sends the
        // message.
        intent.setType("vnd.android-dir/mms-sms");
        activity.startActivity(intent);
	}

	/**
	 * email 의뢰
	 * @param activity
	 * @param mailId
	 */
	public static void email(Activity activity,String mailId)
	{
		Uri uri= Uri.parse("mailto:" + mailId);
		// ACTION_SENDTO with a mailto: URI offers only apps that handle email, with mailId as
		// recipient.
		Intent intent= new Intent(Intent.ACTION_SENDTO, uri);
		activity.startActivity(intent);
	}

	/**
	 * Device 브라우져 실행
	 * @param activity
	 * @param url
	 * @return
	 */
	public static boolean openBrowser(Activity activity,String url) 
	{
		boolean result = true;
		try 
		{	
			activity.startActivity(new Intent(
				Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) 
		{
			// False when startActivity throws, e.g. ActivityNotFoundException when no app handles
			// the URI's scheme; the message is logged.
			result = false;
			ELog.error(DeviceUtil.class.getSimpleName(), e.getMessage());
		}
		return result;
	}

	/**
	 * 지정한 패키지명의 App이 있는지 체크주어진 패키지가 있는지 확인 후 없다면 마켓 이동<br>
	 * 일반적으로 패키지명은 다음과 같이 받아온다. <br>
	 * PackageInfo.packageName;<br>
	 * AppInfo.packageName;<br>
	 * 
	 * @param context
	 * @param packageName
	 * @param isGoMarket
	 */
	public static void openApplication(Context context, final String packageName, boolean isGoMarket) 
	{
        PackageInfo info = null;
        try {
        	info = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            // not installed
        	info = null;
        }

        // Three outcomes: not installed with isGoMarket opens the store page, installed launches
        // the app, and not installed without isGoMarket does nothing.
        if (info == null && isGoMarket) {
            // not installed
        	final String marketUrl = "market://details?id=" + packageName;
        	final Intent intent = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse(marketUrl));
        	// NEW_TASK lets a non-activity Context start this screen.
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(intent);
        	return;
        }
        
        if (info != null) {
			// installed
			final Intent LaunchIntent = context
					.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// A package with no launcher activity has no launch intent.
			if (LaunchIntent != null)
				context.startActivity(LaunchIntent);
        }     
    }
	
	/**
	* 이동구글마켓
	* @param context
	* @param packageName
	*/
	public static void goMarket(Context context, final String packageName) 
	{
		final String marketUrl = "market://details?id=" + packageName;
		// Same market: intent as openApplication's not-installed branch.
		final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 앱 아이콘 뱃지 카운트 변경 브로드캐스트 발송
	 * @param activity
	 * @param count
	 */
	public static void setBadgeCount(Activity activity,int count)
    {
    	// Only launchers that listen for this action update the icon badge; others ignore the
    	// broadcast. The package and class name identify which icon to change.
    	Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", activity.getComponentName().getPackageName());
		intent.putExtra("badge_count_class_name", activity.getComponentName().getClassName());
		activity.sendBroadcast(intent);
    }
	
	/**
	 * 디바이스 연락처 리스트 Pick 띄우기
	 * @param activity
	 * @param requestCode
	 */
	public static void pickContacts(Activity activity,int requestCode)
	{
    	Intent intent = new Intent(Intent.ACTION_PICK);
		// Picking from Phone.CONTENT_URI lists phone number entries; the result Intent's data is
		// the URI of the chosen data row.
		intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 디바이스 sns정보를 share한다.
	 * @param context
	 * @param title
	 * @param params
	 */
	public static void share(Context context,String title,String params)
	{
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The subject extra is added only when isNullOrBlank(title) is false; the same title heads
		// the chooser that is always shown.
		if(!StringUtil.isNullOrBlank(title))
		{
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		sharingIntent.putExtra(Intent.EXTRA_TEXT, params);
		context.startActivity(Intent.createChooser(sharingIntent, title));
	}

	/**
	 * 디바이스 UUID
	 * @param context
	 * @return
	 */

	public static String getDeviceUUID(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A stored id wins, so every call after the first returns the same value until the app's
		// preferences are cleared.
		final String id = prefs.getString(PROPERTY_DEVICE_ID, null);
		UUID uuid;
		if (id != null) {
			uuid = UUID.fromString(id);
		} else {
			final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				// Unless ANDROID_ID equals one specific fixed value, it is hashed by
				// nameUUIDFromBytes, so the same bytes always give the same name-based UUID.
				if (!"9774d56d682e549c".equals(androidId)) {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				}
				else{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						// From Android Q the DRM-based id is used; below Q the telephony device id
						// is hashed, or a random UUID is used when it is null.
						uuid = DeviceUtil.getWidevineId();
					}
					else {
						final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
						uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
					}
				}
			} catch (UnsupportedEncodingException e) {
				// The "utf8" charset name is required on Android, so this wrap turns a checked
				// exception that shouldn't occur into an unchecked one.
				throw new RuntimeException(e);
			}

			// apply writes to disk in the background, but the new value is visible to later reads
			// at once.
			prefs.edit().putString(PROPERTY_DEVICE_ID, uuid.toString()).apply();

		}
		return uuid.toString();
	}

	/**
	 * Builds a UUID from the MediaDrm property "deviceUniqueId" of the scheme named by the fixed
	 * UUID. The bytes are Base64-encoded, trimmed of the line break that Base64.DEFAULT appends,
	 * and hashed with nameUUIDFromBytes. If the scheme is unsupported, a random UUID is returned,
	 * which getDeviceUUID then stores as the device id.
	 */
	public static UUID getWidevineId() {
		UUID result = null;
		try {
			UUID WIDEVINE_UUID = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
			MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID);
			final byte[] toEncode = wvDrm.getPropertyByteArray("deviceUniqueId");
			final String encoded = Base64.encodeToString(toEncode, Base64.DEFAULT);

			result = UUID.nameUUIDFromBytes(encoded.trim().getBytes("utf8"));
		} catch (UnsupportedSchemeException | UnsupportedEncodingException e) {
			e.printStackTrace();
			result = UUID.randomUUID();
		}

		return result == null ? UUID.randomUUID() : result;
	}

	/**
	 * 다른 디바이스에서 캡쳐를 못하게 함
	 * @param activity
	 */
	public static void secureCapture(Activity activity) 
	{
		// FLAG_SECURE blocks screenshots and shows this window as blank in screen recordings and
		// on non-secure displays; it lasts until cleared and applies only to this activity's
		// window.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	/**
	 * 스크린 대기모드 화면유지
	 * @param activity
	 */
	public static void keepScreenOn(Activity activity)  
	{
		// The screen stays on only while this window is visible; no wake lock permission is
		// needed, and the flag stays until cleared.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * 루팅 체크하기
	 * @param context
	 * @return
	 */
	public static boolean isRoot(Context context) 
	{
		boolean isRoot = false;
		ELog.info("__ 루팅체크 시작");
		// 1. su 실행 가능 여부
		try {
			// A successful exec of su counts as rooted. Any exception, such as su not being found,
			// leaves the flag false. The started process is not needed further.
			Process suProcess = Runtime.getRuntime().exec("su");
			ELog.info("__ 루팅 프로세스 : " + suProcess);
			suProcess.destroy();
			isRoot = true;
		} catch (Exception err) {
		}
		
		// 2. File Check Test
		if(!isRoot) {
			// Runs only when su could not be executed.
			isRoot = checkRootingFiles(RootFilesPath);
		}
		
		// 3. 루팅 애플리케이션 검사
		if(!isRoot) {
			// Package names checked with checkInstalled; the first one found installed counts as
			// rooted.
			String[] rootData = new String[] {
					"com.tegrak.lagfix","eu.chainfire.supersu","com.noshufou.android.su",
					"com.jrummy.root.browserfree", "com.jrummy.busybox.installer","me.blog.markan.UnRooting",
					"com.formyhm.hideroot"};
			// The bound 7 equals the array's current length, so a name added to rootData is
			// checked only if the bound is raised too.
			for (int i = 0; i < 7; i++) {
				if(DeviceUtil.checkInstalled(context, rootData[i])) {
					isRoot = true;
					break;
				}
			}
		}
		ELog.info("__ 루팅체크 종료 : " + isRoot);
		return isRoot;
	}
	
	private static boolean checkRootingFiles(String filePaths[]){
		boolean isRooting = false;
		for (String filePath : filePaths) {
			File file = new File(filePath);
			// Only an existing regular file counts; a path that exists as a directory does not.
			if(file.exists() && file.isFile()){
				isRooting = true;
				break;
			}
		}
		return isRooting;
	}

	/**
	 * 디바이스 기본 밝기 값 (0~255)
	 * @param context
	 * @return
	 */
	public static int getDeviceBrightness(Context context){
		// The system-wide setting, separate from the per-window override that backlight changes; 0
		// when the setting is absent.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	public static void setDeviceBrightness(Context context, int value){
		//실제 적용
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				// From Android M, writing system settings needs the user-granted WRITE_SETTINGS
				// access checked by canWrite; without it the call does nothing and reports
				// nothing.
				if(Settings.System.canWrite(context)){
					Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
				}
			}else{
				// Before M the manifest permission is enough; the value is written without
				// clamping.
				Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
			}
	}


	/**
	 * 노티 채널이 설정 되어 있는지 확인
	 * 채널 중 하나라도 IMPORTANCE_NONE 이면 false
	 *
	 * @param context
	 * @return
	 */
	public static boolean areNotificationsEnabled(Context context) {
		boolean isEnabled = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
				final boolean isNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();

				// If notifications are off for the whole app, the channels are not checked.
				if (!isNotificationsEnabled) {
					return false;
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();

				if (notificationChannels.size() > 0) {
					isEnabled = true;
					for (NotificationChannel notificationChannel : notificationChannels) {
						int importance = notificationChannel.getImportance();

						// Example: one channel at IMPORTANCE_DEFAULT and one at IMPORTANCE_NONE
						// gives false; all channels above NONE give true.
						if (importance == NotificationManager.IMPORTANCE_NONE) {
							isEnabled = false;
							break;
						}
					}

					return isEnabled;
				} else {
					// With no channels created yet, the app-level setting alone decides.
					return NotificationManagerCompat.from(context).areNotificationsEnabled();
				}
			} else {
				NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
				return notificationManagerCompat.areNotificationsEnabled();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading these settings is printed and treated as disabled.
			return false;
		}
	}
}
