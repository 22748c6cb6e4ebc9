/*
 * Adds to the row calculation: it prices the consumed quantity at pretDerivat and compares that
 * with valInregEfectiva.
 */
package ro.ixsanix.restaurant.gui.festive;

public class FestiveTabel3Entry extends FestiveTabel2Entry
{

	//calculate
	private double valPrDerivatCantEfectiva;
	private double diffValoare;
	
	@Override
	public void compute()
	{
		// This must run first, because it fills pretDerivat and valInregEfectiva.
		super.compute();
		
		valPrDerivatCantEfectiva = pretDerivat * cantConsumata;
		diffValoare = valPrDerivatCantEfectiva - valInregEfectiva;
	}

	public double getValPrDerivatCantEfectiva()
	{
		return valPrDerivatCantEfectiva;
	}

	public double getDiffValoare()
	{
		return diffValoare;
	}

}
