/*
 * Uses Generic's driver, receipt format and configuration unchanged, adding nothing.
 */
package ro.ixsanix.ecr.datecs;

public class NativeDP50 extends Generic {
}
