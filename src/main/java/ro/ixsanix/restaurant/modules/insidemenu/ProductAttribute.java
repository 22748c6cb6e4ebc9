package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * Values a product carries per role in the menu export.
 */
public enum ProductAttribute {
    PRICES, AVAILABLE_IN_THIS_ROLE, WEIGHT_MODIFIER
}
