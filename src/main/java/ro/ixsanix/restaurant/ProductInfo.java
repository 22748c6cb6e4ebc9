/*
 * Mutable holder for a product's label, note, VAT rate, display order, group id and unit price,
 * each set and read on its own with no validation or derivation between them.
 */
package ro.ixsanix.restaurant;

public class ProductInfo {
    private String label;
    private String note;
    /**
     * The rate is kept as given; nothing here ties it to unitPrice or computes a VAT amount from
     * it.
     */
    private float vatRate;
    private int displayOrder;
    private int groupId;
    private float unitPrice;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public float getVatRate() {
        return vatRate;
    }

    public void setVatRate(float vatRate) {
        this.vatRate = vatRate;
    }

    public void setDisplayOrder(int display_order) {
        this.displayOrder = display_order;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }
}
