package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Comanda prin care se obtin versiunea softului din ECR.
 * 
 */
public class AclasMessageCheckSoftware extends AclasMessage
{
	/**
	 * Constructor
	 */
	public AclasMessageCheckSoftware()
	{
		super();
		// Command code "86" is sent with no data, like the hardware check.
		command = "86";
	}
}
