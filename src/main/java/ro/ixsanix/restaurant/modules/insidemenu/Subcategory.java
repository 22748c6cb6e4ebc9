package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * A catalog subcategory (a category of the nomenclature) as read by CatalogDao.
 */
public class Subcategory {

    public int id;
    public String name;

    public Subcategory(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
