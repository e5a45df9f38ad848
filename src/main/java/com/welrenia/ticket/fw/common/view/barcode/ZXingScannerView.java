/*
 * Shows a camera preview in a SurfaceView with a ViewFinderView over it, and reads barcodes from
 * preview frames inside the on-screen target square. The preview starts only once the camera is
 * open and the surface exists, so startCamera and surfaceCreated both call startPreview, and
 * whichever runs second starts it. Each frame request is one-shot. It is re-armed on the main
 * thread only after a decode finds nothing or no handler is set, so a delivered result pauses
 * scanning until the preview is started again. A null mCamera marks the stopped state, and late
 * decode results check it before touching the camera.
 */
package com.welrenia.ticket.fw.common.view.barcode;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.lanlalix.mobile.fw.util.ELog;

/**
 * Camera preview with the ViewFinderView over it. Preview frames are decoded with zxing one at a
 * time on a worker thread; the first result goes to the ResultHandler on the UI thread.
 */
public class ZXingScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public static final List<BarcodeFormat> ALL_FORMATS = Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    private final int mTopMargin;
    private final SurfaceHolder mHolder;
    private final ViewFinderView mViewFinder;
    /**
     * Shared by every decode worker thread; decode resets it after each attempt, whether it
     * succeeded or not.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null while stopped or when opening failed; every camera method checks it first.
     */
    private Camera mCamera;
    private boolean mSurfaceReady;
    /**
     * Clockwise degrees, a multiple of 90. It is used both for setDisplayOrientation and to rotate
     * the luminance plane before decoding.
     */
    private int mRotation;
    private boolean mAutoFocus = true;
    private boolean mFlash;
    private ResultHandler mResultHandler;

    public ZXingScannerView(Context context, int barcdTgtAreaTopMargin) {
        super(context);
        mTopMargin = barcdTgtAreaTopMargin;
        SurfaceView preview = new SurfaceView(context);
        mHolder = preview.getHolder();
        mHolder.addCallback(this);
        addView(preview);
        mViewFinder = new ViewFinderView(context);
        addView(mViewFinder);
        setFormats(ALL_FORMATS);
    }

    public void setFormats(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        mReader.setHints(hints);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void setAutoFocus(boolean autoFocus) {
        mAutoFocus = autoFocus;
        applyParameters();
    }

    public void setFlash(boolean flash) {
        mFlash = flash;
        applyParameters();
    }

    /**
     * Does nothing while a camera is open. Rotation example: a sensor orientation of 90 with the
     * display at ROTATION_90 gives degrees 90, and (90 - 90 + 360) % 360 = 0. The added 360 keeps
     * a case like orientation 0 at ROTATION_270 from going negative, giving 90.
     */
    public void startCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open(0);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(0, info);
            int degrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
            mRotation = (info.orientation - degrees + 360) % 360;
        } catch (RuntimeException e) {
            // 카메라가 없거나 권한이 없으면 미리보기 없음
            ELog.error("ZXingScannerView", e);
            // Reset so later calls see the stopped state and a new startCamera can try again.
            mCamera = null;
            return;
        }
        applyParameters();
        // Returns early if the surface is not ready yet; surfaceCreated then starts the preview.
        startPreview();
    }

    public void stopCamera() {
        if (mCamera == null) {
            return;
        }
        // The callback is cleared before release so no further frame reaches onPreviewFrame; a
        // decode already running is dropped by its null check on mCamera.
        mCamera.setOneShotPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private void startPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setDisplayOrientation(mRotation);
            mCamera.startPreview();
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            ELog.error("ZXingScannerView", e);
        }
    }

    private void applyParameters() {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        String focus = mAutoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : Camera.Parameters.FOCUS_MODE_FIXED;
        // A mode is set only if the device lists it; otherwise the camera keeps its current mode.
        if (params.getSupportedFocusModes() != null && params.getSupportedFocusModes().contains(focus)) {
            params.setFocusMode(focus);
        }
        String flash = mFlash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (params.getSupportedFlashModes() != null && params.getSupportedFlashModes().contains(flash)) {
            params.setFlashMode(flash);
        }
        mCamera.setParameters(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 대상 영역: 상단 여백 아래 남은 공간의 가운데 정사각형
        int side = Math.max(0, Math.min(w, h - mTopMargin) * 3 / 4);
        // Example: w 1080, h 1920 and a top margin of 300 give side min(1080, 1620) * 3 / 4 = 810,
        // left 135 and top 300 + 405 = 705, so the square runs from (135, 705) to (945, 1515). A
        // margin taller than the view gives side 0.
        int left = (w - side) / 2;
        int top = mTopMargin + (h - mTopMargin - side) / 2;
        mViewFinder.setRect(new Rect(left, top, left + side, top + side));
        mViewFinder.setupViewFinder();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Size and rotation are captured here so the worker thread reads no field the UI thread
        // may change meanwhile.
        final int width = size.width, height = size.height, rotation = mRotation;
        final int viewW = getWidth(), viewH = getHeight();
        final Rect frame = mViewFinder.getFramingRect();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height, rotation, frame, viewW, viewH);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The camera was stopped while decoding, so the result is dropped and no
                        // new frame is requested.
                        if (mCamera == null) {
                            return;
                        }
                        // After a delivered result the callback is not re-armed; a miss, or no
                        // handler, asks for the next frame.
                        if (result != null && mResultHandler != null) {
                            mResultHandler.handleResult(result);
                        } else {
                            mCamera.setOneShotPreviewCallback(ZXingScannerView.this);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Only the first w * h bytes, the Y plane at the start of the default NV21 preview buffer, are
     * read as luminance.
     */
    private Result decode(byte[] data, int w, int h, int rotation, Rect frame, int viewW, int viewH) {
        byte[] y = data;
        if (rotation != 0) {
            // 화면 방향에 맞춰 밝기(Y) 평면 회전
            y = new byte[w * h];
            for (int row = 0; row < h; row++) {
                for (int col = 0; col < w; col++) {
                    // Each source pixel (row, col) gets its rotated index. For 90 degrees with w 4
                    // and h 2, pixel (0, 0) lands at 0 * 2 + 2 - 1 - 0 = 1, the end of the first
                    // output row, which is now h wide.
                    int i = rotation == 90 ? col * h + h - 1 - row
                            : rotation == 180 ? (h - 1 - row) * w + w - 1 - col
                            : (w - 1 - col) * h + row;
                    y[i] = data[row * w + col];
                }
            }
            // Quarter turns swap width and height; a half turn keeps them.
            if (rotation != 180) {
                int t = w; w = h; h = t;
            }
        }
        Rect crop = new Rect(0, 0, w, h);
        if (frame != null && viewW > 0 && viewH > 0) {
            // The framing rect is scaled from view to frame pixels on each axis separately.
            // Example: a rotated 720 x 1280 frame in a 1080 x 1920 view maps (135, 705, 945, 1515)
            // to (90, 470, 630, 1010).
            Rect r = new Rect(frame.left * w / viewW, frame.top * h / viewH, frame.right * w / viewW, frame.bottom * h / viewH);
            // If the scaled rect misses the frame entirely, the whole frame is searched instead.
            if (r.intersect(crop)) {
                crop = r;
            }
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(y, w, h, crop.left, crop.top, crop.width(), crop.height(), false);
            return mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open, and surfaceCreated restarts the
        // preview when the surface returns.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
