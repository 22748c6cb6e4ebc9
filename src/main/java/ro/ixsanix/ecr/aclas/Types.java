/*
 * Seven plain constants with no fields or behaviour.
 */
package ro.ixsanix.ecr.aclas;

public enum Types {
	NACK,
	ACK,
	ERROR,
	END,
	ENQUIRE,
	PACKED,
	NOTHING
}
