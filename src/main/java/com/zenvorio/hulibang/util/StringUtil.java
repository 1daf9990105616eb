/*
 * Static helpers for blank checks, joining, date parsing and formatting, lenient integer parsing,
 * ID-card and mobile-number patterns, URL encoding and truncation. Most treat null as blank or
 * invalid input instead of throwing, while the date methods let ParseException reach the caller.
 */
package com.zenvorio.hulibang.util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * String, date and number helpers.
 */
public class StringUtil {

	public static boolean empty(String s) {
		// Whitespace-only text counts as empty here, so "  " gives true, while isNullOrEmpty
		// counts it as non-empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !empty(s);
	}

	public static boolean isNullOrEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		return false;
	}

	/** Joins the parts with sep; empty parts are left out when skipEmpty is true. */
	public static String join(List<String> parts, String sep, boolean skipEmpty) {
		StringBuilder sb = new StringBuilder();
		if (parts == null) {
			return "";
		}
		for (String part : parts) {
			// A separator is added only after some output, so leading empty parts leave none:
			// ["a", "", "b"] with "," gives a,b when skipping and a,,b otherwise, but ["", "b"]
			// gives b. With skipEmpty false, a null part is appended as the text null.
			if (skipEmpty && empty(part)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(sep);
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/** end - start in milliseconds. */
	public static long TimeComparison(String start, String end, String pattern) throws ParseException {
		// Both strings use the same pattern; a negative result means end falls before start.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.parse(end).getTime() - format.parse(start).getTime();
	}

	public static long dateFromString(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date).getTime();
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Integer value of s, 0 when it is not a number. */
	public static int parseInt(String s) {
		if (s == null) {
			return 0;
		}
		try {
			// Surrounding whitespace is trimmed; decimal or overflowing text such as "1.5" gives
			// 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isIDCard(String s) {
		// Accepts 15 digits, or 17 digits plus a final digit or X in either case; only length and
		// characters are checked.
		return s != null && s.matches("^(\\d{15}|\\d{17}[\\dXx])$");
	}

	public static boolean isMobileNumber(String s) {
		// Eleven digits, starting with 1 and then a digit from 3 to 9.
		return s != null && s.matches("^1[3-9]\\d{9}$");
	}

	public static String urlCode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** The first max characters of s, followed by "..." when s is longer. */
	public static String getSubStrDot(String s, int max) {
		if (s == null) {
			return "";
		}
		// For example ("abcdef", 3) gives abc... and ("abc", 3) gives abc; max must not be
		// negative.
		return s.length() > max ? s.substring(0, max) + "..." : s;
	}
}
