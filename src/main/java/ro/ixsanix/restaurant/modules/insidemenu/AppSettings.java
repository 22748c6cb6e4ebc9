package ro.ixsanix.restaurant.modules.insidemenu;

import ro.ixsanix.utils.config.Config;

/**
 * Language settings of the menu export, read from the program's configuration: the language of
 * the product names and the languages of the extra names liber1 and liber2 (Language constant
 * names; the extra ones may be missing).
 */
public class AppSettings {

    private static AppSettings instance;

    public String language;
    public String liber1Language;
    public String liber2Language;

    private AppSettings() {
        language = Config.getInstance().getString("language", Language.RO.name());
        liber1Language = Config.getInstance().getString("liber1Language", null);
        liber2Language = Config.getInstance().getString("liber2Language", null);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }
}
