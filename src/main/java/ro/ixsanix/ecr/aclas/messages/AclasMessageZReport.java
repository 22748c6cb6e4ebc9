package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Comanda prin care se face Z report.
 * 
 */
public class AclasMessageZReport extends AclasMessage
{
	/**
	 * Constructor
	 */
	public AclasMessageZReport()
	{
		super();
		command = "64";
	}
}
