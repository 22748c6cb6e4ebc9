/*
 * Prices one product's quantity at the registered and the new price. The quantity comes from
 * setCantNormata, not from a sum. compute rounds it to 3 decimals, gets the values and differences
 * for both quantities, and then relates the difference from the rounded quantity to the consumed
 * quantity. The fields are protected so that FestiveTabel3Entry can extend compute with them.
 */
package ro.ixsanix.restaurant.gui.festive;

import ro.ixsanix.utils.FloatUtils;

public class FestiveTabel2Entry
{

	protected int idProdus;
	protected String produs;
	protected double cantNormata;
	protected double cantNormala;
	protected double pretInreg;
	protected double valInregNormata;
	protected double pretNou;
	protected double diffNormata;
	
	protected double valNouNormala;
	protected double diffNormala;
	
	/**
	 * Set it before compute, because it is the divisor for pretDerivat.
	 */
	protected double cantConsumata;
	
	//calculate
	protected double pretDerivat;
	protected double  valInregEfectiva;
	protected double difEfectiva;
	protected double valNouNormata;
	protected double valInregNormala;
	
	public double getCantConsumata()
	{
		return cantConsumata;
	}

	public void setCantConsumata(double d)
	{
		cantConsumata = d;
	}

	public double getPretDerivat()
	{
		return pretDerivat;
	}

	public double getValInregEfectiva()
	{
		return valInregEfectiva;
	}
	
	public double getDifEfectiva()
	{
		return difEfectiva;
	}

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
	 * cantNormala must be computed first, since every value from the rounded quantity uses it.
	 */
	public void compute ()
	{
		//cant cu 3 decimale
		cantNormala = FloatUtils.roundFloat(cantNormata, 3);
		
		valInregNormata = cantNormata * pretInreg;
		valNouNormala = cantNormala * pretNou;
		
		valInregNormata = cantNormata * pretInreg;
		valNouNormata = cantNormata * pretNou;
		diffNormata = valNouNormata - valInregNormata;
		
		valInregNormala = cantNormala * pretInreg;
		valNouNormala = cantNormala * pretNou;
		diffNormala = valNouNormala - valInregNormala;
		
		// With cantConsumata zero this double division gives Infinity or NaN and does not throw.
		// For example, cantNormata 2.0004 rounds to 2.0. With pretInreg 5, pretNou 6 and
		// cantConsumata 4, diffNormala is 2, pretDerivat is 0.5, valInregEfectiva is 20 and
		// difEfectiva is -18.
		pretDerivat = diffNormala / cantConsumata;
		valInregEfectiva = pretInreg * cantConsumata;
		difEfectiva = diffNormala - valInregEfectiva;
	}
	
	public double getCantNormata()
	{
		return cantNormata;
	}

	public void setCantNormata(double d)
	{
		cantNormata = d;
	}

	public double getCantNormala()
	{
		return cantNormala;
	}

	public double getValInregNormata()
	{
		return valInregNormata;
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

	public double getValNouNormata()
	{
		return valNouNormata;
	}

	public double getValInregNormala()
	{
		return valInregNormala;
	}
	
}
