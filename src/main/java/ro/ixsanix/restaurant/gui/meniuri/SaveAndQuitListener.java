/*
 * Handler for the plain save button: stores the keypad entry as the quantity (1 when
 * Validators.correctInteger rejects it), sets saveAndQuit, then disposes the dialog.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad4;

class SaveAndQuitListener implements ActionListener
  {
	final VirtualKeypad4 keypad;
	final MeniuriChoosePanel panel;
	SaveAndQuitListener(MeniuriChoosePanel panel,
		VirtualKeypad4 keypad)
	  {
		super();
		this.panel = panel;
		this.keypad = keypad;
	  }
	@Override
	public void actionPerformed(ActionEvent e)
	  {
		String s = keypad.getValueS();
  	if (Validators.correctInteger(s))
  	  {
  		panel.quantity = Integer.parseInt(s);
  	  }
  	else
  	  {
  		panel.quantity = 1;
  	  }
		panel.saveAndQuit = true;
		panel.parent.dispose();
	  }
  }
