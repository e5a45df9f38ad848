/*
 * Runs an Android app-integrity check by loading two native libraries, finding the installed APK
 * and native library paths, and passing them to a native CheckApp call. CheckApp also receives the
 * content digest read from the APK signing block and the server address built from setXASContext.
 * A single shared instance keeps the configuration, the resolved paths and flags that stop each
 * library from being loaded twice, and antiDebugging, antiRooting and loadXAS all share those
 * flags. setXASContext must run before any checkApp variant, because every variant builds the
 * server address from the stored domain. When live update is on, loadXAS first has
 * copyLibraryToPrivate place the JNI library in the app's private files directory, keeping its
 * version in a properties file, and then loads that copy.
 */
package com.nortevia.xas;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.apksig.ApkSigningBlockExtractor;
import com.android.apksig.internal.apk.v2.VerificationModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 1. Init
 *         XecureAppShield xas = XecureAppShield.getInstance();
 *         xas.setXASContext(DOMAIN, APPID, APPVER, LIVE_UPDATE);
 *         xas.antiDebugging(this);
 *
 * 2. checkApp
 *         xas.checkApp(this);
 */
public class XecureAppShield
{
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object and
     * every caller shares its fields.
     */
    private static XecureAppShield xasInstance = new XecureAppShield();
    /**
     * Receives the TLS type and version from setSSLConfig.
     */
    private static XASConfig _xasConfig = XASConfig.getInstance();

    /**
     * These three paths are filled in by loadXAS, and mCMVPPath also by antiDebugging and
     * antiRooting; all are passed to native CheckApp.
     */
    private String mAPKPath;
    private String mSOPath;
    private String mCMVPPath;

    /**
     * Read by every checkApp variant and passed to loadXAS, where it picks the copied library over
     * the packaged one.
     */
    private boolean SO_LIVE_UPDATE = false;
    private String XAS_DOMAIN = null;
    private String XAS_APP_ID = null;
    private String XAS_APP_VER = null;
    /**
     * Set from the running SDK at the start of each checkApp variant. Until then it is 0, so
     * getSOPath returns null and copyLibraryToPrivate reads the library from assets.
     */
    private int mSDKVersion;

    public final int SUCCESS_CODE = 0;
    public final int UPDATE_CODE = -1;
    public final int ROOTED_KERNEL_STATUS = 1;

    private String soUpdateUrl;

    public boolean UPDATE_RESULT = false;
    public boolean LOGIN_SUCCESS = false;
    public boolean SHOW_RESULT = false;
    private int nSID = 0;
    private String strToken;
    private String identifier;

    public final String COPY_PATH = "/files";
    public final String TEMP_PATH = "/temp";
    public final String LIB_NAME = "libXAS_jni.so";
    public final String LIB_VERSION = "library.properties";
    /**
     * Load guards shared by loadXAS, antiDebugging and antiRooting, so each library is loaded at
     * most once for this instance whichever entry point runs first.
     */
    private boolean mLoadLibrary = false;
    private boolean mXasSoLibLoad = false;
    private boolean mXCryptoSoLibLoad = false;
    private String mPhone_number = null;
    private String mPhone_imei = null;
    private String mIdentifier = null;
    /* For Hash Func */
    private int mHashID = 2;
    /**
     * Forwarded unchanged to native CheckApp; the TLS pair stays 0 and 1 until setSSLConfig
     * changes it.
     */
    private boolean mBase64Enable = false;
    private int mSslType = 0;
    private int mSslVersion = 1;
    
    public HttpConnector httpConn = null;

    private XecureAppShield() {
    }

    public static synchronized XecureAppShield getInstance() {
        return xasInstance;
    }

    /**
     * The domain is joined directly to "xasservice.do", so it must end with a path separator; a
     * null domain yields the literal "nullxasservice.do". The connector built here uses that same
     * address.
     */
    public void setXASContext(String domain, String appid, String appver, boolean liveUpdate) {
        XAS_DOMAIN = domain;
        XAS_APP_ID = appid;
        XAS_APP_VER = appver;
        SO_LIVE_UPDATE = liveUpdate;
        httpConn = new HttpConnector(XAS_DOMAIN + "xasservice.do");
    }

    /********************************
     * 네이티브 검증에 사용할 Hash 알고리즘 ID를 설정합니다.
     *
     * @param mHashID Hash 알고리즘 ID
     */
    public void setHashFunction(int mHashID){
        this.mHashID = mHashID;
    }

    /**
     TLS 설정값을 기록합니다.

     * @param mSslType TLS 타입
     * @param mSslVersion TLS 버전
     */

    public void setSSLConfig(int mSslType, int mSslVersion){
        // Kept here for the TLS-taking CheckApp overloads and also forwarded to the shared config,
        // so both see the same values.
        this.mSslType = mSslType;
        this.mSslVersion = mSslVersion;
        _xasConfig.setTlsConfig(mSslType, mSslVersion);
    }

    /**
     * Returns false on any load failure, which checkApp turns into -100. In live mode mSOPath
     * points at the private copy; otherwise it points at the packaged native library directory.
     */
    private boolean loadXAS(Context context, boolean liveUpdate) {
        String strLibPath = null;
        // The copy must finish before loading so that the private path holds the current library
        // when System.load reads it.
        if(liveUpdate)
            strLibPath = copyLibraryToPrivate(context);

        try {
            // The crypto library is loaded first in both modes, and its path is recorded for
            // CheckApp.
            if(!mXCryptoSoLibLoad) {
                System.loadLibrary("XecureCrypto");// XecureCrypto 라이브러리 로드
                mCMVPPath = getSOPath(context) + "/libXecureCrypto.so";
                mXCryptoSoLibLoad = true;
            }
            if(liveUpdate) {
                if(strLibPath != null) {
                    // Once a live copy has been loaded, later calls keep the earlier mSOPath even
                    // if copyLibraryToPrivate returned a new path.
                    if (!mLoadLibrary) {
                        System.load(strLibPath);
                        mLoadLibrary = true;
                        mSOPath = strLibPath;
                    }
                } else {
                    Log.d("XecureAppShield", "library copy process failed!");
                }
            } else {
                // In packaged mode any earlier private copy is deleted. A later live-mode run then
                // finds it missing and copies it again, together with a fresh version file.
                File file = new File("/data/data/" + context.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                if(file.exists())
                    file.delete();
                if(!mXasSoLibLoad) {
                    System.loadLibrary("XAS_jni");// XAS_jni 라이브러리 로드
                    mXasSoLibLoad = true;
                }
                mSOPath = getSOPath(context) + "/libXAS_jni.so";
            }
            // Resolved last, so a failed load returns before mAPKPath is set.
            mAPKPath = getAPKPath(context);
        } catch(SecurityException sec) {
            Log.d("XecureAppShield", "security exception occurred. loading library failed.");
            return false;
        } catch(UnsatisfiedLinkError err) {
            Log.d("XecureAppShield", "unsatisfied link error. loading library failed.");
            return false;
        } catch(Exception e) {
            Log.d("XecureAppShield", "Exception occurred. loading library failed.");
            return false;
        }
        return true;
    }

    /**
     * Builds the path from the package name, e.g. pSO "foo" gives
     * "/data/data/<package>/lib/libfoo.so". It returns false if that file is missing or if
     * System.load throws UnsatisfiedLinkError.
     */
    private boolean loadSO(Context context, String pSO) {
        // SO 경로를 직접입력하지 않고, 패키지명 및 So명을 조합하여 동적으로 생성함.
        StringBuilder sb = new StringBuilder(128);
        String svalue = "/data/data/";
        sb.append(svalue);
        sb.append(context.getPackageName());
        sb.append("/lib/lib");
        sb.append(pSO);
        sb.append(".so");

        String strlibpath = sb.toString();
        Log.d("XecureAppShield", "## strlibpath : " + strlibpath);

        boolean isChkData = new File(strlibpath).exists();

        if (isChkData){
            //So Load
            try {
                System.load(strlibpath);
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
                return false;
            }
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Decides whether the private copy needs refreshing, in this order: a missing library or
     * version file, then a pending temp copy, then a newer asset version. It returns the private
     * library path, or null when the asset properties cannot be read.
     */
    private String copyLibraryToPrivate(Context context) {
        AssetManager am = context.getResources().getAssets();
        File file = null;

        try {
            InputStream is = am.open(LIB_VERSION);
            BufferedInputStream bis = new BufferedInputStream(is);
            Properties props = new Properties();
            props.load(bis);

            String version = props.getProperty("so.version");
            bis.close();

            String path = "/data/data/" + context.getPackageName() + COPY_PATH;
            file = new File(path);

            if(!file.exists())
                file.mkdirs();

            // First run, or a partly removed copy: copy the library and write the asset's
            // so.version as the private version.
            if(!(new File(file.getPath(), LIB_NAME)).exists() || !(new File(file.getPath(), LIB_VERSION)).exists()) {
                // On SDK 9 and above the installed native library is the source; below that it
                // comes from the assets.
                if (mSDKVersion >= 9) {
                    String libPath = getSOPath(context) + "/" + LIB_NAME;
                    InputStream ins = new FileInputStream(libPath);
                    copyFile(ins, "/data/data/" + context.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                } else {
                    InputStream ins = am.open(LIB_NAME);
                    copyFile(ins, "/data/data/" + context.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                }

                File propertyFile = new File(file.getPath(), LIB_VERSION);
                FileOutputStream fosProperty = new FileOutputStream(propertyFile);
                BufferedOutputStream bosProperty = new BufferedOutputStream(fosProperty);
                props.setProperty("so.version", version);
                props.store(bosProperty, null);
                bosProperty.close();
                return file.getPath() + "/" + LIB_NAME;
            }

            // temp 폴더가 있으면 그 안의 라이브러리로 교체한 뒤 temp 폴더를 삭제
            File tempDir = new File(file.getPath() + TEMP_PATH);
            // A temp copy takes priority over the version comparison, and the private version file
            // is left unchanged in this case.
            if(tempDir.exists()){
                String libPath = file.getPath() + TEMP_PATH + "/" + LIB_NAME;
                InputStream ins = new FileInputStream(libPath);
                copyFile(ins, "/data/data/" + context.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                deleteFolder(tempDir);
                return file.getPath() + "/" + LIB_NAME;
            }

            File propertyFile = new File(file.getPath(), LIB_VERSION);
            bis = new BufferedInputStream(new FileInputStream(propertyFile));
            props.load(bis);

            String privateVersion = props.getProperty("so.version");
            bis.close();

            // The versions are compared as decimals, so asset "1.10" against private "1.9"
            // compares 1.1 with 1.9 and nothing is copied. A missing or non-numeric value throws
            // and ends in the generic catch.
            if(Double.parseDouble(version) > Double.parseDouble(privateVersion)) {

                if(mSDKVersion >= 9) {
                    String libPath = getSOPath(context) + "/" + LIB_NAME;
                    InputStream ins = new FileInputStream(libPath);
                    copyFile(ins, "/data/data/" + context.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                } else {
                    InputStream ins = am.open(LIB_NAME);
                    copyFile(ins, "/data/data/" + context.getPackageName() + COPY_PATH + "/" + LIB_NAME);
                }
                FileOutputStream fosProperty = new FileOutputStream(propertyFile);
                BufferedOutputStream bosProperty = new BufferedOutputStream(fosProperty);
                props.setProperty("so.version", version);
                props.store(bosProperty, null);
                bosProperty.close();
                Log.d("XecureAppShield", "[ xas library updated as latest version ]");
            }
        } catch (IOException ioe) {
            Log.d("XecureAppShield", "IO exception occurred. Copy library failed.");
        } catch(Exception e) {
            Log.d("XecureAppShield", "Exception occurred. Copy library failed.");
        }

        // file is non-null once the directory path is built, so a failure after that point still
        // returns the private library path.
        if(file == null)
            return null;// 버전 정보를 읽지 못해 복사 경로가 없음
        return file.getPath() + "/" + LIB_NAME;
    }

    /**
     * Deletes depth-first, removing files and recursing into subdirectories before deleting the
     * directory itself. The result reports only whether that final directory delete succeeded.
     */
    private boolean deleteFolder(File path){
        File[] list = path.listFiles();
        if(list.length > 0){
            for(int i = 0; i < list.length; i++){
                if(list[i].isFile())
                    list[i].delete();
                else
                    deleteFolder(list[i]);
            }
        }
        return path.delete();
    }

    /**
     * Returns the public source path of this app's APK, or null if the lookup fails.
     */
    private String getAPKPath(Context context) {
        String sourceDir = null;
        PackageManager pm = context.getPackageManager();

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), 0);
            sourceDir = ai.publicSourceDir;
        } catch(PackageManager.NameNotFoundException ne) {
            Log.d("XecureAppShield", "Name Not Found exception occurred.");
        } catch(Exception e) {
            Log.d("XecureAppShield", "Exception occurred.");
        }

        return sourceDir;
    }

    /**
     * Returns null below SDK 9, and then callers that append a file name get a path starting with
     * "null".
     */
    private String getSOPath(Context context) {
        String nativeLibraryDir = null;
        if(mSDKVersion >= 9) {// version 2.3 이후부터 적용
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            nativeLibraryDir = applicationInfo.nativeLibraryDir;
        }
        return nativeLibraryDir;
    }

    /**
     * Loads the libraries, reads the APK's content digest and calls native CheckApp. It returns
     * the native result, -100 if loading failed or -110 if the native call threw.
     */
    public int checkApp(Context context) {// 앱 무결성 검증
    	int ret;
        Log.d("XecureAppShield", "testlog this.XAS_DOMAIN : " + this.XAS_DOMAIN);
        mSDKVersion = android.os.Build.VERSION.SDK_INT;
        // APK/SO 무결성 체크
        if(loadXAS(context,SO_LIVE_UPDATE)) {
            byte[] digest = null;
            try {
                // When the signing block holds several content digests, the loop keeps only the
                // last one.
                ApkSigningBlockExtractor extractor = new ApkSigningBlockExtractor(new File(mAPKPath));
                extractor.extractSigningBlockFromApk();
                for(VerificationModule.Result.SignerInfo.ContentDigest contentDigest: extractor.getContentDigests())
                    digest = contentDigest.getValue();
            } catch(Exception e) {
                // 서명 블록 추출에 실패하면 digest는 null로 남음
            }

            // If no digest was found, digest.length throws NullPointerException, and the catch
            // below turns that into -110.
            try {
                // SDK 9 and above pass the JNI and crypto library paths as well; older versions
                // pass only the APK path.
                if(mSDKVersion >= 9) {
                    ret = CheckApp(
                            XAS_DOMAIN + "xasservice.do",
                            XAS_APP_ID + "|" + XAS_APP_VER,
                            mAPKPath, mSOPath, mCMVPPath,
                            mHashID, mBase64Enable,
                            digest, digest.length,
                            mSslType, mSslVersion);
                } else {
                    ret = CheckApp(
                            XAS_DOMAIN + "xasservice.do",
                            XAS_APP_ID + "|" + XAS_APP_VER,
                            mAPKPath,
                            mHashID, mBase64Enable,
                            digest, digest.length,
                            mSslType, mSslVersion);
                }
            } catch(Exception e) {
                Log.d("XecureAppShield", "CheckApp Error");
                e.printStackTrace();
                return -110;// CheckApp 진행 실패
            }
        } else
            return -100;// library loading failed

        return ret;
    }

    /**
     * Follows the same steps and return codes as checkApp(Context).
     */
    public int checkApp(Context context, String ipAddr) {// 앱 무결성 검증
        int ret;
        mSDKVersion = android.os.Build.VERSION.SDK_INT;
        if(loadXAS(context, SO_LIVE_UPDATE)) {
            byte[] digest = null;
            try {
                ApkSigningBlockExtractor extractor = new ApkSigningBlockExtractor(new File(mAPKPath));
                extractor.extractSigningBlockFromApk();
                for(VerificationModule.Result.SignerInfo.ContentDigest contentDigest: extractor.getContentDigests())
                    digest = contentDigest.getValue();
            } catch(Exception e) {
                // 서명 블록 추출에 실패하면 digest는 null로 남음
            }

            try {
                if(mSDKVersion >= 9) {
                    ret = CheckApp(
                            XAS_DOMAIN + "xasservice.do",
                            XAS_APP_ID + "|" + XAS_APP_VER,
                            mAPKPath, mSOPath, mCMVPPath,
                            mHashID, mBase64Enable,
                            digest, digest.length,
                            mSslType, mSslVersion);
                } else {
                    ret = CheckApp(
                            XAS_DOMAIN + "xasservice.do",
                            XAS_APP_ID + "|" + XAS_APP_VER,
                            mAPKPath,
                            mHashID, mBase64Enable,
                            digest, digest.length,
                            mSslType, mSslVersion);
                }
            } catch(Exception e) {
                Log.d("XecureAppShield", "CheckApp Error");
                e.printStackTrace();
                return -110;// CheckApp 진행 실패
            }
        } else
            return -100;// library loading failed

        return ret;
    }

    /**
     * Unlike checkApp, this returns -110 before the native call when no digest was found. It also
     * calls the overloads that end in a true flag instead of the TLS settings.
     */
    public int checkAppSkip(Context context) {// 앱 무결성 검증
        int ret;
        mSDKVersion = android.os.Build.VERSION.SDK_INT;
        // APK/SO 무결성 체크
        if(loadXAS(context,SO_LIVE_UPDATE)) {
            byte[] digest = null;
            try {
                ApkSigningBlockExtractor extractor = new ApkSigningBlockExtractor(new File(mAPKPath));
                extractor.extractSigningBlockFromApk();
                for(VerificationModule.Result.SignerInfo.ContentDigest contentDigest: extractor.getContentDigests())
                    digest = contentDigest.getValue();
            } catch(Exception e) {
                // 서명 블록 추출에 실패하면 digest는 null로 남음
            }
            // This early return stops digest.length from being read on a null array.
            if(digest == null)
                return -110;// CheckApp 진행 실패

            try {
                if(mSDKVersion >= 9) {
                    ret = CheckApp(
                            XAS_DOMAIN + "xasservice.do",
                            XAS_APP_ID + "|" + XAS_APP_VER,
                            mAPKPath, mSOPath, mCMVPPath,
                            mHashID, mBase64Enable,
                            digest, digest.length,
                            true);
                } else {
                    ret = CheckApp(
                            XAS_DOMAIN + "xasservice.do",
                            XAS_APP_ID + "|" + XAS_APP_VER,
                            mAPKPath,
                            mHashID, mBase64Enable,
                            digest, digest.length,
                            true);
                }
            } catch(Exception e) {
                Log.d("XecureAppShield", "CheckApp(skip) Error");
                return -110;// CheckApp 진행 실패
            }
        } else
            return -100;// library loading failed

        return ret;
    }

    /**
     * Same steps and return codes as checkAppSkip(Context), plus the domain log.
     */
    public int checkAppSkip(Context context, String ipAddr) {// 앱 무결성 검증
        int ret;
        Log.d("XecureAppShield", "testlog this.XAS_DOMAIN : " + this.XAS_DOMAIN);
        mSDKVersion = android.os.Build.VERSION.SDK_INT;
        // APK/SO 무결성 체크
        if(loadXAS(context,SO_LIVE_UPDATE)) {
            byte[] digest = null;
            try {
                ApkSigningBlockExtractor extractor = new ApkSigningBlockExtractor(new File(mAPKPath));
                extractor.extractSigningBlockFromApk();
                for(VerificationModule.Result.SignerInfo.ContentDigest contentDigest: extractor.getContentDigests())
                    digest = contentDigest.getValue();
            } catch(Exception e) {
                // 서명 블록 추출에 실패하면 digest는 null로 남음
            }
            if(digest == null)
                return -110;// CheckApp 진행 실패

            try {
                if(mSDKVersion >= 9) {
                    ret = CheckApp(
                            XAS_DOMAIN + "xasservice.do",
                            XAS_APP_ID + "|" + XAS_APP_VER,
                            mAPKPath, mSOPath, mCMVPPath,
                            mHashID, mBase64Enable,
                            digest, digest.length,
                            true);
                } else {
                    ret = CheckApp(
                            XAS_DOMAIN + "xasservice.do",
                            XAS_APP_ID + "|" + XAS_APP_VER,
                            mAPKPath,
                            mHashID, mBase64Enable,
                            digest, digest.length,
                            true);
                }
            } catch(Exception e) {
                Log.d("XecureAppShield", "CheckApp(skip) Error");
                return -110;// CheckApp 진행 실패
            }
        } else
            return -100;// library loading failed

        return ret;
    }

    public String getAppId()
    {
        return XAS_APP_ID;
    }

    public String getAppver()
    {
        return XAS_APP_VER;
    }

    public String getCheckSecureSessioinUrl()
    {
        // Returns null instead of a path joined to "null" when setXASContext has not run.
        if(XAS_DOMAIN == null)
            return null;

        return XAS_DOMAIN + "jsp/checkSecureSession.jsp";
    }

    public String getXASDomain()
    {
        return XAS_DOMAIN;
    }

    public String getSID()
    {
        // Formats nSID as eight zero-padded uppercase hex digits, e.g. 255 gives "000000FF".
        return String.format("%08X", nSID);
    }

    public String getToken()
    {
        return strToken;
    }

    public String getUpdateURL()
    {
        return XAS_DOMAIN + soUpdateUrl;
    }

    /**
     * Copies in 1024-byte chunks and overwrites inDest. It closes every stream, including the
     * caller's input, even when a read or write throws.
     */
    private void copyFile(InputStream in, String inDest) throws IOException{
        FileOutputStream fos = new FileOutputStream(inDest);
        BufferedInputStream bis = new BufferedInputStream(in);
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        final int BYTES = 1024;
        byte buff[] = new byte[1024];

        int data;
        int offset = 0;

        try {
            while((data = bis.read(buff, offset, BYTES)) != -1) {
                bos.write(buff, offset, data);
            }
        } finally {
            bos.close();
            bis.close();
            fos.close();
            in.close();
        }
    }

    /**
     * Loads both libraries if no earlier call has done so, runs the Java-side debugger check, then
     * passes its static result r to the native AntiDebug.
     */
    public void antiDebugging(Context context) {
        DebugDetector debugDetector = new DebugDetector(context);
        if(!mXCryptoSoLibLoad) {
            Log.d("XecureAppShield", "antiDebugging, XecureCrypto Load");
            System.loadLibrary("XecureCrypto");// XecureCrypto 라이브러리 로드
            // Uses nativeLibraryDir directly instead of getSOPath, so the path is valid even
            // before any checkApp has set mSDKVersion.
            mCMVPPath = context.getApplicationInfo().nativeLibraryDir + "/libXecureCrypto.so";
            mXCryptoSoLibLoad = true;
        }
        if(!mXasSoLibLoad) {
            System.loadLibrary("XAS_jni");// XAS_jni 라이브러리 로드
            mXasSoLibLoad = true;
        }
        // Must run before AntiDebug, because the native call is given the r that this detection
        // produces.
        debugDetector.detectDebugger();
        Log.d("XecureAppShield", "[test]detectDebugger - debugDetector.detectDebugger() : " + DebugDetector.r);
        AntiDebug(DebugDetector.r);
    }

    public void antiDebugTimeCountStart()
    {
        // Call together with antiDebugTimeCountEnd; the allowed duration comes from
        // setMilliSecLimitTime or setSecLimitTime.
        DebugDetector.cpuTimeDetectStart();
    }

    public void antiDebugTimeCountEnd()
    {
        DebugDetector.cpuTimeDetectFinish();
    }

    public void setMilliSecLimitTime(long millisecLimit) { DebugDetector.setMilliSecLimit(millisecLimit); }

    public void setSecLimitTime(long secLimit) { DebugDetector.setSecLimit(secLimit); }

    /**
     * Loads both libraries using the same guards as antiDebugging, runs the Java-side root check,
     * then calls native AntiRoot.
     */
    public void antiRooting(Context context) {
        RootDetector rootDetector = new RootDetector(context);
        if(!mXCryptoSoLibLoad) {
            Log.d("XecureAppShield", "XecureCrypto Load");
            System.loadLibrary("XecureCrypto");// XecureCrypto 라이브러리 로드
            mCMVPPath = context.getApplicationInfo().nativeLibraryDir + "/libXecureCrypto.so";
            mXCryptoSoLibLoad = true;
        }
        if(!mXasSoLibLoad) {
            Log.d("XecureAppShield", "XAS_jni Load");
            System.loadLibrary("XAS_jni");
            mXasSoLibLoad = true;
        }
        rootDetector.detectRoot();
        AntiRoot();
    }

    // CmvpInit를 위한 인터페이스 선언
    private native void CmvpInit(String libPath);
    private native void AntiRoot();
    private native void AntiDebug();
    private native void AntiDebug(boolean checkTracer);

    // Native interface to update XAS SOs
    public native int SOUpdate(String updURL);

    // Native interface to authentication check for application
    private native int CheckApp(String svrAddr, String appInfo, String appPath, String libPath, String cmvpPath, int hashId, boolean base64Enable, byte[] signature, int signaturelen, boolean onlyLib);
    /**
     * checkApp calls this overload on SDK 9 and above and the one two lines below it on older
     * versions.
     */
    private native int CheckApp(String svrAddr, String appInfo, String appPath, String libPath, String cmvpPath, int hashId, boolean base64Enable, byte[] signature, int signaturelen, int mSslType, int mSslVersion);
    /**
     * checkAppSkip calls this overload below SDK 9, with the final flag always true.
     */
    private native int CheckApp(String svrAddr, String appInfo, String appPath, int hashId, boolean base64Enable, byte[] signature, int signaturelen, boolean onlyLib);
    private native int CheckApp(String svrAddr, String appInfo, String appPath, int hashId, boolean base64Enable, byte[] signature, int signaturelen, int mSslType, int mSslVersion);

    // Native interface
    private native int CheckApp(String svrAddr, String appInfo, String appPath, String libPath, String cmvpPath, int hashId, boolean base64Enable, byte[] signature, int signaturelen);
    private native int CheckApp(String svrAddr, String appInfo, String appPath, int hashId, boolean base64Enable, byte[] signature, int signaturelen);
    // Native interface to retrieve error message
    public native String GetErrorMsg(int code);
}
