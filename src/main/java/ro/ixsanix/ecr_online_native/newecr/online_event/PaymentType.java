/*
 * Public payment kinds, each holding a name string identical to its constant's name.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

public enum PaymentType
{
	NUMERAR("NUMERAR"), CEC("CEC"),  TICKET("TICKET"), EUR("EUR");

	private String name;
	
	private PaymentType(String name)
	{
		this.name = name;
	}
	
	public final String toString()
	{
		return name;
	}
	
	/**
	 * Returns the same string as toString.
	 */
	public final String getName()
	{
		return name;
	}

}
