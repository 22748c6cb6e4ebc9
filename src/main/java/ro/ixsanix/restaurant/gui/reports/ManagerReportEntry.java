/*
 * Holds one mutable pair of strings, a name and a value, read and written through plain getters
 * and setters.
 */
package ro.ixsanix.restaurant.gui.reports;

public class ManagerReportEntry {

    /**
     * Both fields start as null, and the setters store any string, null included, without checks.
     */
    private String attributeName;

    private String attributeValue;

    public String getAttributeName() {
        return (attributeName);
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return (attributeValue);
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
