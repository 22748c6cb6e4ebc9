/*
 * Header of a consumption voucher: the magazie name and id, creation time, total, an optional
 * voucher number and notes. It holds values only, with no checks or computation.
 */
package ro.ixsanix.stocks;

import java.sql.Timestamp;

public class BonConsum
{

	private Timestamp dateadd;
	private String magazie;
	private int idMagazie;
	private int id;
	private double total;
	/**
	 * Boxed so that it can be absent: the getter returns null until setNrBonConsum is called, and
	 * since the setter takes an int, it cannot be set back to null.
	 */
	private Integer nrBonConsum;
	private String observatii;

	public BonConsum()
	{
		super();
	}

	public Integer getNrBonConsum()
	{
		return nrBonConsum;
	}

	public void setNrBonConsum( int nrBonConsum )
	{
		this.nrBonConsum = nrBonConsum;
	}

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public String getMagazie()
	{
		return magazie;
	}

	public void setMagazie( String magazie )
	{
		this.magazie = magazie;
	}

	public Timestamp getDateadd()
	{
		return dateadd;
	}

	public void setDateadd( Timestamp dateadd )
	{
		this.dateadd = dateadd;
	}

	public int getIdMagazie()
	{
		return idMagazie;
	}

	public void setIdMagazie( int idMagazie )
	{
		this.idMagazie = idMagazie;
	}

	public double getTotal()
	{
		return total;
	}

	public void setTotal( double total )
	{
		this.total = total;
	}

	public String getObservatii()
	{
		return observatii;
	}

	public void setObservatii( String observatii )
	{
		this.observatii = observatii;
	}

}
