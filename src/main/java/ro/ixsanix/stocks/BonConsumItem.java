/*
 * One line of a consumption voucher, seen through ConsumTransferInterface: stock id, lot, name,
 * unit, quantity, and sale and purchase unit prices and values. Values are stored exactly as set;
 * nothing here derives a value from price times quantity.
 */
package ro.ixsanix.stocks;

public class BonConsumItem
		implements ConsumTransferInterface
{
	private String denumire;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String um = "";
	private int idStock;
	private int id;
	private int fMode;
	/**
	 * Stays -1 until setIdLot is called.
	 */
	private int idLot = -1;
	private double cantitate;
	private double pretVz;
	private double valVz;
	private double pretAcz;
	private double valAcz;

	public int getfMode()
	{
		return fMode;
	}

	public void setfMode( int fMode )
	{
		this.fMode = fMode;
	}

	public BonConsumItem()
	{
		super();
	}

	public void setPretAcz( double pretAcz )
	{
		this.pretAcz = pretAcz;
	}

	public void setValAcz( double valAcz )
	{
		this.valAcz = valAcz;
	}

	public double getPretAcz()
	{
		return pretAcz;
	}

	public double getValoareAchizitie()
	{
		return valAcz;
	}

	public double getPretVz()
	{
		return pretVz;
	}

	/**
	 * Sets the sale unit price that getPretVz returns.
	 */
	public void setPpu( double ppu )
	{
		this.pretVz = ppu;
	}

	/**
	 * Reads the sale value stored by setValoare, while getValoareAchizitie reads the purchase
	 * value from setValAcz.
	 */
	public double getValoareVanzare()
	{
		return valVz;
	}

	public void setValoare( double valoare )
	{
		this.valVz = valoare;
	}

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public int getIdStock()
	{
		return idStock;
	}

	public void setIdStock( int idStock )
	{
		this.idStock = idStock;
	}

	public double getCantitate()
	{
		return cantitate;
	}

	public void setCantitate( double cantitate )
	{
		this.cantitate = cantitate;
	}

	public String getDenumire()
	{
		return denumire;
	}

	public void setDenumire( String denumire )
	{
		this.denumire = denumire;
	}

	public String getUm()
	{
		return um;
	}

	public void setUm( String um )
	{
		this.um = um;
	}

	public int getIdLot()
	{
		return idLot;
	}

	public void setIdLot( int idLot )
	{
		this.idLot = idLot;
	}
}
