/*
 * Converts between Date objects, epoch-millisecond strings and text in SimpleDateFormat patterns.
 * It also reads fields of the current time, compares day strings and renders relative timestamps.
 * Each helper builds its own SimpleDateFormat per call, using the default locale and time zone, so
 * no formatter is shared between threads. Bad input gives an empty string or -1 in several methods
 * instead of an exception.
 */
package com.tortetec.util;

import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期转换工具类<br>
 */

public final class DateUtil {
	public static String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
	public static String YYYYMMDD = "yyyy-MM-dd";

	/**
	 * Date => String 格式化
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String format(Date date, String pattern) {
		DateFormat df = new SimpleDateFormat(pattern);
		return df.format(date);
	}

	/**
	 * String => Date 格式化
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 * @throws ParseException
	 */
	public static Date parse(String date, String pattern) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// DateFormat.parse reads from the start of the text and ignores trailing characters, so a
		// yyyy-MM-dd pattern also accepts a string that carries a time.
		return format.parse(date);
	}

	/**
	 * 将字符串格式的日期转化为指定格式的日期
	 * 
	 * @param date
	 *            (格式为yyyy-MM-dd HH:mm:ss)
	 * @param format
	 * @return
	 */
	public static String getCommonFormatDate(String date, String format) {
		// The input must match yyyy-MM-dd HH:mm:ss whatever the output format is. Null, empty or
		// unparsable input gives an empty string.
		String generalDate = "";
		if (date != null && !"".equals(date)) {
			Date d = null;
			try {
				d = parse(date, YYYYMMDDHHMMSS);
			} catch (ParseException e) {
				e.printStackTrace();
				return "";
			}
			generalDate = format(d, format);
		}
		return generalDate;
	}

	/**
	 * 将long型长整数转为日期格式
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateFromLong(String date) {
		String mDate = "";
		if (TextUtils.isEmpty(date)) {
			return mDate;
		}
		// Non-numeric text throws NumberFormatException. The number is taken as epoch milliseconds
		// and shown as a day in the default time zone.
		long dateL = Long.valueOf(date);
		mDate = format(new Date(dateL), YYYYMMDD);
		return mDate;
	}

	// 获取年：
	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	// 获取月：
	public static int getNowMonth() {
		// Calendar.MONTH counts from zero, so adding 1 makes January 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	// 获取日：
	public static int getNowDay() {
		return Calendar.getInstance().get(Calendar.DATE);
	}

	// 获取时：
	public static int getNowHour() {
		// HOUR_OF_DAY uses the 24-hour clock, 0 to 23.
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	// 获取分：
	public static int getNowMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	// 获取秒：
	public static int getNowSecond() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}

	/**
	 * Renders the age of a parsed date against now. A future date shows as MM-dd HH:mm, up to 60 s
	 * as just now, up to an hour as minutes and up to a day as hours. Up to two days shows as
	 * yesterday with the time, up to three as the day before, up to 365 as MM-dd HH:mm, and
	 * anything older as yyyy-MM-dd. Any failure gives an empty string.
	 */
	public static String getFriendlyDate(String dateText, String pattern) {
		String myDate = "";
		try {
			Date date = parse(dateText, pattern);
			DateFormat fhhmm = new SimpleDateFormat("HH:mm");
			String hhmm = fhhmm.format(date);
			DateFormat fMMdd = new SimpleDateFormat("MM-dd");
			fMMdd.format(date);

			DateFormat fMMddHHmm = new SimpleDateFormat("MM-dd HH:mm");
			String MMddHHmm = fMMddHHmm.format(date);
			DateFormat fYYYYMMdd = new SimpleDateFormat("yyyy-MM-dd");
			String YYYYMMdd = fYYYYMMdd.format(date);
			// Both times are in whole seconds, so ageSeconds is the age of the date in seconds.
			long nowSeconds = System.currentTimeMillis() / 1000;
			long dateSeconds = date.getTime() / 1000;
			long ageSeconds = nowSeconds - dateSeconds;
			if (ageSeconds < 0) {
				myDate = MMddHHmm;
			} else if (ageSeconds <= 60) {
				myDate = "刚刚";
			} else if (ageSeconds <= 60 * 60) {
				// Division truncates, so an age of 150 s gives 2 minutes, and exactly 3600 s still
				// lands here as 60 minutes.
				myDate = (ageSeconds / 60) + "分钟前";
			} else if (ageSeconds <= 60 * 60 * 24) {
				myDate = (ageSeconds / (60 * 60)) + "小时前";
			} else if (ageSeconds <= 60 * 60 * 24 * 2) {
				// The buckets count elapsed seconds, not calendar days: any age between 24 and 48
				// hours is labelled yesterday.
				myDate = "昨天 " + hhmm;
			} else if (ageSeconds <= 60 * 60 * 24 * 3) {
				myDate = "前天 " + hhmm;
			} else if (ageSeconds <= 60 * 60 * 24 * 365) {
				myDate = MMddHHmm;
			} else {
				myDate = YYYYMMdd;
			}
		} catch (Exception e) {
			e.printStackTrace();
			myDate = "";
		}
		return myDate;
	}

	/**
	 * 
	 * @Title: compareDate
	 * @Description: 日期比较，time1早于time2返回0，相等返回1，晚于返回2，否则返回-1
	 * @param time1
	 * @param time2
	 * @return int 返回类型
	 */
	public static int compareDate(String time1, String time2) {
		// Only the day is compared, because both strings are parsed as yyyy-MM-dd and any time
		// after it is ignored. Null input or a parse failure leaves -1.
		int type = -1;

		if (time1 != null && time2 != null) {
			Log.e("time1-----", time1);
			Log.e("time2-----", time2);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDD);
				Date date1 = sdf.parse(time1);
				Date date2 = sdf.parse(time2);

				// 开始时间早
				if (date1.getTime() < date2.getTime()) {
					type = 0;
				}
				// 开始时间等于结束时间
				else if (date1.getTime() == date2.getTime()) {
					type = 1;
				}
				// 开始时间晚
				else if (date1.getTime() > date2.getTime()) {
					type = 2;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return type;
	}

	/**
	 * 得到当前时间，格式为yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentDay() {
		return format(new Date(), YYYYMMDDHHMMSS);
	}

	/**
	 * 得到当前时间，格式自己传
	 * 
	 * @return
	 */
	public static String getCurrentDay(String format) {
		return format(new Date(), format);
	}

	public static String longToString(long date, String formatString) {
		Date dat = new Date(date);
		// The GregorianCalendar round trip returns the same instant, so this formats the
		// millisecond value in the default time zone.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dat);
		SimpleDateFormat simpleDate = new SimpleDateFormat(formatString);
		return simpleDate.format(gc.getTime());
	}

}
