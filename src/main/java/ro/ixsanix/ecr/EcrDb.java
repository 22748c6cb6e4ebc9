/*
 * Declares a public class that has no fields, constructors or methods.
 */
package ro.ixsanix.ecr;

public class EcrDb {

}
