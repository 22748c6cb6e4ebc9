/*
 * Mutable record of one reservation, holding its client, start and stop timestamps, table and
 * waiter ids, position, sex code, colours, description and notes; every setter stores its value as
 * given, without checks.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.sql.Timestamp;

import ro.ixsanix.utils.Client;

public class Reservation
{
	private Color background, foreground;
	private Client client;
	/**
	 * Start and stop are null until set, and nothing here requires stop to follow start.
	 */
	private Timestamp start, stop;
	private String description;
	/**
	 * Starts at 0 until setReservationId is called.
	 */
	private int reservationId;
	/**
	 * Starts at -1 rather than 0, so a fresh reservation does not hold table id 0.
	 */
	private int tableId = -1;
	private int waiterId = -1;
	/**
	 * Only sex is initialised to -1 here; position starts at 0.
	 */
	private int position, sex = -1;
	private String notes;
	
	public int getTableId()
	{
		return tableId;
	}
	
	public void setTableId(int tableId)
	{
		this.tableId = tableId;
	}
	
	public int getWaiterId()
	{
		return waiterId;
	}
	
	public void setWaiterId(int waiterId)
	{
		this.waiterId = waiterId;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	public Client getClient()
	{
		return client;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setClient(Client client)
	{
		this.client = client;
	}

	public int getReservationId()
	{
		return reservationId;
	}

	public void setReservationId(int reservationId)
	{
		this.reservationId = reservationId;
	}
	
	public Timestamp getStart()
	{
		return start;
	}

	public void setStart(Timestamp start)
	{
		this.start = start;
	}

	public Timestamp getStop()
	{
		return stop;
	}

	public void setStop(Timestamp stop)
	{
		this.stop = stop;
	}
	
	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
	
	public int getSex()
	{
		return sex;
	}
	
	public void setSex(int sex)
	{
		this.sex = sex;
	}
}
