/*
 * Holds one product line of a festive entry: ids, product and serving names, quantity, price and
 * value. valoare is not updated by the setters, so computeValoare must run after pret and
 * cantitate are set, or getValoare returns an old value or zero.
 */
package ro.ixsanix.restaurant.gui.festive;

public class FestiveProductEntry
{
	private int idFestiveEntry;
	private int idProduct;
	private int idServire;
	private double cantitate;
	private double pret;
	private double valoare;
	private String servire;
	private String produs;
	
	/**
	 * The value is recomputed from the current fields on each call, for example pret 12.5 and
	 * cantitate 4 give valoare 50.
	 */
	public void computeValoare ()
	{
		this.valoare = pret * cantitate;
	}
	
	public double getValoare()
	{
		return valoare;
	}

	public double getCantitate()
	{
		return cantitate;
	}

	public int getIdFestiveEntry()
	{
		return idFestiveEntry;
	}

	public int getIdProduct()
	{
		return idProduct;
	}

	public int getIdServire()
	{
		return idServire;
	}

	public double getPret()
	{
		return pret;
	}

	public void setCantitate(double i)
	{
		cantitate = i;
	}

	public void setIdFestiveEntry(int i)
	{
		idFestiveEntry = i;
	}

	public void setIdProduct(int i)
	{
		idProduct = i;
	}

	public void setIdServire(int i)
	{
		idServire = i;
	}

	public void setPret(double f)
	{
		pret = f;
	}

	public String getProdus()
	{
		return produs;
	}

	public String getServire()
	{
		return servire;
	}

	public void setProdus(String string)
	{
		produs = string;
	}

	public void setServire(String string)
	{
		servire = string;
	}

}
