/*
 * Declares seven named constants, NACK, ACK, ERROR, END, ENQUIRE, PACKED and NOTHING, as a plain
 * enum.
 */
package ro.ixsanix.ecr.aclas.noarch;

public enum Types {
    NACK, ACK, ERROR, END, ENQUIRE, PACKED, NOTHING
}
