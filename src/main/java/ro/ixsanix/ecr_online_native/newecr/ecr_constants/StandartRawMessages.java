/*
 * Declares a class with no fields, constructors or methods.
 */
package ro.ixsanix.ecr_online_native.newecr.ecr_constants;

public class StandartRawMessages {
}
