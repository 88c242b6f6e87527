package kr.co.ixdavex.client.library.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import app.core.DatePickerDialog;

/**
 * Date picker of three spinners: year, month (0-11, shown 01-12) and day. setType shows the fields
 * by flag (1 year, 2 month, 4 day). DatePickerDialog.dayFirst, read when the view is built, orders
 * them day-month-year instead of year-month-day. A date picked outside DatePickerDialog's bounds is
 * pulled back to the bound, or to the previous date when its year is out of range.
 */
public class DatePicker extends FrameLayout {

	/**
	 * Told of each date change, by the user or by ˊ(year, month, day).
	 */
	public interface if_ {
		void ˊ(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private final NumberPicker[] fields;
	private int year;
	private int month;
	private int day;
	private if_ listener;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		yearPicker = newField(context, 1900, 2100);
		monthPicker = newField(context, 0, 11);
		String[] months = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = String.format("%02d", i + 1);
		}
		monthPicker.setDisplayedValues(months);
		dayPicker = newField(context, 1, 31);
		fields = DatePickerDialog.dayFirst ? new NumberPicker[] {dayPicker, monthPicker, yearPicker}
				: new NumberPicker[] {yearPicker, monthPicker, dayPicker};
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (NumberPicker field : fields) {
			row.addView(field);
		}
		addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
	}

	private NumberPicker newField(Context context, int min, int max) {
		NumberPicker field = new NumberPicker(context);
		field.setMinValue(min);
		field.setMaxValue(max);
		field.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				onFieldChanged();
			}
		});
		return field;
	}

	/**
	 * Shows a field for each flag set: 1 year, 2 month, 4 day.
	 */
	public void setType(int type) {
		yearPicker.setVisibility((type & 1) != 0 ? VISIBLE : GONE);
		monthPicker.setVisibility((type & 2) != 0 ? VISIBLE : GONE);
		dayPicker.setVisibility((type & 4) != 0 ? VISIBLE : GONE);
	}

	/**
	 * Sets the date and the listener without telling it.
	 */
	public void ˊ(int year, int monthOfYear, int dayOfMonth, if_ listener) {
		this.listener = listener;
		show(year, monthOfYear, dayOfMonth);
	}

	/**
	 * Sets the date and tells the listener.
	 */
	public void ˊ(int year, int monthOfYear, int dayOfMonth) {
		show(year, monthOfYear, dayOfMonth);
		if (listener != null) {
			listener.ˊ(this, this.year, month, day);
		}
	}

	/**
	 * 1 moves the focus to the first shown field; 2 also presses it, which opens its text entry.
	 */
	public void setFocus(int focusType) {
		for (NumberPicker field : fields) {
			if (field.getVisibility() == VISIBLE) {
				field.requestFocus();
				if (focusType == 2) {
					field.performClick();
				}
				return;
			}
		}
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDayOfMonth() {
		return day;
	}

	/**
	 * A day past the month's end becomes its last day.
	 */
	private void show(int newYear, int newMonth, int newDay) {
		year = newYear;
		month = newMonth;
		int days = new GregorianCalendar(newYear, newMonth, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		day = Math.max(1, Math.min(newDay, days));
		yearPicker.setValue(year);
		monthPicker.setValue(month);
		dayPicker.setMaxValue(days);
		dayPicker.setValue(day);
	}

	private void onFieldChanged() {
		int oldYear = year;
		int oldMonth = month;
		int oldDay = day;
		int newYear = yearPicker.getValue();
		int newMonth = monthPicker.getValue();
		int newDay = dayPicker.getValue();
		// The bound checks set the clamped date themselves when they refuse one in the bound's year
		if (DatePickerDialog.isOnOrAfterMin(newYear, newMonth, newDay)
				&& DatePickerDialog.isOnOrBeforeMax(newYear, newMonth, newDay)) {
			ˊ(newYear, newMonth, newDay);
		} else if (year == oldYear && month == oldMonth && day == oldDay) {
			show(oldYear, oldMonth, oldDay);
		}
	}
}
