package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.prinezo.utils.noarch.ProductRole;

/**
 * A product of the menu export: names per language, weight, calories, the values kept per role
 * (price, availability, weight modifier) and the filters it matches.
 */
public class ProductJson {

    public int id;
    public int subcategoryId;
    public String imageUrl;
    public String weight;
    public double calories;
    public Map<Language, String> names = new LinkedHashMap<Language, String>();
    public Map<ProductRole, Map<ProductAttribute, Object>> roles = new LinkedHashMap<ProductRole, Map<ProductAttribute, Object>>();
    public List<MenuFilter> filters = new ArrayList<MenuFilter>();

    public void setName(Language language, String name) {
        names.put(language, name);
    }

    public void setRoleAttribute(ProductRole role, ProductAttribute attribute, Object value) {
        Map<ProductAttribute, Object> attributes = roles.get(role);
        if (attributes == null) {
            attributes = new LinkedHashMap<ProductAttribute, Object>();
            roles.put(role, attributes);
        }
        attributes.put(attribute, value);
    }
}
