package net.lanlalix.mobile.fw.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static final String FORMAT_DT = "yyyyMMdd";
	public static final String FORMAT_DS = "yyyyMMddHHmmss";
	public static final String FORMAT_HMS = "HHmmss";


	/**
	 * 현재 날짜
	 */
	public static Calendar currCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
	}
	/**
	 * 현재 날짜
	 */
	public static Date currTime() {
        return currCalendar().getTime();
	}
	/**
	 * 현재 날짜
	 */
	public static String currdate(String format) {
        return format(currCalendar(), format);
	}
	/**
	 * 날짜 형식 컨버팅
	 */
	public static String format(long longTime, String dstFormat) {
        Date date = new Date(longTime);
        return format(date, dstFormat);
	}
	/**
	 * Date 날짜 형식 컨버팅
	 */
	public static String format(Date date, String dstFormat) {
		return new SimpleDateFormat(dstFormat).format(date);
	}
	/**
	 * Calendar 날짜 형식 컨버팅
	 */
	public static String format(Calendar calendar, String dstFormat) {
		return format(calendar.getTime(), dstFormat);
	}
	/**
	 * 날짜 형식 컨버팅
	 */
	public static String format(String srcData, String srcFormat, String dstFormat) {
        Date date = parseDate(srcData, srcFormat);
        return format(date, dstFormat);
	}
	/**
	 * 날짜 형식에 의해 Date 객체 파싱
	 */
	public static Date parseDate(String sDay, String sFormat) {
		return new SimpleDateFormat(sFormat).parse(sDay, new ParsePosition(0));
	}

	/**
	 * 날짜 형식에 의해 Calendar 객체 파싱
	 */
	public static Calendar parseCalendar(String sDay, String sFormat) {
		Date date = new SimpleDateFormat(sFormat).parse(sDay, new ParsePosition(0));
		Calendar calendar = DateUtil.currCalendar();
		calendar.setTime(date);
		return calendar;
	}
	/**
	 * 날짜 차이 계산
	 * 사용예) dateDiff('d', startCalendar, endCalendar)
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static int dateDiff(char fund, Calendar cal1, Calendar cal2) {
        int calendarDiff = cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
        if(fund == 'y')
        	return calendarDiff;

        calendarDiff = calendarDiff * 12 + (cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH));
        if(fund == 'M')
        	return calendarDiff;

    	long longDiff = cal2.getTime().getTime() - cal1.getTime().getTime();
    	Long result;
    	if(fund == 'h') {	// 시간
    		result = new Long(longDiff / (60 * 60 * 1000));
        	return result.intValue();
    	}
    	if(fund == 'm') {	// 분(min)
    		result = new Long(longDiff / (60 * 1000));
        	return result.intValue();
    	}
    	if(fund == 's') {	// 초
    		result = new Long(longDiff / 1000);
        	return result.intValue();
    	}

    	// 1일(24시간) = 86,400,000 밀리초 -> 1밀리초 = 1/86400000  (00:00:00 기준으로 변환)
    	// 1시간 = 3,600,000 밀리초 = 1/3600000
    	// 1분(min) = 60,000 밀리초 = 1/60000
    	// 1초 = 1,000 밀리초 = 1/1000

		result = new Long(longDiff / (24 * 60 * 60 * 1000));
    	return result.intValue();
	}
	
	/**
	 * 날짜 차이 계산
	 * 사용예) dateDiff('d', startDate, endDate)
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static int dateDiff(char fund, Date date1, Date date2) {
		Calendar cal1 = currCalendar();
		cal1.setTime(date1);

		Calendar cal2 = currCalendar();
		cal2.setTime(date2);

		return dateDiff(fund, cal1, cal2);
	}

	/**
	 * 날짜 차이 계산
	 * 사용예) dateDiff('d', startDate, "yyyyMMdd", endDate, "yyyyMMdd")
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static int dateDiff(char fund, String date1, String date1Format,
								String date2, String date2Format) {
		Calendar cal1 = parseCalendar(date1, date1Format);

		Calendar cal2 = parseCalendar(date2, date2Format);

		return dateDiff(fund, cal1, cal2);
	}
	/**
	 * 날짜 차이 계산
	 * 사용예) dateDiff('d', startDate, endDate, "yyyyMMdd")
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static int dateDiff(char fund, String date1, String date2, String dateFormat) {
		Calendar cal1 = parseCalendar(date1, dateFormat);
		Calendar cal2 = parseCalendar(date2, dateFormat);
		return dateDiff(fund, cal1, cal2);
	}

	/**
	 * 현재 날짜로부터 얼마나 남았는지 계산
	 * 사용예) dDay('d', endCalendar)
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static int dDay(char fund, Calendar cal2) {
		return dateDiff(fund, currCalendar(), cal2);
	}
	/**
	 * 현재 날짜로부터 얼마나 남았는지 계산
	 * 사용예) dDay('d', endDate)
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static int dDay(char fund, Date endDate) {
		Calendar cal2 = currCalendar();
		cal2.setTime(endDate);

		return dDay(fund, cal2);
	}
	/**
	 * 현재 날짜로부터 얼마나 남았는지 계산
	 * 사용예) dDay('d', endDate, "yyyyMMdd")
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static int dDay(char fund, String endDate, String endDateFormat) {
		Calendar cal2 = parseCalendar(endDate, endDateFormat);

		return dDay(fund, cal2);
	}
	/**
	 * 날짜에 지정한 기간을 더함
	 * 사용예)dateAdd('d', 1, srcCalendar)
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static Calendar dateAdd(char fund, int addAmt, Calendar srcCalendar) {
		if(addAmt == 0)
			return srcCalendar;	// 그대로 반환
		
		long dateLongValue = srcCalendar.getTimeInMillis();

		Calendar dstCalendar = Calendar.getInstance();
		dstCalendar.setTimeInMillis(dateLongValue);

		if(fund == 'y')
			dstCalendar.add(Calendar.YEAR, addAmt);
		else if(fund == 'M')
			dstCalendar.add(Calendar.MONTH, addAmt);
		else if(fund == 'h')
			dstCalendar.add(Calendar.HOUR_OF_DAY, addAmt);
		else if(fund == 'm')
			dstCalendar.add(Calendar.MINUTE, addAmt);
		else if(fund == 's')
			dstCalendar.add(Calendar.SECOND, addAmt);
		else 
			dstCalendar.add(Calendar.DAY_OF_MONTH, addAmt);
		
		return dstCalendar;
	}
	/**
	 * 날짜에 지정한 기간을 더함
	 * 사용예)dateAdd('d', 1, currentDate)
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static Date dateAdd(char fund, int addAmt, Date srcDate) {
		if(addAmt == 0)
			return srcDate;	// 그대로 반환

		Calendar calendar = currCalendar();
		calendar.setTime(srcDate);
		return dateAdd(fund, addAmt, calendar).getTime();
	}

	/**
	 * 날짜에 지정한 기간을 더함
	 * 사용예)dateAdd('d', 1, "20131229", FORMAT_DT)
	 * @param fund y:년, M:월, d:일, h:시, m:분, s:초
	 */
	public static String dateAdd(char fund, int addAmt, String srcDate, String dateFormat) {
		if(addAmt == 0)
			return srcDate;	// 그대로 반환

		Calendar calendar = parseCalendar(srcDate, dateFormat);

		return format(dateAdd(fund, addAmt, calendar), dateFormat);
	}

	/**
	 * 월별 일수 가져오기(윤년여부체크)
	 */
	public static int daysInMonth(int year, int month) {
		if(month == 4 || month == 6 || month == 9 || month == 11)
			return 30;

		if(month == 2)
			return isLeapYear(year) ? 29 : 28;

		return 31;
	}
	/**
	 * 윤년여부
	 */
	public static boolean isLeapYear(int year) {
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

	/**
	 * 현재년부터 과거 몇년까지 년정보 배열 가져오기
	 * @return [0] 2013, [1] 2012
	 */
	public static int[] getYearArray(int historyYear) {
		return getYearArray(historyYear, 0);
	}
	/**
	 * 현재년에 calYear를 더한 년기준으로 과거 몇년까지 년정보 배열 가져오기
	 * @return [0] 2013, [1] 2012
	 */
	public static int[] getYearArray(int historyYear, int calYear) {
		int nowYear = DateUtil.currCalendar().get(Calendar.YEAR) + calYear;
		int[] yearArray = new int[historyYear];
		for(int i=0; i < historyYear; i++) {
			yearArray[i] = nowYear - i;
		}
		return yearArray;
	}

	/**
	 * english format(Mar. 2014)
	 * @param srcDate yyyyMMdd
	 */
	public static String getEngDate(String srcDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = sdf.parse(srcDate, new ParsePosition(0));
		sdf = new SimpleDateFormat("MMM. yyyy", Locale.ENGLISH);
		return sdf.format(date);
	}
}
