/*
 * Contract for records that serialize themselves to XML and to CSV, with a comma as the shared
 * separator.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

public interface XmlData {
    public static final char CSV_separator = ',';
    String toXml();
    String toCSV();
}
