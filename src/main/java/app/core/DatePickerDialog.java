/*
 * Shows an AlertDialog that wraps a DatePicker, inflated by resource name, with OK and cancel
 * buttons, and reports the outcome through OnDateSetListener. The constructor stores the initial
 * date, the limits, the field flags and the field order, and builds the title. It then hands the
 * initial date and itself to the picker's ˊ; the dialog's own ˊ rebuilds the title from any date
 * it receives. The limits, flags, order and picker reference are static, so the most recently
 * built dialog decides what isOnOrAfterMin and isOnOrBeforeMax compare against and which picker
 * they adjust. The calendar holds the date last shown in the title and supplies the weekday.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.ixdavex.client.library.components.DatePicker;

/**
 * A simple dialog containing a {@link DatePicker}.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.if_ {

	/**
	 * The callback used to indicate the user is done filling in the date.
	 */
	public interface OnDateSetListener {

		/**
		 * Called when the user is done setting a new date.
		 * @param view The view associated with this listener.
		 * @param year The year that was set.
		 * @param monthOfYear The month that was set (0-11) for compatibility
		 *  with {@link java.util.Calendar}.
		 * @param dayOfMonth The day of the month that was set.
		 * @param weekday The day of the week (0 = Sunday), or -1 if no day is picked or the dialog was cancelled.
		 * @param cancel Whether the dialog was cancelled.
		 */
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int weekday, boolean cancel);
	}

	/**
	 * Static, and overwritten by every constructor. When true the title reads day, month, year;
	 * otherwise year, month, day.
	 */
	public static boolean dayFirst = false;

	private int layoutId = 0;
	private int pickerId = 0;
	/**
	 * Only positive values are applied, in show; 0 leaves focus alone.
	 */
	private int focusIndex = 0;
    /**
     * Static: each constructor replaces it, and the static bound checks use it.
     */
    private static DatePicker datePicker;
    private final OnDateSetListener listener;
    private final Calendar calendar;

    /** Field flags: 1 = year, 2 = month, 4 = day. */
    private static int mode;
    private Context context;

    /**
     * Static limits, overwritten by every constructor and read only by the bound checks.
     */
    static int minYear;
    static int minMonth;
    static int minDay;
    static int maxYear;
    static int maxMonth;
    static int maxDay;

    /**
     * @param context the context view is running in.
     * @param callBack how parent is notified.
     * @param year the initial year of the dialog.
     * @param monthOfYear the initial month of the dialog.
     * @param dayOfMonth the initial day of the dialog.
     */
    public DatePickerDialog (Context context, OnDateSetListener callBack, 
    		int mode, 
    		int year, int monthOfYear, int dayOfMonth, 
    		int minyear, int minmonth, int minday, 
    		int maxyear, int maxmonth, int maxday, 
    		boolean dayfirst, int focusIndex) {
        // Uses the panel theme and then sets focusIndex, which the other constructor leaves at 0.
        this(context, android.R.style.Theme_Panel, callBack, 
        		mode, 
        		year, monthOfYear, dayOfMonth, 
        		minyear, minmonth, minday, 
        		maxyear, maxmonth, maxday, 
        		dayfirst);
        this.focusIndex = focusIndex;
    }

    public DatePickerDialog (Context context, int theme, OnDateSetListener callBack, 
    		int mode, 
    		int year, int monthOfYear, int dayOfMonth, 
    		int minyear, int minmonth, int minday, 
    		int maxyear, int maxmonth, int maxday, 
    		boolean dayfirst) {
        super(context, theme);
        // Must run before inflation, because it fills layoutId and pickerId.
        loadResourceIds (context);
        this.context = context;
        listener = callBack;
        this.initialYear = year;
        this.initialMonth = monthOfYear;
        this.initialDay = dayOfMonth;
        this.dayFirst = dayfirst;
        this.minYear = minyear;
        this.minMonth = minmonth;
        this.minDay = minday;
        this.maxYear = maxyear;
        this.maxMonth = maxmonth;
        this.maxDay = maxday;
        this.mode = mode;
        // calendar, context and mode must be set before updateTitle, which reads all three.
        calendar = Calendar.getInstance();
        updateTitle(initialYear, initialMonth, initialDay);
        // setButton and setButton2 register the positive (-1) and negative buttons; onClick treats
        // -1 as OK and any other button as cancel.
        setButton (NetworkState.getStringResource(context, "mp_ok"), this);
        setButton2 (NetworkState.getStringResource(context, "mp_cancel"), this);
        View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate (layoutId, null);
        setView (view);
        datePicker = (DatePicker)view.findViewById (pickerId);
        datePicker.setType(mode);
        datePicker.ˊ(initialYear, initialMonth, initialDay, this);
    }

	private void loadResourceIds(Context context) {

		Resources resources = context.getResources();

		String pkgName = context.getPackageName();
		// getIdentifier returns 0 when a name is not found, so both resources must exist in the
		// application package.
		layoutId = resources.getIdentifier("date_picker_dialog", "layout", pkgName);
		pickerId = resources.getIdentifier("picker", "id", pkgName);
	}

    @Override
	public void show() {
		// The dialog is shown before focus is requested from the picker.
		super.show();
		if ( focusIndex > 0 ) {
			datePicker.setFocus(focusIndex);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    	if (listener != null) {
        	if (which == -1) {
        		datePicker.clearFocus();
        		// The weekday is taken from calendar, which holds the date last passed to
        		// updateTitle; it is reported only when the day field is enabled, and is otherwise
        		// -1.
        		if ((mode & 4) != 0) {
                    listener.onDateSet (datePicker, datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth(), calendar.getTime().getDay(), false);
        		} else {
                    listener.onDateSet (datePicker, datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth(), -1, false);
        		}
        	} else { /* cancel */
                // Cancel still passes the picker's current values, marked with cancel = true and
                // weekday -1.
                listener.onDateSet (datePicker, datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth(), -1, true); 
        	}
        }
    }

	@Override
	public void ˊ(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    private void updateTitle (int year, int month, int day) {

        // Calendar is lenient by default, so an out-of-range day rolls into the next month rather
        // than failing.
        calendar.set (Calendar.YEAR, year);
        calendar.set (Calendar.MONTH, month);
        calendar.set (Calendar.DAY_OF_MONTH, day);

        StringBuffer titleBuffer = new StringBuffer();

        // Each enabled field adds a zero-padded number, a space and a localized label, with single
        // spaces between fields. Since MONTH is 0-based and "MM" is 1-based, month 0 shows "01".
        if ( dayFirst ) {
            if ((mode & 4) != 0) {
                SimpleDateFormat sdf = new SimpleDateFormat ("dd");
                titleBuffer.append (sdf.format (calendar.getTime()) + " ");
                titleBuffer.append (NetworkState.getStringResource(context, "mp_day"));
            }
 
            if ((mode & 2) != 0) {
                if (titleBuffer.length() != 0)
                    titleBuffer.append(" ");
                SimpleDateFormat sdf = new SimpleDateFormat ("MM");
                titleBuffer.append (sdf.format (calendar.getTime()) + " ");
                titleBuffer.append (NetworkState.getStringResource(context, "mp_month"));
            }
            if ((mode & 1) != 0) {
                if (titleBuffer.length() != 0)
                    titleBuffer.append(" ");
                SimpleDateFormat sdf = new SimpleDateFormat ("yyyy");
                titleBuffer.append (sdf.format (calendar.getTime()) + " ");
                titleBuffer.append (NetworkState.getStringResource(context, "mp_year"));
            }
        } else {
            if ((mode & 1) != 0) {
                SimpleDateFormat sdf = new SimpleDateFormat ("yyyy");
                titleBuffer.append (sdf.format (calendar.getTime()) + " ");
                titleBuffer.append (NetworkState.getStringResource(context, "mp_year"));
            }
            if ((mode & 2) != 0) {
                if (titleBuffer.length() != 0)
                    titleBuffer.append(" ");
                SimpleDateFormat sdf = new SimpleDateFormat ("MM");
                titleBuffer.append (sdf.format (calendar.getTime()) + " ");
                titleBuffer.append (NetworkState.getStringResource(context, "mp_month"));
            }
            if ((mode & 4) != 0) {
                if (titleBuffer.length() != 0)
                    titleBuffer.append(" ");
                SimpleDateFormat sdf = new SimpleDateFormat ("dd");
                titleBuffer.append (sdf.format (calendar.getTime()) + " ");
                titleBuffer.append (NetworkState.getStringResource(context, "mp_day"));
            }
        }

        // The weekday is appended only when both day and month are shown; mode 6 adds it, but mode
        // 5 (year and day) does not.
        if ( (mode & 4) != 0 && (mode & 2) != 0 ) {
            titleBuffer.append(" " + getWeekdayName(calendar.getTime().getDay()));
        }

        setTitle (titleBuffer.toString());
    }

    private int initialYear;
    private int initialMonth;
    private int initialDay;

    @Override
    public Bundle onSaveInstanceState() {
        // Saves the picker's values, not the initial ones, so user edits survive recreation.
        Bundle state = super.onSaveInstanceState();
        state.putInt("year", datePicker.getYear());
        state.putInt("month", datePicker.getMonth());
        state.putInt("day", datePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt("year");
        int month = savedInstanceState.getInt("month");
        int day = savedInstanceState.getInt("day");
        // Pushes the restored date to the picker and refreshes the title; Bundle.getInt returns 0
        // for a missing key.
        datePicker.ˊ(year, month, day, this);
        updateTitle (year, month, day);
    }

    /**
     * Compares (year, month, day) in order against the static minimum and returns true when the
     * date is on or after it. For min (Y,5,10): (Y,5,3) returns false and passes (Y,5,10) to
     * datePicker.ˊ; (Y,4,20) does the same; (Y+1,0,1) returns true. An earlier year returns false
     * without touching the picker. A dialog must be constructed first, since datePicker is static.
     */
    public static boolean isOnOrAfterMin (int newYear, int newMon, int newDay) {
    	boolean result = false;
    	if (minYear <= newYear) {
    		if ( minYear == newYear ) {
    			if ( minMonth <= newMon ) {
    				if ( minMonth == newMon ) {
    					if ( minDay > newDay ) {
    	                    datePicker.ˊ(newYear, newMon, minDay);
    					} else {
    						result = true;
    					}
    				} else {
    					result = true;
    				}
    			} else {
    	            datePicker.ˊ(newYear, minMonth, minDay);
    			}
    		} else {
    			result = true;
    		}
    	}
    	return result;
    }

    /**
     * Mirror of isOnOrAfterMin against the static maximum. For max (Y,5,10): (Y,5,20) returns
     * false and passes (Y,5,10) to datePicker.ˊ, while a later year returns false and leaves the
     * picker alone.
     */
    public static boolean isOnOrBeforeMax (int newYear, int newMon, int newDay) {
    	boolean result = false;
    	if ( maxYear >= newYear ) {
    		if ( maxYear == newYear ) {
    			if ( maxMonth >= newMon ) {
    				if ( maxMonth == newMon ) {
    					if ( maxDay < newDay ) {
    	                    datePicker.ˊ(newYear, newMon, maxDay);
    					} else {
    						result = true;
    					}
    				} else {
    					result = true;
    				}
    			} else {
    	            datePicker.ˊ(newYear, maxMonth, maxDay);
    			}
    		} else {
    			result = true;
    		}
    	}
    	return result;
    }

    /** Weekday index as returned by {@link java.util.Date#getDay()}: 0 = Sunday ... 6 = Saturday. */
    public String getWeekdayName(int day) {
        // Any day outside 0..6 yields this empty string.
        String strWeekday = "";
        switch (day) {
        case 0:
            strWeekday = NetworkState.getStringResource(context, "mp_sunday");
            break;
        case 1:
            strWeekday = NetworkState.getStringResource(context, "mp_monday");
            break;
        case 2:
            strWeekday = NetworkState.getStringResource(context, "mp_tuesday");
            break;
        case 3:
            strWeekday = NetworkState.getStringResource(context, "mp_wednesday");
            break;
        case 4:
            strWeekday = NetworkState.getStringResource(context, "mp_thursday");
            break;
        case 5:
            strWeekday = NetworkState.getStringResource(context, "mp_friday");
            break;
        case 6:
            strWeekday = NetworkState.getStringResource(context, "mp_saturday");
            break;
        }
        return strWeekday;
    }
}
