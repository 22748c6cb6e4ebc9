/*
 * Mutable record of one sold line: product and category names, unit price, total, VAT amount,
 * quantity, table id and sale time, each set and read on its own.
 */
package ro.ixsanix.restaurant;

import java.sql.Timestamp;

public class SaleLine {

    private String productName;
    private String categoryName;
    private float unitPrice;
    /**
     * totalAmount and vatAmount are stored as given; nothing here derives them from unitPrice and
     * quantity, so callers must keep the three consistent.
     */
    private float totalAmount;
    private float vatAmount;
    /**
     * Quantity is an int, so only whole units can be recorded on a line.
     */
    private int quantity;
    private int tableId;
    private Timestamp saleTime;

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public Timestamp getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(Timestamp saleTime) {
        this.saleTime = saleTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public float getVatAmount() {
        return vatAmount;
    }

    public void setVatAmount(float vatAmount) {
        this.vatAmount = vatAmount;
    }
}
