/*
 * Kinds of message the frame reader can deliver.
 */
package ro.ixsanix.ecr.optimus.nativeImpl;

public enum Types
{
	NACK, ACK, ERROR, END, ENQUIRE, PACKED, NOTHING;
}
