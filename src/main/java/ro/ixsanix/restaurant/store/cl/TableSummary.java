/*
 * Holds three labels describing a table, an auth code with the table and location names, as plain
 * mutable fields read and written through getters and setters with no validation.
 */
package ro.ixsanix.restaurant.store.cl;

public class TableSummary {
    private String authCode;
    private String tableName;
    private String locationName;

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
}
