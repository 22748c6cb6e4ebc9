package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * A catalog category (a section of the nomenclature) as read by CatalogDao.
 */
public class Category {

    public int id;
    public String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
