/*
 * Outcomes of a read step, each printing as its short label through toString.
 */
package ro.ixsanix.ecr_online_native;

public enum ReturnFlags
{
	// read flags
	ACK__READ("ACK"),
	NACK__READ("NACK"),
	NOTHING__READ("NOTHING"),
	MESSAGE__READ__CRC_OK("MESSAGE_crc_OK"),
	MESSAGE__READ__CRC_ERROR("MESSAGE_crc_ERROR"),

	TEST__READ("TEST FLAG");

	private String name;

	ReturnFlags(String n)
	{
		name = n;
	}

	public String toString()
	{
		return name;
	}
}
