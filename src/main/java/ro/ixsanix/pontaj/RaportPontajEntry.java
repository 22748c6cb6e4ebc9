/*
 * Holds one user's time record: a start timestamp, an optional stop timestamp and free-text
 * details, from which it derives display text and elapsed time. An entry with no stop time is
 * treated as still open: getStop shows a dash, and both duration methods measure up to the current
 * time taken from DateUtils. The start time must be set before any getter that formats it or
 * subtracts from it.
 */
package ro.ixsanix.pontaj;

import java.sql.Timestamp;
import java.util.Date;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;

public class RaportPontajEntry
{
    private int idUser;
    private String user;
    private Timestamp startTime;
    private Timestamp stopTime;
    private String detalii;
    private int id;
    private boolean counted;


    public boolean isCounted()
    {
        return counted;
    }

    public void setCounted(boolean counted)
    {
        this.counted = counted;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getIdUser()
    {
        return idUser;
    }

    public void setIdUser(int idUser)
    {
        this.idUser = idUser;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setStart(Timestamp startTime)
    {
        this.startTime = startTime;
    }

    public void setStop(Timestamp stopTime)
    {
        this.stopTime = stopTime;
    }

    public void setDetalii(String detalii)
    {
        this.detalii = detalii;
    }

    public String getUser()
    {
        return user;
    }

    public String getDetalii()
    {
        return detalii;
    }

    public Timestamp getStartTime()
    {
        return startTime;
    }

    public Timestamp getStopTime()
    {
        return stopTime;
    }

    public String getStart()
    {
        return Formatters.DATE_AND_TIME_FORMAT.format(new Date(startTime.getTime()));
    }

    public String getStop()
    {
        return stopTime != null
                ? Formatters.DATE_AND_TIME_FORMAT.format(new Date(stopTime.getTime()))
                : "-";
    }

    public String getDurata()
    {
        // Defaults the end to now, so an open entry's duration keeps growing. For example, start
        // 08:00 with no stop and now 10:30 gives a diff of 9,000,000 ms.
        Timestamp t = DateUtils.getCurrentTimestamp();
        if (stopTime != null)
            t = stopTime;

        long diff = t.getTime() - startTime.getTime();
        return DateUtils.getHoursForDiff(diff);
    }

    public long getDurataLong()
    {
        Timestamp t = DateUtils.getCurrentTimestamp();
        if (stopTime != null)
            t = stopTime;

        // Same span as getDurata, but returned as raw milliseconds; it is negative if stop
        // precedes start.
        return t.getTime() - startTime.getTime();
    }

}
