/*
 * Declares a marker interface with no methods, so implementing it adds no behaviour.
 */
package ro.ixsanix.utils;

public interface ExportedByXml {
}
