package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Comanda prin care se executa <i>"Toate altele"</i> - void sau anulari.
 * 
 */
public class AclasMessageAllVoid extends AclasMessage
{
	/**
	 * Constructor
	 */
	public AclasMessageAllVoid()
	{
		super();
		// Command code "78" is the only thing this message sets; the message carries no data.
		command = "78";
	}
}
