/*
 * Holds one serving's name, id and quantity. FestiveTabel1Entry.compute sums cantitate over a
 * vector of these beans.
 */
package ro.ixsanix.restaurant.gui.festive;

public class FestiveTabel1Bean
{
	private String servire;
	private int idServire;
	private double cantitate;
	
	public String getServire()
	{
		return servire;
	}

	public void setServire(String string)
	{
		servire = string;
	}

	public int getIdServire()
	{
		return idServire;
	}

	public void setIdServire(int i)
	{
		idServire = i;
	}

	public double getCantitate()
	{
		return cantitate;
	}

	public void setCantitate(double d)
	{
		cantitate = d;
	}

}
