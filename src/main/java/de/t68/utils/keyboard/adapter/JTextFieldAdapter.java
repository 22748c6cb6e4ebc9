package de.t68.utils.keyboard.adapter;

import de.t68.utils.keyboard.KeyboardLayout;
import de.t68.utils.keyboard.LanguageMap;
import de.t68.utils.keyboard.VKeyboard;

import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Adapter is a class to combine the {@link JTextField} and {@link VKeyboard}.
 * 
 * 
 */
public class JTextFieldAdapter extends VKeyboardAdapter {

	private JTextField original;
	private JTextField keyboardTextField;

	/**
	 * Constructor for the original {@link JTextField}. The {@link Font} is
	 * copied to the keyboard for a better view :)
	 * 
	 * @param component
	 */
	public JTextFieldAdapter(JTextField component) {
		super();
		// The keyboard edits its own field; every change there is copied into this one, so the
		// caller's field never receives keystrokes directly.
		this.original = component;
		this.keyboardTextField = new JTextField();
		// Same font as the caller's field, so the popup shows the text as the user saw it.
		this.keyboardTextField.setFont(original.getFont());
		SynchronizeDocumentsAdapter.synchronizeTextFields(keyboardTextField,
				original);
	}

	/**
	 * See {@link #JTextFieldAdapter(JTextField)}.
	 * 
	 * @param component
	 */
	public JTextFieldAdapter(JPasswordField component) {
		super();
		this.original = component;
		// A password field keeps the echo characters, so the popup does not reveal the typed text.
		this.keyboardTextField = new JPasswordField();
		this.keyboardTextField.setFont(original.getFont());
		SynchronizeDocumentsAdapter.synchronizeTextFields(keyboardTextField,
				original);
	}

	/**
	 * Constructor for the original {@link JTextField} and the keyFontSize.<br/>
	 * See also {@link #JTextFieldAdapter(JTextField)}.
	 * 
	 * @param component
	 * @param keyFontSize
	 *            The font size for the keyboard.
	 */
	public JTextFieldAdapter(JTextField component, int keyFontSize) {
		super(keyFontSize);
		this.original = component;
		this.keyboardTextField = new JTextField();
		this.keyboardTextField.setFont(original.getFont());
		SynchronizeDocumentsAdapter.synchronizeTextFields(keyboardTextField,
				original);
	}

	/**
	 * See {@link #JTextFieldAdapter(JTextField, int)}.
	 * 
	 * @param component
	 * @param keyFontSize
	 */
	public JTextFieldAdapter(JPasswordField component, int keyFontSize) {
		super(keyFontSize);
		this.original = component;
		this.keyboardTextField = new JPasswordField();
		this.keyboardTextField.setFont(original.getFont());
		SynchronizeDocumentsAdapter.synchronizeTextFields(keyboardTextField,
				original);
	}

	@Override
	public void showVirtualKeyboard() {
		// Refreshes the keyboard field on every show; this setText also fires the sync listener,
		// which writes the same text back into the caller's field.
		keyboardTextField.setText(original.getText());
		// The popup and its keyboard are built once, on the first show, with the locale current at
		// that moment; later locale changes are not picked up.
		if (popup == null) {
			popup = new JPopupMenu();
			KeyboardLayout keys = LanguageMap.getInstance()
					.getKeyboardLayoutForCurrentLocale();
			VKeyboard keyboard = new VKeyboard(keys, keyFontSize,
					keyboardTextField);
			popup.add(keyboard);
			popup.pack();
		}
		// Opens at the top-left corner of the caller's field.
		popup.show(original, 0, 0);
	}

}
