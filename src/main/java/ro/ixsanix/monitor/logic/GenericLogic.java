/*
 * Declares an empty class with no fields or methods.
 */
package ro.ixsanix.monitor.logic;

public class GenericLogic {
}
