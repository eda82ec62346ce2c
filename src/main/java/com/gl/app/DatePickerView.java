package com.gl.app;

import android.view.View;
import android.widget.DatePicker;

import com.ralronia.R;

import java.util.Locale;

/**
 * Wraps the DatePicker of the timepicker layout. The month given to setDate is zero-based, as in
 * Calendar; getSelectedDate returns yyyy-MM-dd.
 */
public class DatePickerView {

	/**
	 * The picker's limits; applied by setDate when set.
	 */
	public DatePickerBuilder limits;

	private final DatePicker datePicker;

	public DatePickerView(View root) {
		datePicker = (DatePicker) root.findViewById(R.id.timepicker_date);
	}

	public void setDate(int year, int month, int day) {
		if (limits != null) {
			datePicker.setMinDate(limits.minDate);
			datePicker.setMaxDate(limits.maxDate);
		}
		datePicker.init(year, month, day, null);
	}

	public String getSelectedDate() {
		return String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}
}
