/*
 * Declares a public class with no fields or methods, so its instances carry no state.
 */
package ro.ixsanix.restaurant.clinicabase;

public class BiletTrimitereReportEntry {
}
