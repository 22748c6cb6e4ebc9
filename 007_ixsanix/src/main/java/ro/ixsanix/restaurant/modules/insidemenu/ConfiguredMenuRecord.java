package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * A configured menu (a group of products) of a menu: id and name.
 */
public class ConfiguredMenuRecord {

    public int id;
    public String name;
}
