package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * A product of a configured menu: the product id, its price in the menu, its weight modifier and
 * its description.
 */
public class MenuProductRecord {

    public int productId;
    public float weightModifier;
    public double price;
    public String description;
}
