package ro.ixsanix.restaurant.modules.insidemenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole menu export (menus.json): name, story and contact data per language, version and the
 * menus.
 */
public class MenuDigest {

    public String name;
    public int year;
    public int month;
    public int version;
    public Map<Language, String> story = new LinkedHashMap<Language, String>();
    public Map<Language, String> contactData = new LinkedHashMap<Language, String>();
    public List<MenuJson> menus = new ArrayList<MenuJson>();

    public void setStory(Language language, String text) {
        story.put(language, text);
    }

    public void setContactData(Language language, String text) {
        contactData.put(language, text);
    }
}
