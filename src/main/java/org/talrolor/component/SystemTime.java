package org.talrolor.component;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Reads the clock at each call. getDay counts as Calendar does (Sunday = 1), getDateNow gives
 * yyyy-MM-dd, the form in which hari_libur dates are read.
 */
public class SystemTime {

	public int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	public String getDateNow() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public int getHourOfDay() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public int getMinutes() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
}
