package ro.ixsanix.restaurant.modules.insidemenu;

/**
 * Languages of the menu export texts; the settings name them by these constant names.
 */
public enum Language {
    RO, EN
}
