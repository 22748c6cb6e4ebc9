/*
 * Holds a start and a stop Date with plain getters and setters, and does not check their order.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Date;

public class ZiHotelieraBean
{
	private Date start, stop;

	public Date getStart()
	{
		return start;
	}

	public void setStart( Date start )
	{
		this.start = start;
	}

	public Date getStop()
	{
		return stop;
	}

	public void setStop( Date stop )
	{
		this.stop = stop;
	}
}
