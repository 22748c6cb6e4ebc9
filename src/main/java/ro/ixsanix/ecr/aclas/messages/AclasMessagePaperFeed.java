package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Comanda prin care se efectueaza avans hartie.
 * 
 */
public class AclasMessagePaperFeed extends AclasMessage
{
	/**
	 * Constructor
	 */
	public AclasMessagePaperFeed()
	{
		super();
		command = "82";

		// Paper feed sends a single zero byte as its data.
		data = new byte[1];
		data[0] = 0x00;
	}
}
