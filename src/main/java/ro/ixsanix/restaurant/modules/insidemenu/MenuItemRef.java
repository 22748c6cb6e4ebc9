package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * An item of a menu group: refers to a product or to a whole category by id; the other id stays
 * null.
 */
public class MenuItemRef {

    public Integer productId;
    public Integer categoryId;
}
