/*
 * A latching keyboard key as a toggle button that passes its selection changes to
 * VirtualKeyListeners. Built with a key code and char, selecting it sends a key press and
 * deselecting it sends a key release. Built with a text, it also sends an ImeKeyEvent with that
 * text on every state change. Listeners live in the button's own list, which two static nested
 * ItemListener classes read at event time.
 */
package de.t68.utils.keyboard.button;

import de.t68.utils.keyboard.event.ImeKeyEvent;
import de.t68.utils.keyboard.event.VirtualKeyEvent;
import de.t68.utils.keyboard.event.VirtualKeyListener;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.JToggleButton;

public final class ToggleKeyboardButton extends JToggleButton {

	private static final long serialVersionUID = -8252286795285966567L;
	/**
	 * Read by the nested item listeners on every item event.
	 */
	protected final LinkedList<VirtualKeyListener> vkListener = new LinkedList<>();
	final int keyCode;
	final char keyChar;
	
	public ToggleKeyboardButton(final String FONTFAMILY, int fontSize, int keyEvent, char charKey) {
		setLayout(new GridLayout(2, 2));
		Font of = Font.getFont(FONTFAMILY);
		Font f = (of != null ? of : getFont()).deriveFont((float) fontSize);
		setFont(f);
		this.keyCode = keyEvent;
		this.keyChar = charKey;
	}
	
	public ToggleKeyboardButton(String text, final String FONTFAMILY, int fontSize) {

		setText(text);
		setLayout(new GridLayout(2, 2));
		Font of = Font.getFont(FONTFAMILY);
		setFont((of != null ? of : getFont()).deriveFont((float) fontSize));
		// The listener reads the list when an event arrives, so VirtualKeyListeners added later
		// are still reached.
		addItemListener(new IMEKeyItemListener(this, text));
		this.keyCode = 263;
		this.keyChar = KeyEvent.CHAR_UNDEFINED;
	}
	
	/**
	 * Add a {@link VirtualKeyListener}. <br/>
	 * <b>Note:</b> this VirtualKeyListener will be added to an {@link ItemListener} as well.
	 *
	 * @param vkl
	 */
	public final void addVirtualKeyListener(VirtualKeyListener vkl) {
		this.vkListener.add(vkl);
		// Every call registers one more item listener, and each of them notifies the whole list;
		// with two listeners added, one toggle calls each listener twice.
		addItemListener(new SpecialKeyItemListener(this));
	}
	
	
	/**
	 * Remove a {@link VirtualKeyListener}. <br/>
	 * <b>Note:</b> This will have <u>no effect</u> to the registered ItemListeners. So clean them up your self!
	 *
	 * @param vkl
	 */
	public final void removeVirtualKeyListener(VirtualKeyListener vkl) {
		this.vkListener.remove(vkl);
	}

	public static final class IMEKeyItemListener implements ItemListener {

		protected String imeMode;
		private ToggleKeyboardButton button;
		
		public IMEKeyItemListener(ToggleKeyboardButton button, String imeMode) {
			this.button = button;
			this.imeMode = imeMode;

		}
		

		/*** <b>(non-Javadoc)</b> @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)*/
		@Override
		public final void itemStateChanged(ItemEvent ev) {
			// Runs for both selection and deselection, so switching on and off again sends two
			// ImeKeyEvents.
			for(VirtualKeyListener listener : button.vkListener) {
				listener.imeKeyActivated(new ImeKeyEvent(button, imeMode));
			}
		}

	}

	public static final class SpecialKeyItemListener implements ItemListener {

		private ToggleKeyboardButton button;
		
		protected SpecialKeyItemListener(ToggleKeyboardButton button) {
			this.button = button;
		}
		
		/*** <b>(non-Javadoc)</b> @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)*/
		@Override
		public final void itemStateChanged(ItemEvent ev) {
			// Selection sends only the press and deselection only the release, so the key counts
			// as held between two clicks.
			if(ev.getStateChange() == ItemEvent.SELECTED) {
				for(VirtualKeyListener listener : button.vkListener) {
					listener.keyPressed(new VirtualKeyEvent(button, KeyEvent.KEY_PRESSED, System
							.currentTimeMillis(), 0, button.keyCode, button.keyChar, 0));
				}
			}
			else {
				for(VirtualKeyListener listener : button.vkListener) {
					listener.keyReleased(new VirtualKeyEvent(button, KeyEvent.KEY_RELEASED, System
							.currentTimeMillis(), 0, button.keyCode, button.keyChar, 0));
				}
			}
					
		}

	}

}
