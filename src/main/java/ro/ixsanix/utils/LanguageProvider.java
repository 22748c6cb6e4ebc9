package ro.ixsanix.utils;

/**
 * Da limba utilizatorului curent (pentru traducerea textelor afisate).
 */
public interface LanguageProvider {

	public int getCurrentUserLanguage();
}
