/*
 * Exception that collects the names of missing items; somethingMissing becomes true after the
 * first addMissing call.
 */
package ro.ixsanix.utils;

import java.util.Vector;

public class NotEnoughIngredientsException extends Exception
{
	private Vector missing = new Vector();

	public void addMissing(String what)
	{
		missing.add(what);
	}

	public Vector getMissing()
	{
		return missing;
	}

	public boolean somethingMissing()
	{
		return missing.size() == 0 ? false : true;
	}
}
