package ro.ixsanix.utils;

import java.awt.Component;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;

import mseries.ui.MDateEntryField;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Operatii cu date calendaristice: inceput/sfarsit de zi si de luna, adunari de zile/minute,
 * diferente de timp afisabile si combinarea unei date alese cu o ora scrisa de utilizator.
 */
public class DateUtils {

	public static final long secondsMillis = 1000L;
	public static final long minutesMillis = 60L * secondsMillis;
	public static final long hourMillis = 60L * minutesMillis;
	public static final long dayMillis = 24L * hourMillis;

	private DateUtils() {
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static Timestamp getCurrentTimestamp() {
		return new Timestamp(System.currentTimeMillis());
	}

	private static Calendar calendar(Date d) {
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		return c;
	}

	// ---------------- zile ----------------

	public static Date getStartOfDay(Date d) {
		Calendar c = calendar(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public static Date dayStart(Date d) {
		return getStartOfDay(d);
	}

	public static Date getEndOfDay(Date d) {
		Calendar c = calendar(d);
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		c.set(Calendar.MILLISECOND, 999);
		return c.getTime();
	}

	/**
	 * Limita de jos pentru "toate inregistrarile".
	 */
	public static Timestamp getStartOfDays() {
		return new Timestamp(new GregorianCalendar(1970, Calendar.JANUARY, 1).getTimeInMillis());
	}

	/**
	 * Limita de sus pentru "toate inregistrarile".
	 */
	public static Timestamp getEndOfDays() {
		return new Timestamp(getEndOfDay(new GregorianCalendar(2999, Calendar.DECEMBER, 31).getTime()).getTime());
	}

	public static Date getStartOfCentury() {
		return new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime();
	}

	public static Date getStartOf2000() {
		return new GregorianCalendar(2000, Calendar.JANUARY, 1).getTime();
	}

	public static Date addMillisToDate(Date d, long millis) {
		return new Date(d.getTime() + millis);
	}

	public static Date addMinutesToDate(Date d, long minutes) {
		return new Date(d.getTime() + minutes * minutesMillis);
	}

	/**
	 * Aduna minutele prin calendar, deci o zi peste schimbarea orei de vara ramane o zi.
	 */
	public static Date addMinutesToDateConsiderDST(Date d, int minutes) {
		Calendar c = calendar(d);
		c.add(Calendar.MINUTE, minutes);
		return c.getTime();
	}

	public static Date addDaysToDate(Date d, int days) {
		Calendar c = calendar(d);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static Date advanceOneDay(Date d) {
		return addDaysToDate(d, 1);
	}

	public static Date addMonthsToDate(Date d, int months) {
		Calendar c = calendar(d);
		c.add(Calendar.MONTH, months);
		return c.getTime();
	}

	public static Date advanceOneMonth(Date d) {
		return addMonthsToDate(d, 1);
	}

	public static Date addYearsToDate(Date d, int years) {
		Calendar c = calendar(d);
		c.add(Calendar.YEAR, years);
		return c.getTime();
	}

	public static Date setTimeToDate(Date d, int hour, int minute, int second, int millis) {
		Calendar c = calendar(d);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, millis);
		return c.getTime();
	}

	/**
	 * Pune pe data d ora scrisa ca "HH:mm" (sau "HH:mm:ss"); null daca textul nu e o ora valida.
	 */
	public static Date setTimeToDate2(Date d, String time) {
		if (d == null || time == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(time.trim(), ":");
		try {
			int hour = Integer.parseInt(st.nextToken().trim());
			int minute = st.hasMoreTokens() ? Integer.parseInt(st.nextToken().trim()) : 0;
			int second = st.hasMoreTokens() ? Integer.parseInt(st.nextToken().trim()) : 0;
			if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59) {
				return null;
			}
			return setTimeToDate(d, hour, minute, second, 0);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static Date setTimeToDate2(Date d, JTextField timeField) {
		return setTimeToDate2(d, timeField.getText());
	}

	/**
	 * Data din campul de data, cu ora din text; la o data sau ora gresita afiseaza o eroare si
	 * intoarce null.
	 */
	public static Date setTimeToDate(Component parent, MDateEntryField dateField, String time) {
		Date d;
		try {
			d = dateField.getValue();
		} catch (ParseException e) {
			d = null;
		}
		if (d == null) {
			DialogUtils.errorDialog(parent, "Data nu este corecta !", "Eroare");
			return null;
		}
		Date result = setTimeToDate2(d, time);
		if (result == null) {
			DialogUtils.errorDialog(parent, "Ora nu este corecta (HH:mm) !", "Eroare");
		}
		return result;
	}

	public static Date setTimeToDate(Component parent, MDateEntryField dateField, JTextField timeField) {
		return setTimeToDate(parent, dateField, timeField.getText());
	}

	/**
	 * Pastreaza secunda lui t si pune in ea millis milisecunde (documentele isi impart secunda
	 * pe intervale de cate 100 ms, RestLogic.getTimeDocument).
	 */
	public static Timestamp setMillis(Date t, long millis) {
		Calendar c = calendar(t);
		c.set(Calendar.MILLISECOND, 0);
		return new Timestamp(c.getTimeInMillis() + millis);
	}

	public static boolean sameDay(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			return d1 == d2;
		}
		Calendar c1 = calendar(d1);
		Calendar c2 = calendar(d2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean sameMinute(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			return d1 == d2;
		}
		return sameDay(d1, d2) && calendar(d1).get(Calendar.HOUR_OF_DAY) == calendar(d2).get(Calendar.HOUR_OF_DAY)
				&& calendar(d1).get(Calendar.MINUTE) == calendar(d2).get(Calendar.MINUTE);
	}

	/**
	 * Zilele (cate una la fiecare 24 de ore, pornind de la start) dinaintea lui stop.
	 */
	public static Vector<Date> getDaysInPerioada(Date start, Date stop) {
		Vector<Date> result = new Vector<Date>();
		if (start == null || stop == null) {
			return result;
		}
		Date d = new Date(start.getTime());
		while (d.before(stop)) {
			result.add(d);
			d = advanceOneDay(d);
		}
		return result;
	}

	public static int getNrZileForDiff(long millisDiff) {
		return (int) (millisDiff / dayMillis);
	}

	// ---------------- luni, ani ----------------

	public static int getYear(Date d) {
		return calendar(d).get(Calendar.YEAR);
	}

	public static int getYearFromDate(Date d) {
		return getYear(d);
	}

	/**
	 * Numarul lunii, de la 1 (ianuarie) la 12 (decembrie).
	 */
	public static int getMonthFromDate(Date d) {
		return calendar(d).get(Calendar.MONTH) + 1;
	}

	public static int getDayFromDate(Date d) {
		return calendar(d).get(Calendar.DAY_OF_MONTH);
	}

	public static int getWeekInYear(Date d) {
		return calendar(d).get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * Ziua data (luna de la 1, ca getMonthFromDate) din anul curent, la inceputul zilei.
	 */
	public static Date getDayInCurrentYear(int month, int day) {
		Calendar c = new GregorianCalendar();
		return new GregorianCalendar(c.get(Calendar.YEAR), month - 1, day).getTime();
	}

	/**
	 * Ziua din saptamana curenta (Calendar.SUNDAY=1 ... SATURDAY=7) la ora si minutul date.
	 */
	public static Date getDayInWeek(int dayOfWeek, int hour, int minute) {
		Calendar c = new GregorianCalendar();
		c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * weekDays: "*" pentru toate zilele sau lista "1,2,.." (1 = luni ... 7 = duminica).
	 */
	public static boolean checkDayOfWeek(String weekDays, long timestamp) {
		if (weekDays == null) {
			return false;
		}
		String s = weekDays.trim();
		if (s.length() == 0) {
			return false;
		}
		if (s.indexOf('*') >= 0) {
			return true;
		}
		Calendar c = new GregorianCalendar();
		c.setTimeInMillis(timestamp);
		int day = c.get(Calendar.DAY_OF_WEEK) - 1;
		if (day == 0) {
			day = 7;
		}
		StringTokenizer st = new StringTokenizer(s, ",; ");
		while (st.hasMoreTokens()) {
			try {
				if (Integer.parseInt(st.nextToken().trim()) == day) {
					return true;
				}
			} catch (NumberFormatException e) {
				// ignoram ce nu e numar
			}
		}
		return false;
	}

	/**
	 * Prima zi (la 00:00) a lunii month (de la 0) din anul year.
	 */
	public static Date getFirstDay(int month, int year) {
		return new GregorianCalendar(year, month, 1).getTime();
	}

	/**
	 * Ultima zi a lunii month (de la 0) din anul year, la sfarsitul zilei.
	 */
	public static Date getLastDay(int month, int year) {
		Calendar c = new GregorianCalendar(year, month, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getEndOfDay(c.getTime());
	}

	public static Date getStartOfMonth(Date d) {
		Calendar c = calendar(getStartOfDay(d));
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTime();
	}

	public static Date getFirstDayOfCurrentMonth() {
		return getStartOfMonth(new Date());
	}

	/**
	 * Pentru fiecare luna din anul an: {inceputul lunii, sfarsitul ultimei zile}.
	 */
	public static Timestamp[][] getMonthsInYear(String an) {
		int year = Integer.parseInt(an.trim());
		Timestamp[][] result = new Timestamp[12][2];
		for (int i = 0; i < 12; i++) {
			result[i][0] = new Timestamp(getFirstDay(i, year).getTime());
			result[i][1] = new Timestamp(getLastDay(i, year).getTime());
		}
		return result;
	}

	/**
	 * Numele lunii si anul, ex. "ianuarie 2008".
	 */
	public static String getHumanDate(int month, int year) {
		synchronized (Formatters.MONTH_YEAR_HUMAN_FORMAT) {
			return Formatters.MONTH_YEAR_HUMAN_FORMAT.format(getFirstDay(month, year));
		}
	}

	// ---------------- texte ----------------

	public static String getTimeFromDate(Date d) {
		synchronized (Formatters.TIME_FORMAT) {
			return Formatters.TIME_FORMAT.format(d);
		}
	}

	/**
	 * null daca textul nu respecta formatul.
	 */
	public static Date getDate(String text, DateFormat format) {
		if (text == null) {
			return null;
		}
		try {
			synchronized (format) {
				return format.parse(text.trim());
			}
		} catch (ParseException e) {
			return null;
		}
	}

	private static final String[] OTHER_FORMATS = { "dd.MM.yy", "dd.MM.yyyy", "dd/MM/yyyy", "dd-MM-yyyy", "yyyy-MM-dd",
			"MM/dd/yyyy", "yyyy.MM.dd" };

	/**
	 * Incearca intai formatul dat, apoi formatele uzuale; null daca niciunul nu se potriveste.
	 */
	public static Date getDateFromStringMultipleFormats(String text, String format) {
		if (text == null) {
			return null;
		}
		Vector<String> formats = new Vector<String>();
		if (format != null && format.trim().length() > 0) {
			formats.add(format.trim());
		}
		for (int i = 0; i < OTHER_FORMATS.length; i++) {
			formats.add(OTHER_FORMATS[i]);
		}
		for (String f : formats) {
			SimpleDateFormat sdf = new SimpleDateFormat(f);
			sdf.setLenient(false);
			try {
				return sdf.parse(text.trim());
			} catch (ParseException e) {
				// urmatorul format
			}
		}
		return null;
	}

	private static String twoDigits(long v) {
		return v < 10 ? "0" + v : String.valueOf(v);
	}

	/**
	 * Durata dintre doua momente (milisecunde), ca "HH:mm", cu zilele in fata daca sunt.
	 */
	public static String getDiferentaIntreOre(long start, long stop) {
		long diff = Math.abs(stop - start);
		long days = diff / dayMillis;
		long hours = (diff % dayMillis) / hourMillis;
		long minutes = (diff % hourMillis) / minutesMillis;
		String result = twoDigits(hours) + ":" + twoDigits(minutes);
		if (days > 0) {
			result = days + (days == 1 ? " zi " : " zile ") + result;
		}
		return result;
	}

	/**
	 * O durata in milisecunde ca ore si minute ("H:mm"), orele putand depasi 24.
	 */
	public static String getHoursForDiff(long diff) {
		String sign = diff < 0 ? "-" : "";
		diff = Math.abs(diff);
		long hours = diff / hourMillis;
		long minutes = (diff % hourMillis) / minutesMillis;
		return sign + hours + ":" + twoDigits(minutes);
	}

	/**
	 * Timpul ramas pana la d, "HH:mm:ss"; "00:00:00" daca momentul a trecut.
	 */
	public static String getStringTimeUntilDate(Date d) {
		long diff = d == null ? 0 : d.getTime() - System.currentTimeMillis();
		if (diff < 0) {
			diff = 0;
		}
		long hours = diff / hourMillis;
		long minutes = (diff % hourMillis) / minutesMillis;
		long seconds = (diff % minutesMillis) / secondsMillis;
		return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds);
	}
}
