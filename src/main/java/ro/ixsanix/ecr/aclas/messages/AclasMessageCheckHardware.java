package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Comanda prin care se obtine starea elementelor hardware ale aparatului.
 * 
 */
public class AclasMessageCheckHardware extends AclasMessage
{
	/**
	 * Constructor
	 */
	public AclasMessageCheckHardware()
	{
		super();
		// Command code "85" is sent with no data; the base class builds the frame.
		command = "85";
	}
}
