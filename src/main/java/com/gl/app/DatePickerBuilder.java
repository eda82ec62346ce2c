package com.gl.app;

import android.app.Activity;

import java.util.Calendar;

/**
 * Settings for the birthday picker: the earliest and latest selectable day (1900-01-01 to
 * today).
 */
public class DatePickerBuilder {

	private final Activity activity;
	long minDate;
	long maxDate;

	public DatePickerBuilder(Activity activity) {
		this.activity = activity;
	}

	public DatePickerBuilder build() {
		Calendar calendar = Calendar.getInstance(activity.getResources().getConfiguration().locale);
		maxDate = calendar.getTimeInMillis();
		calendar.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		minDate = calendar.getTimeInMillis();
		return this;
	}
}
