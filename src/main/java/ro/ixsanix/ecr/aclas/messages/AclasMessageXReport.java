package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Comanda prin care se face X report.
 * 
 */
public class AclasMessageXReport extends AclasMessage
{
	/**
	 * Constructor
	 */
	public AclasMessageXReport()
	{
		super();
		command = "63";
	}
}
