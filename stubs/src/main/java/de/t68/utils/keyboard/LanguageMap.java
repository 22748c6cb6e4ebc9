// Stand-in for the de.t68 virtual keyboard (not on Maven Central): only the members this program calls.
package de.t68.utils.keyboard;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Keyboard layouts by language: QWERTY, for Romanian with the diacritics on AltGr. */
public class LanguageMap {
	private static final String[] PLAIN = { "`1234567890-=", "qwertyuiop[]\\", "asdfghjkl;'", "zxcvbnm,./" };
	private static final String[] SHIFT = { "~!@#$%^&*()_+", "QWERTYUIOP{}|", "ASDFGHJKL:\"", "ZXCVBNM<>?" };
	private static final LanguageMap INSTANCE = new LanguageMap();
	private final Map<String, KeyboardLayout> layouts = new HashMap<String, KeyboardLayout>();
	private final KeyboardLayout us = qwerty("", "", "");

	private LanguageMap() {
		layouts.put("ro", qwerty("qtias", "\u00e2\u021b\u00ee\u0103\u0219", "\u00c2\u021a\u00ce\u0102\u0218"));
	}

	/** QWERTY where AltGr turns each key of keys into the char at the same index of alt (altShift with shift). */
	private static KeyboardLayout qwerty(String keys, String alt, String altShift) {
		String[][] rows = new String[PLAIN.length][];
		for (int r = 0; r < rows.length; r++) {
			StringBuilder a = new StringBuilder(), as = new StringBuilder();
			for (char c : PLAIN[r].toCharArray()) {
				int i = keys.indexOf(c);
				a.append(i < 0 ? ' ' : alt.charAt(i));
				as.append(i < 0 ? ' ' : altShift.charAt(i));
			}
			rows[r] = new String[] { PLAIN[r], SHIFT[r], a.toString(), as.toString() };
		}
		return new KeyboardLayout(rows);
	}

	public static LanguageMap getInstance() {
		return INSTANCE;
	}

	public KeyboardLayout getKeyboardLayoutForCurrentLocale() {
		KeyboardLayout l = layouts.get(Locale.getDefault().getLanguage());
		return l != null ? l : us;
	}
}
