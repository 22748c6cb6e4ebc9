/*
 * Holds one festive record's ids, price and effective quantity as plain fields with getters and
 * setters and no logic, so every value stays at zero until it is set.
 */
package ro.ixsanix.restaurant.gui.festive;

public class FestiveDate
{

	private int idFestive;
	private int idProdus;
	private int id;
	private double pret;
	private double cantEfectiva;
	
	public double getCantEfectiva()
	{
		return cantEfectiva;
	}

	public void setCantEfectiva(double d)
	{
		cantEfectiva = d;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int i)
	{
		id = i;
	}

	public int getIdFestive()
	{
		return idFestive;
	}

	public int getIdProdus()
	{
		return idProdus;
	}

	public double getPret()
	{
		return pret;
	}

	public void setIdFestive(int i)
	{
		idFestive = i;
	}

	public void setIdProdus(int i)
	{
		idProdus = i;
	}

	public void setPret(double d)
	{
		pret = d;
	}

}
