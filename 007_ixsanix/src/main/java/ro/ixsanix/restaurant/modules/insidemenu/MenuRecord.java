package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * A menu row: id and name.
 */
public class MenuRecord {

    public int id;
    public String name;
}
