// Stand-in for Tigris GEF (org.tigris.gef, not on Maven Central): only the members this program calls.
package org.tigris.gef.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/** Named resource bundles and the locale their texts are taken in. */
public class Localizer {
	private static final Map<String, String> resources = new ConcurrentHashMap<String, String>();
	private static final List<Locale> locales = new ArrayList<Locale>();
	private static volatile Locale current = Locale.getDefault();

	private Localizer() {
	}

	public static void addResource(String name, String bundleName) {
		resources.put(name, bundleName);
	}

	public static synchronized void addLocale(Locale l) {
		if (!locales.contains(l))
			locales.add(l);
	}

	public static void switchCurrentLocale(Locale l) {
		current = l;
	}

	/** The text for key in the named resource, or the key itself when there is none. */
	public static String localize(String resource, String key) {
		String bundle = resources.get(resource);
		if (bundle != null)
			try {
				return ResourceBundle.getBundle(bundle, current).getString(key);
			} catch (MissingResourceException e) {
				// fall back to the key
			}
		return key;
	}
}
