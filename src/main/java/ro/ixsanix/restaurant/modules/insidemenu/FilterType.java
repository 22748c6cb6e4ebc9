package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * Kinds of menu filters.
 */
public class FilterType {

    public static final int TAG = 1;
}
