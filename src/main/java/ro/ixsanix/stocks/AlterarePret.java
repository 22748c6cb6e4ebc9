/*
 * Record of a sell price change for one stock item in one magazie: the old and new sell prices,
 * the quantity involved, the time and an id. Its members are plain accessors over the fields,
 * except toString.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

import ro.ixsanix.utils.Formatters;

public class AlterarePret
{
	private int id;
	private Timestamp time;
	private int idStock;
	private int idMagazie;
	private double quantity;
	private double newSellPrice;
	private double oldSellPrice;

	public double getOldSellPrice()
    {
	    return oldSellPrice;
    }

	/**
	 * Stored as given; nothing here ties the old price to newSellPrice or checks either value.
	 */
	public void setOldSellPrice( double oldSellPrice )
    {
	    this.oldSellPrice = oldSellPrice;
    }
	public int getId()
    {
	    return id;
    }

	public void setId( int id )
    {
	    this.id = id;
    }

	public Timestamp getTime()
    {
	    return time;
    }

	public void setTime( Timestamp date )
    {
	    this.time = date;
    }

	public int getIdStock()
    {
	    return idStock;
    }

	public void setIdStock( int idStock )
    {
	    this.idStock = idStock;
    }
	public int getIdMagazie()
    {
	    return idMagazie;
    }

	public void setIdMagazie( int idMagazie )
    {
	    this.idMagazie = idMagazie;
    }

	public double getQuantity()
    {
	    return quantity;
    }

	public void setQuantity( double quantity )
    {
	    this.quantity = quantity;
    }

	public double getNewSellPrice()
    {
	    return newSellPrice;
    }

	public void setNewSellPrice( double newSellPrice )
    {
	    this.newSellPrice = newSellPrice;
    }

	/**
	 * Shows only the id and the time formatted with Formatters.DATE_AND_TIME_FORMAT; prices and
	 * quantity are left out.
	 */
	public String toString()
	{
		return id + ": " + Formatters.DATE_AND_TIME_FORMAT.format( time );
	}
}
