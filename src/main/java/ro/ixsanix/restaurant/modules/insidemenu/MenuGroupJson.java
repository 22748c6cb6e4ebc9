package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group of a menu: names per language and the items it refers to.
 */
public class MenuGroupJson {

    public Map<Language, String> names = new LinkedHashMap<Language, String>();
    public List<MenuItemRef> items = new ArrayList<MenuItemRef>();

    public void setName(Language language, String name) {
        names.put(language, name);
    }

    public void addItem(MenuItemRef item) {
        items.add(item);
    }
}
