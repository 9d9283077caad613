// Stands in for the platform: dates as text, "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss".
package com.ixrevo.util;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;

public class DateUtil {

	public static String getCurrentDate() {
		return LocalDate.now().toString();
	}

	public static String getDatetime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/** True when b is later than a; false when either is empty. */
	public static boolean isGreater(String a, String b) {
		return !Checker.isEmpty(a) && !Checker.isEmpty(b) && b.compareTo(a) > 0;
	}

	/** The days from a to b. */
	public static long getDays(String a, String b) {
		return ChronoUnit.DAYS.between(LocalDate.parse(a.substring(0, 10)), LocalDate.parse(b.substring(0, 10)));
	}
}
