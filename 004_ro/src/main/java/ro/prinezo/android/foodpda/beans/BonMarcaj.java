/*
 * Groups a table id, a waiter id and a Vector of Sale items into one serializable bill; toString
 * lists every sale after the two ids.
 */
package ro.prinezo.android.foodpda.beans;

import java.io.Serializable;
import java.util.Vector;

public class BonMarcaj implements Serializable
{
	private static final long serialVersionUID = 6081919372426619991L;
	private Vector sales; //vectorul de produse
	private int idMasa;
	private int idOspatar;
	
	public BonMarcaj (int idMasa, int idOspatar, Vector sales)
	{
		this.idMasa = idMasa;
		this.idOspatar = idOspatar;
		// Copying into a fresh Vector keeps later changes to the caller's Vector out of this bill,
		// though the Sale objects themselves are shared.
		this.sales = new Vector ();
		this.sales.addAll (sales);	
	}

	/**
	 * @return the sales
	 */
	public Vector getSales () {
		return sales;
	}

	public int getIdMasa ()
	{
		return idMasa;
	}

	public int getIdOspatar ()
	{
		return idOspatar;
	}
	
	public String toString ()
	{
		String s = "idMasa = " + idMasa + " idOspatar = " + idOspatar + " idSales = " + sales.hashCode ();
		s+= " ";
		for (int i = 0 ; i < sales.size () ; i++)
		{
			Sale s1 = (Sale) sales.elementAt (i);
			s += s1.toString () + "|";
		}
		s+= "\n";
		return s;
	}

}
