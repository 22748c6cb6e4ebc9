// Stand-in for the de.t68 virtual keyboard (not on Maven Central): only the members this program calls.
package de.t68.utils.keyboard.adapter;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A DocumentListener reporting every kind of change to textChanged. */
public abstract class DocumentAdapter implements DocumentListener {
	protected DocumentAdapter() {
	}

	public void insertUpdate(DocumentEvent e) {
		textChanged(e);
	}

	public void removeUpdate(DocumentEvent e) {
		textChanged(e);
	}

	public void changedUpdate(DocumentEvent e) {
		textChanged(e);
	}

	protected abstract void textChanged(DocumentEvent e);
}
