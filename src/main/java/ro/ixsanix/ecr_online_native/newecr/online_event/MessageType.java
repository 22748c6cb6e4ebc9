/*
 * Package-private set of message kinds, each paired with a readable description label.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

enum MessageType
{
	TYPE_A("TYPE_A (nothing)"),
	TYPE_B("TYPE_B (sell deny)"),
	TYPE_0("TYPE_0"),
	TYPE_1("TYPE_1 (request sell from PLU code)"),
	TYPE_3("TYPE_3 (total)"),
	TYPE_7("TYPE_7 (reaquest sell from barcode)"),
	ERROR("ERROR while reading type"),
	UNDEFIEND("UNDEFIEND type");
	
	private String label;
	
	private MessageType(String label)
	{
		this.label = label;
	}
	/**
	 * Returns the label, so printing a constant shows its description rather than its enum name.
	 */
	public final String toString()
	{
		return label;
	}
}
