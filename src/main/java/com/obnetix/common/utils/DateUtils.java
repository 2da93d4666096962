/*
 * Static helpers that convert between date strings and timestamps in seconds, building a new
 * SimpleDateFormat on each call. Where a ParseException is caught, the stack trace is printed and
 * null is returned.
 */
package com.obnetix.common.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

	public static String gmtToDate(final String gmt) {
		// Parses an HTTP-style date in GMT with US-English day and month names, so the input must
		// match this exact pattern.
		final DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		final TimeZone gmtZone = TimeZone.getTimeZone("GMT");
		format.setTimeZone(gmtZone);

		java.util.Date date = null;
		String formatted = null;
		try {
			date = format.parse(gmt);

			// This formatter has no zone set, so the 14-digit output uses the device's default
			// time zone, not GMT.
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

			formatted = sdf.format(date);
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		return formatted;

	}

	// 2017-03-23 转为 时间戳
	public static String getStringToDate(final String time) {
		// The day is parsed as local midnight in the default zone; the milliseconds are divided by
		// 1000 and truncated to whole seconds.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String seconds = null;
		Date date = new Date();
		try {
			date = sdf.parse(time);
			seconds = String.valueOf(date.getTime() / 1000);
		} catch (final ParseException e) {
			e.printStackTrace();
		}

		return seconds;
	}

	/**
	 * 把时间戳转为时间字符串
	 */
	public static String getStringDate(final String timeString) {
		// A null or non-numeric string throws NumberFormatException. The input is in seconds and
		// is multiplied by 1000 for the formatter; the output uses the default zone and locale.
		final long timeLong = Long.valueOf(timeString);
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		return sdf.format(timeLong * 1000);
	}

	/**
	 * 获取客户端时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getClientTime() {
		// Same 14-digit pattern as gmtToDate's output, from the current device time in the default
		// zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(new Date());
	}

}
