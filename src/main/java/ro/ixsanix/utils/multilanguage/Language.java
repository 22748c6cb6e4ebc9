/*
 * Holds one language record as a mutable id, full name and short code; toString returns only the
 * full name, so a list or combo box that shows these objects displays that name.
 */
package ro.ixsanix.utils.multilanguage;

public class Language {

    private int id;
    private String language;
    private String langShort;

    public Language(int id, String language, String langShort) {
        this.id = id;
        this.language = language;
        this.langShort = langShort;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLangShort() {
        return langShort;
    }

    public void setLangShort(String langShort) {
        this.langShort = langShort;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return getLanguage();
    }
}
