package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A subcategory of the menu export with its products.
 */
public class SubcategoryJson {

    public int id;
    public int categoryId;
    public String imageUrl;
    public Map<Language, String> names = new LinkedHashMap<Language, String>();
    public List<ProductJson> products = new ArrayList<ProductJson>();
}
