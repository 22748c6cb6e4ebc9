/*
 * Decides whether a promotion applies at a given instant, for three period kinds held in tip:
 * between full dates, between daily clock times, or permanent. The instance method checks the date
 * kind itself against the stored instants. It hands every other kind to the static overload as
 * formatted clock times, and that overload also applies the weekday filter. The string getters and
 * toString render the same period, with a dash for the permanent kind.
 */
package ro.ixsanix.promo;

import java.util.Date;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;

public class PromotionPeriod {
    public static final int INTRE_DATE = 1;
    public static final int INTRE_ORE = 2;
    public static final int PERMANENT = 3;
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, which still fits the int product
     * before it widens to long.
     */
    public static final long O_Zi = 24 * 3600 * 1000;

    private Date start;
    private Date stop;
    private int tip;
    private String weekDays;

    public PromotionPeriod(Date start, Date stop, int tip, String weekDays) {
        super();
        this.tip = tip;
        this.start = start;
        this.stop = stop;
        this.weekDays = weekDays;
    }

    public boolean isPromotionActive(long date) {
        // between dates: the whole start and stop instants count, not only their clock times
        if (tip == INTRE_DATE) {
            return DateUtils.checkDayOfWeek(weekDays, date) && date > start.getTime() && date < stop.getTime();
        }
        // Other kinds keep only the clock part of start and stop, so the dates stored in them play
        // no role here.
        return isPromotionActive(weekDays, tip, Formatters.TIME_FORMAT.format(start), Formatters.TIME_FORMAT.format(stop), new Date(date));
    }

    public static boolean isPromotionActive(String weekDays, int tip, String oraStart, String oraStop, Date currentTime) {
        Date tempStartD = DateUtils.setTimeToDate2(new Date(), oraStart);
        Date tempStopD = DateUtils.setTimeToDate2(new Date(), oraStop);
        // Adding one minute and removing one millisecond lets instants inside the stop minute
        // still count, since the later comparison excludes the bound.
        tempStopD = DateUtils.addMinutesToDate(tempStopD, 1);
        tempStopD = DateUtils.addMillisToDate(tempStopD, -1L);

        boolean activeInDay = DateUtils.checkDayOfWeek(weekDays, currentTime.getTime());
        if (false == activeInDay) {
            return false;
        }

        boolean result = false;
        switch (tip) {
            case INTRE_ORE:
                // an interval that crosses midnight began the day before (after midnight) or
                // ends on the next day
                if (tempStopD.before(tempStartD)) {
                    // For start 22:00 and stop 02:00, a time of 01:00 lies before today's stop, so
                    // the start moves to yesterday's 22:00; at 23:30 the stop moves to tomorrow's
                    // 02:00 instead.
                    if (currentTime.before(tempStopD)) {
                        tempStartD = DateUtils.addDaysToDate(tempStartD, -1);
                    } else {
                        tempStopD = DateUtils.advanceOneDay(tempStopD);
                    }
                }
            // INTRE_ORE has no break, so it reaches this shared comparison after any shifting;
            // both bounds are excluded.
            case INTRE_DATE:
                result = currentTime.after(tempStartD) && currentTime.before(tempStopD);
                break;
            // Permanent periods pass whenever the weekday check above passed.
            case PERMANENT:
                result = true;
            default:
                break;
        }

        return result;
    }

    public Date getStart() {
        return start;
    }

    public String getStartAsString() {
        if (tip == INTRE_DATE) {
            return Formatters.DATE_FORMAT.format(start);
        } else if (tip == INTRE_ORE) {
            return Formatters.TIME_FORMAT.format(start);
        } else {
            return "-";
        }
    }

    public Date getStop() {
        return stop;
    }

    public String getStopAsString() {
        if (tip == INTRE_DATE) {
            return Formatters.DATE_FORMAT.format(stop);
        } else if (tip == INTRE_ORE) {
            return Formatters.TIME_FORMAT.format(stop);
        } else {
            return "-";
        }
    }

    public int getTip() {
        return tip;
    }

    public String toString() {
        return tip + " " + getStartAsString() + " " + getStopAsString() + " (" + weekDays + ")";
    }

    public String getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(String weekDays) {
        this.weekDays = weekDays;
    }
}
