package net.lanlalix.mobile.fw.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {

    /**
     * At most two decimals are kept and trailing zeros are dropped: 1234.567 -> "1,234.57", 5 ->
     * "5", 0.5 -> "0.5".
     */
    public static final String NUMBER_FORMAT_PATTERN = "#,##0.##"; // 포멧 패턴.
    public static final DecimalFormat NUMBER_FORMAT; // 기본 천단위 숫자 Format

    // 기본 천단위 숫자 Format 설정.
    static {
        // Grouping and decimal symbols follow the default locale at class load.
        NUMBER_FORMAT = new DecimalFormat(NUMBER_FORMAT_PATTERN);
        NUMBER_FORMAT.setGroupingUsed(true);
    }

    public static String formatDefaultValue(String number, String defaultValue) {

        // 값이 Null일경우 리턴.
        if(StringUtil.isNullOrEmpty(number))
            return defaultValue;

        // Catching Throwable turns input that cannot be parsed into defaultValue instead of an
        // exception.
        try {
            return format(number);
        } catch (Throwable e) {
        }

        return defaultValue;
    }

    public static String formatDefaultValue(String number, String formatPattern, String defaultValue) {

        // 값이 Null일경우 리턴.
        if(StringUtil.isNullOrEmpty(number))
            return defaultValue;

        // An invalid formatPattern also lands here and yields defaultValue.
        try {
            return format(number, formatPattern);
        } catch (Throwable e) {
        }

        return defaultValue;
    }

    /**
     * 숫자 문자열을 콤마가 있는 숫자 string 형태로 포맷팅
     */
    public static String format(String number){
        // Input passes through StringUtil.removeCommaNotNull first. Text that parseDouble cannot
        // read throws NumberFormatException.
        number = StringUtil.removeCommaNotNull(number);
        return NUMBER_FORMAT.format(Double.parseDouble(number));
    }

    /**
     * 숫자 문자열을 콤마가 있는 숫자 string 형태로 포맷팅 (format을 적용한. ex) 0.00)
     * @param format ex) "#,#00.00"
     * @return "1300" -> "1,300.00"
     */
    public static String format(String number, String format) {
        return format(Double.parseDouble(StringUtil.removeCommaNotNull(number)), format);
    }

    /**
     * int double float 등 기본 타입의 숫자를 콤마( , ) 단위별로 formating 해주는 함수
     * NUMBER_FORMAT 형식으로 formating
     */
    public static String format(Number number) {
        return NUMBER_FORMAT.format(number);
    }

    /**
     * int double float 등 기본 타입의 숫자를 콤마( , ) 단위별로 formating 해주는 함수
     * @param format ex) "#,#00.00" --> 콤마단위로 적용. 소수점 둘째 자리 까지 표시. 정수부분 둘째자리 부터 표시.
     */
    public static String format(Number number, String format) {
        DecimalFormat tempFormat = new DecimalFormat(format);
        tempFormat.setGroupingUsed(true);
        return tempFormat.format(number);
    }

    public static String format(long number) {
        return NUMBER_FORMAT.format(number);
    }

    public static String format(long number, String format) {
        DecimalFormat tempFormat = new DecimalFormat(format);
        tempFormat.setGroupingUsed(true);
        return tempFormat.format(number);
    }

    public static String format(double number) {
        return NUMBER_FORMAT.format(number);
    }

    public static String format(double number, String format) {
        DecimalFormat tempFormat = new DecimalFormat(format);
        tempFormat.setGroupingUsed(true);
        return tempFormat.format(number);
    }

    /**
     * A negative decimalPlace rounds left of the point: ("1234.5", -1) -> 123.45 -> 123 -> 1230.0,
     * and -2 gives 1200.0.
     */
    public static double round(String number, int decimalPlace) {

        number = StringUtil.removeCommaNotNull(number);

        if(decimalPlace < 0) {
            double temp = Double.parseDouble(number)*Math.pow(10, decimalPlace);
            // Math.round rounds halves toward positive infinity, so -15 at -1 gives -10.
            return Math.round(temp)/Math.pow(10, decimalPlace);
        }

        // BigDecimal(String) keeps the decimal digits as written, so ("2.675", 2) -> 2.68.
        return new BigDecimal(number.trim()).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 숫자의 반올림함수 (사사오입)
     * @param decimalPlace -1: 십의 자리까지 표시 (반올림)  1: 소수점 첫째자리까지 표시 (반올림)
     */
    public static double round(Number number, int decimalPlace) {
        return round(number.doubleValue(), decimalPlace);
    }

    public static double round(long number, int decimalPlace) {
        // Values beyond 2^53 lose precision in the cast to double.
        return round((double)number, decimalPlace);
    }

    public static double round(double number, int decimalPlace) {

        if(decimalPlace < 0) {
            double temp = number*Math.pow(10, decimalPlace);
            return Math.round(temp)/Math.pow(10, decimalPlace);
        }

        // BigDecimal.valueOf takes the double's shortest decimal form, not its exact binary value,
        // so round(2.675, 2) gives 2.68, like the String overload.
        return BigDecimal.valueOf(number).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * floor 함수
     */
    public static double floor(String number, int decimalPlace) {

        number = StringUtil.removeCommaNotNull(number);

        if(decimalPlace < 0) {
            double temp = Double.parseDouble(number)*Math.pow(10, decimalPlace);
            // Math.floor goes toward negative infinity: ("-1234", -1) -> -123.4 -> -124 ->
            // -1240.0.
            return Math.floor(temp)/Math.pow(10, decimalPlace);
        }

        // ROUND_DOWN truncates toward zero: ("-1.25", 1) -> -1.2.
        return new BigDecimal(number.trim()).setScale(decimalPlace, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * floor 함수
     */
    public static double floor(Number number, int decimalPlace) {
        return floor(number.doubleValue(), decimalPlace);
    }

    public static double floor(long number, int decimalPlace) {
        return floor((double)number, decimalPlace);
    }

    public static double floor(double number, int decimalPlace) {

        if(decimalPlace < 0) {
            double temp = number*Math.pow(10, decimalPlace);
            return Math.floor(temp)/ Math.pow(10, decimalPlace);
        }

        return BigDecimal.valueOf(number).setScale(decimalPlace, BigDecimal.ROUND_DOWN).doubleValue();
    }

    /**
     * ceil 함수
     */
    public static double ceil(String number, int decimalPlace) {

        number = StringUtil.removeCommaNotNull(number);

        if(decimalPlace < 0) {
            double temp = Double.parseDouble(number)*Math.pow(10, decimalPlace);
            return Math.ceil(temp)/Math.pow(10, decimalPlace);
        }

        // ROUND_UP moves away from zero: ("1.21", 1) -> 1.3 and ("-1.21", 1) -> -1.3.
        return new BigDecimal(number.trim()).setScale(decimalPlace, BigDecimal.ROUND_UP).doubleValue();
    }

    /**
     * ceil 함수
     */
    public static double ceil(Number number, int decimalPlace) {
        return ceil(number.doubleValue(), decimalPlace);
    }

    public static double ceil(long number, int decimalPlace) {
        return ceil((double)number, decimalPlace);
    }

    public static double ceil(double number, int decimalPlace) {

        if(decimalPlace < 0) {
            double temp = number*Math.pow(10, decimalPlace);
            return Math.ceil(temp)/Math.pow(10, decimalPlace);
        }

        return BigDecimal.valueOf(number).setScale(decimalPlace, BigDecimal.ROUND_UP).doubleValue();
    }
}
