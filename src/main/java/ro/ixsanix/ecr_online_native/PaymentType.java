/*
 * Payment kinds, each with the label that toString returns.
 */
package ro.ixsanix.ecr_online_native;

enum PaymentType
{
	NUMERAR("NUMERAR payment"),
	CEC("CEC payment"),
	TICKET("TICKET payment"),
	EUR("EUR payment");

	private String name;

	PaymentType(String n)
	{
		name = n;
	}

	public String toString()
	{
		return name;
	}
}
