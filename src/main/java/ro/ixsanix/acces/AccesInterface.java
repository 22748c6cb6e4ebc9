/*
 * Base for access readers: set the accepted subscription type names, then answer each raw reader
 * message with true or false.
 */
package ro.ixsanix.acces;

import java.util.Vector;

import ro.ixsanix.utils.EventGenerator;

public abstract class AccesInterface extends EventGenerator{
	
	public abstract void setTipAbonamente(Vector<String> nume);
	
	public abstract boolean getResponse(short[] message);
}
