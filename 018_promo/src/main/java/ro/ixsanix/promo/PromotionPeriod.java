package ro.ixsanix.promo;

import java.util.Calendar;
import java.util.Date;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;

/**
 * proprietati : 1) start, stop, days_of_week 2) start, stop, days_of_week include_hours
 */
public class PromotionPeriod {
	public static final int INTRE_DATE = 1;
	public static final int INTRE_ORE = 2;
	public static final int PERMANENT = 3;

	/**
	 * Milliseconds in one day.
	 */
	public static final long O_Zi = 86400000;

	private long start;
	private long stop;
	private int tip;
	private String weekDays;

	public PromotionPeriod(long start, long stop, int tip, String weekDays) {
		super();
		this.tip = tip;
		this.start = start;
		this.stop = stop;
		this.weekDays = weekDays;
	}

	/**
	 * The weekday check runs first for every type, PERMANENT included. Both bounds are exclusive,
	 * and an unknown type is never active.
	 */
	public boolean isPromotionActive(long timestamp) {
		boolean ret = false;
		long dayStart = this.start;
		long dayStop = this.stop;
		boolean checkDayWeek = DateUtils.checkDayOfWeek(weekDays, timestamp);
		if (!checkDayWeek) {
			return false;
		}
		switch (tip) {
		// promotions are valid between 2 hours
		case INTRE_ORE:
			// we convert interval include hours to interval between days
			// ex:
			// - start hour 20:00:00 stop hour 23:00:00

			// first we cut the hours, minutes, seconds and milliseconds from the
			// timestamp
			long todayStop = timestamp / O_Zi * O_Zi;

			// we get hours, minutes and seconds from the start of interval to
			// have a nice date that we adjust with TODAY's dd/mm/yy
			boolean interval = false;
			// check if no need to cut a day
			if (dayStart > dayStop) {
				interval = true;
			}

			// Only the time of day is kept from start, so 20:00 is placed on today's date.
			dayStart = todayStop + ((this.start) % O_Zi);
			// If start is later than stop, as in 22:00 to 02:00, stop is moved to the next day,
			// or start to the previous day when the time is still before the stop hour.
			if (interval) {
				if (timestamp - todayStop < (this.stop) % O_Zi) {
					dayStart = dayStart - O_Zi;
				} else {
					todayStop = todayStop + O_Zi;
				}
			}

			// we get hours, minutes and seconds from the stop of interval to
			// have a nice date that we adjust with TODAY's dd/mm/yy
			dayStop = todayStop + (this.stop) % O_Zi;
			// falls through: the computed interval is checked like a date interval
		// promotions are valid between 2 dates
		case INTRE_DATE:
			// adjust for DST
			Calendar cal = Calendar.getInstance();
			if (cal.getTimeZone().inDaylightTime(new Date(timestamp))) {
				dayStart = dayStart - cal.getTimeZone().getDSTSavings();
				dayStop = dayStop - cal.getTimeZone().getDSTSavings();
			}
			ret = (timestamp > dayStart && timestamp < dayStop);
			break;
		case PERMANENT:
			ret = true;
			break;

		}
		return ret;
	}

	public long getStart() {
		return start;
	}

	public String getStartAsString() {
		String strResult = "-";
		if (tip == INTRE_DATE) {
			strResult = Formatters.DATE_FORMAT.format(new Date(start));
		} else if (tip == INTRE_ORE) {
			strResult = Formatters.TIME_FORMAT.format(new Date(start));
		}
		return strResult;
	}

	public long getStop() {
		return stop;
	}

	public String getStopAsString() {
		String strResult = "-";
		if (tip == INTRE_DATE) {
			strResult = Formatters.DATE_FORMAT.format(new Date(stop));
		} else if (tip == INTRE_ORE) {
			strResult = Formatters.TIME_FORMAT.format(new Date(stop));
		}
		return strResult;
	}

	public int getTip() {
		return tip;
	}

	@Override
	public String toString() {
		String displayStr = tip + " " + this.getStartAsString() + " " + this.getStopAsString() + " " + "(" + weekDays
				+ ")";

		return displayStr;
	}

	public String getWeekDays() {
		return weekDays;
	}

	public void setWeekDays(String weekDays) {
		this.weekDays = weekDays;
	}
}
