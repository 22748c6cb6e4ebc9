package ro.ixsanix.restaurant.modules.datasyncserver;

import java.util.Vector;

public abstract interface DataSyncFilterInterface
{
	/**
	 * Returns true if the product is good for import. Returns false otherwise.
	 * @param barcode the barcode of the product to be tested
	 * @return true or false
	 */
	public boolean goodProduct(String barcode);
	/**
	 * Returns true if the specified order is good for import.
	 * @param bon the bon number
	 * @param valoare the bons value
	 * @param plati the payments used
	 * @return true if the order is good, otherwise false 
	 */
	public boolean goodOrder(int bon, float valoare, Vector plati);
	
}
