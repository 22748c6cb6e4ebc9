/*
 * Builds a two-entry Hashtable of event-based open and close timestamps for a sales report, stored
 * under caller-chosen keys.
 */
package ro.ixsanix.utils.reports;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

import ro.ixsanix.utils.events.EventsLogic;

@Deprecated
public class ReportsLogic
{
    public static Hashtable getCriteriaForSalesAtDay(Date startInput, Date stopInput, String startKey, String stopKey)
    {
        Hashtable result = new Hashtable();
        EventsLogic logic = EventsLogic.getInstance();

        // Last millisecond of the 24 hours from startInput: an input at 00:00 gives 23:59:59.999
        // that day.
        long endOfDay = startInput.getTime() + 86400000L - 1;

        Timestamp openTime = logic.getStartForDay(new Timestamp(endOfDay), 1);
        Timestamp closeTime = logic.getStopForDay(new Timestamp(stopInput.getTime()), 1);

        result.put(startKey, openTime);
        result.put(stopKey, closeTime);

        return result;
    }
}
