/*
 * Callback taking a raw Collection of potentialItems and a double quantity, returning nothing.
 */
package ro.ixsanix.utils;

import java.util.Collection;

public interface StockOperation
{
	abstract public  void doStuff(Collection potentialItems, double quantity);
}
