package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * How many options of one menu filter can be chosen at once.
 */
public class FilterMode {

    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
}
