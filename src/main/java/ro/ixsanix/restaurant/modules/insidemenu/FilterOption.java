package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One option of a menu filter, with its label in each language.
 */
public class FilterOption {

    public int id;
    public String key;
    public Map<Language, String> labels = new LinkedHashMap<Language, String>();

    public void setLabel(Language language, String label) {
        labels.put(language, label);
    }
}
