package de.t68.utils.keyboard.adapter;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * SynchronizeDocumentsAdapter
 * <p/>
 * Helper class to copy the texts from the keyboardField (another JTextField) to
 * the original text field.
 * 
 * 
 */
public class SynchronizeDocumentsAdapter extends DocumentAdapter {

	/**
	 * The field whose document is watched; its text wins on every change.
	 */
	private final JTextComponent source;
	private final JTextComponent original;
	

	/**
	 * One-way: only changes in source are copied, edits made directly in original are not copied
	 * back.
	 */
	public static void synchronizeTextFields(JTextComponent source, JTextComponent original) {
		Document doc = source.getDocument();
		doc.addDocumentListener(new SynchronizeDocumentsAdapter(source,original));
	}

	private SynchronizeDocumentsAdapter(JTextComponent source, JTextComponent original) {
		this.source = source;
		this.original = original;
	}

	@Override
	protected void textChanged(DocumentEvent e) {
		// Replaces the whole text instead of applying the event's offset and length, so the two
		// fields always end up identical.
		this.original.setText(source.getText());
	}

}
