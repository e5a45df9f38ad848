/*
 * Renders text as Android bitmaps: CODE_128 barcodes through MultiFormatWriter and QR codes
 * through QRCodeWriter. Both are painted pixel by pixel from ZXing's BitMatrix. The barcode
 * methods pass WriterException to the caller, while qrcode returns null on any failure.
 */
package net.lanlalix.mobile.fw.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class BarcodeUtil {
    /**
     * ARGB ints whose 0xff alpha makes them opaque.
     */
    private final static int CONTENTS_COLOR     = 0xff000000;    // black
    private final static int BACKGROUND_COLOR   = 0xffffffff;    // white

    /**
     * barcode 생성
     * @throws WriterException
     */
    public static Bitmap barcode(String contents) throws WriterException {
        // Default size is 640 by 120 pixels, with black bars on white.
        return barcode(contents, 640, 120);
    }
    /**
     * barcode 생성
     * @throws WriterException
     */
    public static Bitmap barcode(String contents, int width, int height) throws WriterException {
        return bitMatrixToBitmap(
                new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height)
                );
    }

    /**
     * barcode 생성
     * @throws WriterException
     */
    public static Bitmap barcode(String contents, int width, int height, int backgroundColor) throws WriterException {
        // The caller picks the background, while the bars stay black.
        return bitMatrixToBitmap(
                new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height),
                backgroundColor, CONTENTS_COLOR
                );
    }

    /**
     * qrcode 생성
     */
    public static Bitmap qrcode(String contents, int size) {
        return qrcode(contents, size, CONTENTS_COLOR);
    }

    /**
     * qrcode 생성
     * @return 실패 시 null
     */
    public static Bitmap qrcode(String contents, int size, int contentsColor) {
        try {
            // The UTF-8 hint lets non-ASCII content be encoded, and a margin of 0 drops the
            // surrounding quiet zone.
            Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8"); // 문자 인코딩
            hintMap.put(EncodeHintType.MARGIN, 0);
            // A background of 0 is fully transparent ARGB, so only the modules are painted, in
            // contentsColor.
            return bitMatrixToBitmap(
                    new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, size, size, hintMap),
                    0, contentsColor);
        } catch (Exception e) {
            // Every exception, WriterException included, is printed and turned into a null result.
            e.printStackTrace();
        }
        return null;
    }

    private static Bitmap bitMatrixToBitmap(BitMatrix matrix, int backgroundColor, int contentsColor) {
        int width  = matrix.getWidth();
        int height = matrix.getHeight();
        // The bitmap takes its size from the matrix, not from the requested width and height.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? contentsColor : backgroundColor);
            }
        }
        return bitmap;
    }

    private static Bitmap bitMatrixToBitmap(BitMatrix matrix) {
        return bitMatrixToBitmap(matrix, BACKGROUND_COLOR, CONTENTS_COLOR);
    }
}
