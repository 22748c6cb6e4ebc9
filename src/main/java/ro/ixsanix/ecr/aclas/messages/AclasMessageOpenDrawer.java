package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Comanda prin care se deschide sertarul.
 * 
 */
public class AclasMessageOpenDrawer extends AclasMessage
{
	/**
	 * Constructor
	 */
	public AclasMessageOpenDrawer()
	{
		super();
		// Command code "88" is sent with no data.
		command = "88";
	}
}
