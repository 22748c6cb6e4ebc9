/*
 * Plain holder for one booking line: name, category, time, quantity, status, price and discount.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Timestamp;

public final class BookingEntry {

    public String name;

    String label;

    public String category;

    public String description;

    public Timestamp time;

    public int quantity;

    public int status;

    public double price;

    public double discount;

    /**
     * Appending to a builder turns a null description into "null".
     */
    public final String getDescription() {
        return (new StringBuilder()).append(this.description).toString();
    }
}
