// Stand-in for the de.t68 virtual keyboard (not on Maven Central): only the members this program calls.
package de.t68.utils.keyboard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import de.t68.utils.keyboard.button.KeyboardButton;
import de.t68.utils.keyboard.button.ToggleKeyboardButton;
import de.t68.utils.keyboard.event.ImeKeyEvent;
import de.t68.utils.keyboard.event.VirtualKeyEvent;
import de.t68.utils.keyboard.event.VirtualKeyListener;

/** On-screen keyboard: the text field on top, the keys of the layout below; the keys type into the field. */
public class VKeyboard extends JPanel implements VirtualKeyListener {
	private static final long serialVersionUID = 1L;
	private static final String FONT = "Dialog";
	private final JTextField field;
	private final Map<Object, KeyboardLayout.Key> keys = new HashMap<Object, KeyboardLayout.Key>();
	private final List<KeyboardButton> buttons = new ArrayList<KeyboardButton>();
	private boolean shift, alt;

	public VKeyboard(KeyboardLayout layout, int fontSize, JTextField field) {
		super(new BorderLayout(0, 4));
		this.field = field;
		add(field, BorderLayout.NORTH);
		JPanel rows = new JPanel();
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		List<List<KeyboardLayout.Key>> layoutRows = layout.getRows();
		for (int r = 0; r < layoutRows.size(); r++) {
			JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
			if (r == layoutRows.size() - 1)
				row.add(toggle(fontSize, "Shift", KeyEvent.VK_SHIFT));
			for (KeyboardLayout.Key k : layoutRows.get(r)) {
				KeyboardButton b = key(fontSize, k.n, k.s, k.a, k.as, k.keyCode, k.n.charAt(0));
				keys.put(b, k);
				row.add(b);
			}
			if (r == 0)
				row.add(key(fontSize, "", "Back", "", "", KeyEvent.VK_BACK_SPACE, '\b'));
			if (r == layoutRows.size() - 2)
				row.add(key(fontSize, "", "Enter", "", "", KeyEvent.VK_ENTER, '\n'));
			rows.add(row);
		}
		JPanel last = new JPanel(new FlowLayout(FlowLayout.CENTER, 2, 2));
		last.add(toggle(fontSize, "AltGr", KeyEvent.VK_ALT_GRAPH));
		last.add(key(fontSize, "", "Space", "", "", KeyEvent.VK_SPACE, ' '));
		last.add(key(fontSize, "", "<", "", "", KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
		last.add(key(fontSize, "", ">", "", "", KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
		rows.add(last);
		add(rows, BorderLayout.CENTER);
	}

	private KeyboardButton key(int fontSize, String n, String s, String a, String as, int keyCode, char c) {
		KeyboardButton b = new KeyboardButton(FONT, fontSize, n, s, a, as, keyCode, c);
		b.setFocusable(false);
		b.addVirtualKeyListener(this);
		buttons.add(b);
		return b;
	}

	private ToggleKeyboardButton toggle(int fontSize, String text, int keyCode) {
		ToggleKeyboardButton b = new ToggleKeyboardButton(FONT, fontSize, keyCode, KeyEvent.CHAR_UNDEFINED);
		b.setText(text);
		b.setFocusable(false);
		b.addVirtualKeyListener(this);
		return b;
	}

	public void keyPressed(VirtualKeyEvent e) {
		KeyboardLayout.Key k = keys.get(e.getSource());
		if (k != null) {
			String t = alt ? (shift ? k.as : k.a) : (shift ? k.s : k.n);
			field.replaceSelection(t.trim().isEmpty() ? (shift ? k.s : k.n) : t);
			return;
		}
		int pos = field.getCaretPosition();
		switch (e.getKeyCode()) {
		case KeyEvent.VK_SHIFT:
			shift = true;
			break;
		case KeyEvent.VK_ALT_GRAPH:
			alt = true;
			break;
		case KeyEvent.VK_BACK_SPACE:
			if (field.getSelectedText() != null)
				field.replaceSelection("");
			else if (pos > 0)
				try {
					field.getDocument().remove(pos - 1, 1);
				} catch (BadLocationException ex) {
					// caret outside the text: nothing to delete
				}
			return;
		case KeyEvent.VK_LEFT:
			field.setCaretPosition(Math.max(0, pos - 1));
			return;
		case KeyEvent.VK_RIGHT:
			field.setCaretPosition(Math.min(field.getDocument().getLength(), pos + 1));
			return;
		case KeyEvent.VK_ENTER:
			field.postActionEvent();
			JPopupMenu popup = (JPopupMenu) SwingUtilities.getAncestorOfClass(JPopupMenu.class, this);
			if (popup != null)
				popup.setVisible(false);
			return;
		case KeyEvent.VK_SPACE:
			field.replaceSelection(" ");
			return;
		default:
			return;
		}
		showModifier();
	}

	public void keyReleased(VirtualKeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_SHIFT)
			shift = false;
		else if (e.getKeyCode() == KeyEvent.VK_ALT_GRAPH)
			alt = false;
		else
			return;
		showModifier();
	}

	/** This keyboard has no input-method keys, so there is no input mode to switch. */
	public void imeKeyActivated(ImeKeyEvent e) {
	}

	private void showModifier() {
		KeyboardModifier m = alt ? (shift ? KeyboardModifier.altshift : KeyboardModifier.alt)
				: (shift ? KeyboardModifier.shift : KeyboardModifier.none);
		for (KeyboardButton b : buttons)
			b.setKeyboardModifier(m);
	}
}
