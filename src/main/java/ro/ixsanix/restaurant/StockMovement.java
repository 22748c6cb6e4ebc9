/*
 * Records one movement of a stock: its stock id, an integer quantity and a timestamp, all set
 * through setters, with only the quantity readable back.
 */
package ro.ixsanix.restaurant;

import java.sql.Timestamp;

public class StockMovement {

    private int stockId;
    private int quantity;
    private Timestamp timestamp;

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


}
