package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A category of the menu export with its subcategories.
 */
public class CategoryJson {

    public int id;
    public Map<Language, String> names = new LinkedHashMap<Language, String>();
    public List<SubcategoryJson> subcategories = new ArrayList<SubcategoryJson>();
}
