/*
 * Plain holder for a shift number and its start and stop dates.
 */
package ro.ixsanix.utils;

import java.util.Date;

public class Shift
{
	//nr | start | stop
	private int nr;
	private Date start;
	private Date stop;

	public int getNr()
    {
    	return nr;
    }

	public void setNr(int nr)
    {
    	this.nr = nr;
    }

	/**
	 * Gives the number, a colon, then start and stop, each formatted with
	 * Formatters.DATE_AND_TIME_FORMAT and joined by " - ".
	 */
	public String toString()
	{
		return nr + ": " + Formatters.DATE_AND_TIME_FORMAT.format(start) + " - " + Formatters.DATE_AND_TIME_FORMAT.format(stop);
	}

	public Date getStart()
    {
    	return start;
    }

	public void setStart(Date start)
    {
    	this.start = start;
    }

	public Date getStop()
    {
    	return stop;
    }

	public void setStop(Date stop)
    {
    	this.stop = stop;
    }

}
