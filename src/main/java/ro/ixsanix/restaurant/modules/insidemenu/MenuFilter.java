package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A menu filter (meat, alergens, cuisine...): its key, its label in each language and its options
 * in the order they are added.
 */
public class MenuFilter {

    public String key;
    public Map<Language, String> labels = new LinkedHashMap<Language, String>();
    public List<FilterOption> options = new ArrayList<FilterOption>();

    public void setLabel(Language language, String label) {
        labels.put(language, label);
    }

    public void addOption(FilterOption option) {
        options.add(option);
    }
}
