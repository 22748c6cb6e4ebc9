package ro.ixsanix.ecr.aclas.messages;

import ro.ixsanix.ecr.aclas.AclasMessage;

/**
 * Comanda prin care se executa login din ECR.
 * 
 */
public class AclasMessageClerkLogin extends AclasMessage
{
	/**
	 * Constructor
	 */
	public AclasMessageClerkLogin()
	{
		super();
		command = "70";
		// Four ASCII digit bytes form the fixed login payload sent with command "70".
		data = new byte[4];
		data[0] = '1';
		data[1] = '0';
		data[2] = '0';
		data[3] = '0';
	}
}
