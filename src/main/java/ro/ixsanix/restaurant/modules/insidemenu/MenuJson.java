package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One menu of the export: names per language and its groups in the order they are added.
 */
public class MenuJson {

    public Map<Language, String> names = new LinkedHashMap<Language, String>();
    public List<MenuGroupJson> groups = new ArrayList<MenuGroupJson>();

    public void addGroup(MenuGroupJson group) {
        groups.add(group);
    }
}
