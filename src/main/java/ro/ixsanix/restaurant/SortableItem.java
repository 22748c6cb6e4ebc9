/*
 * Item carrying name, description, id, price, discount, cost and position, ordered by name when
 * sorted.
 */
package ro.ixsanix.restaurant;

public class SortableItem implements Comparable {
    private String name;
    private String description;
    private int itemId;
    private float price;
    private float discount;
    private float cost;
    private int position;


    /**
     * Compares names ignoring case, so "apple" and "Apple" give 0 and a stable sort keeps their
     * original order; a null name on either item, or an argument that is not a SortableItem,
     * throws.
     */
    public int compareTo(Object o) {
        SortableItem i = (SortableItem) o;
        return name.compareToIgnoreCase(i.getName());
    }

    public void setCost(float cost) {
        this.cost = cost;
    }


    public String getDescription() {
        return description;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

}
