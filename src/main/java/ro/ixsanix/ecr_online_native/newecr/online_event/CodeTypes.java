/*
 * Kinds of message type code, each with a readable label that toString returns instead of the
 * constant name; MessageData starts with UNDEFIEND.
 */
package ro.ixsanix.ecr_online_native.newecr.online_event;

enum CodeTypes {
	TYPE_A ( "TYPE_A (nothing)" ),
	TYPE_B ( "TYPE_B (sell deny)" ),
	TYPE_0 ( "TYPE_0" ),
	TYPE_1 ( "TYPE_1 (request sell from PLU code)" ),
	TYPE_3 ( "TYPE_3 (total)"),
	TYPE_7 ( "TYPE_7 (reaquest sell from barcode)"),
	ERROR ( "ERROR while reading type"),
	UNDEFIEND("UNDEFIEND type");

	private String name;
	CodeTypes(String n) {
		name = n;
	}

	public String toString() {
		return name;
	}
}
