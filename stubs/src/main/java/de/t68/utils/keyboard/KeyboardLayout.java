// Stand-in for the de.t68 virtual keyboard (not on Maven Central): only the members this program calls.
package de.t68.utils.keyboard;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The character keys of a keyboard, row by row. */
public class KeyboardLayout {
	/** One key: its text plain, with shift, with AltGr and with AltGr+shift (" " where none). */
	public static final class Key {
		public final String n, s, a, as;
		public final int keyCode;

		Key(char n, char s, char a, char as) {
			this.n = String.valueOf(n);
			this.s = String.valueOf(s);
			this.a = String.valueOf(a);
			this.as = String.valueOf(as);
			keyCode = KeyEvent.getExtendedKeyCodeForChar(n);
		}
	}

	private final List<List<Key>> rows = new ArrayList<List<Key>>();

	/** Each row is four strings of the same length: plain, shift, AltGr, AltGr+shift. */
	public KeyboardLayout(String[]... rows) {
		for (String[] r : rows) {
			List<Key> row = new ArrayList<Key>();
			for (int i = 0; i < r[0].length(); i++)
				row.add(new Key(r[0].charAt(i), r[1].charAt(i), r[2].charAt(i), r[3].charAt(i)));
			this.rows.add(Collections.unmodifiableList(row));
		}
	}

	public List<List<Key>> getRows() {
		return Collections.unmodifiableList(rows);
	}
}
