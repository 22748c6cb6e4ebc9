/*
 * Groups per-serving quantities for one product and prices the total at the registered and the new
 * price. compute sums the beans in items and gets values and differences twice: from the exact sum
 * and from the sum rounded to 3 decimals. items, pretInreg and pretNou must be set before compute;
 * until then every derived getter returns zero.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.util.Vector;

import ro.ixsanix.utils.FloatUtils;

public class FestiveTabel1Entry
{
	//date
	private int idProdus;
	private String produs;
	/**
	 * Every element must be a FestiveTabel1Bean, because compute casts each one, and the vector
	 * must be set before compute.
	 */
	private Vector items;
	private double cantNormata;
	private double cantNormala;
	private double pretInreg;
	private double valInregNormata;
	private double pretNou;
	private double valNouNormata;
	private double valInregNormala;
	private double valNouNormala;
	private double diffNormata;
	private double diffNormala;
	
	
	public int getIdProdus()
	{
		return idProdus;
	}

	public void setIdProdus(int i)
	{
		idProdus = i;
	}

	public String getProdus()
	{
		return produs;
	}

	public void setProdus(String string)
	{
		produs = string;
	}

	public Vector getItems()
	{
		return items;
	}

	public void setItems(Vector vector)
	{
		items = vector;
	}

	public double getPretInreg()
	{
		return pretInreg;
	}

	public void setPretInreg(double d)
	{
		pretInreg = d;
	}

	public double getPretNou()
	{
		return pretNou;
	}

	public void setPretNou(double d)
	{
		pretNou = d;
	}

	
	/**
	 * For example, beans 0.1234 and 0.2 give cantNormata 0.3234 and cantNormala 0.323. With
	 * pretInreg 10 and pretNou 12, diffNormata is 3.8808 - 3.234 = 0.6468, and diffNormala is
	 * 3.876 - 3.23 = 0.646.
	 */
	public void compute ()
	{
		double totalCant=0;
		// An empty items vector leaves the sum at zero, so every derived value is zero.
		for ( int i=0; i<items.size(); i++ )
		{
			FestiveTabel1Bean o = (FestiveTabel1Bean)items.elementAt(i);
			totalCant += o.getCantitate();
		}
		cantNormata = totalCant;
		//cant cu 3 decimale
		cantNormala = FloatUtils.roundFloat(cantNormata, 3);
		
		valInregNormata = cantNormata * pretInreg;
		valNouNormata = cantNormata * pretNou;
		diffNormata = valNouNormata - valInregNormata;
		
		valInregNormala = cantNormala * pretInreg;
		valNouNormala = cantNormala * pretNou;
		diffNormala = valNouNormala - valInregNormala;
		
	}
	
	public double getCantNormata()
	{
		return cantNormata;
	}

	public double getCantNormala()
	{
		return cantNormala;
	}

	public double getValInregNormata()
	{
		return valInregNormata;
	}

	public double getValNouNormata()
	{
		return valNouNormata;
	}

	public double getValInregNormala()
	{
		return valInregNormala;
	}

	public double getValNouNormala()
	{
		return valNouNormala;
	}

	public double getDiffNormata()
	{
		return diffNormata;
	}

	public double getDiffNormala()
	{
		return diffNormala;
	}

}
