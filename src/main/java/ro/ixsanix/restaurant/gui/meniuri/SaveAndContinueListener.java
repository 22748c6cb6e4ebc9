/*
 * Handler for the save-and-add button: sets saveAndContinue, stores the keypad entry as the
 * quantity (1 when Validators.correctInteger rejects it), then disposes the dialog.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad4;

class SaveAndContinueListener implements ActionListener
  {
	final VirtualKeypad4 keypad;
	final MeniuriChoosePanel panel;
	SaveAndContinueListener(MeniuriChoosePanel panel,
		VirtualKeypad4 keypad)
	  {
		super();
		this.panel = panel;
		this.keypad = keypad;
	  }
  @Override
  public void actionPerformed(ActionEvent e)
    {
    panel.saveAndContinue = true;
  	String s = keypad.getValueS();
  	if (Validators.correctInteger(s))
  	  {
  		panel.quantity = Integer.parseInt(s);
  	  }
  	else
  	  {
  		panel.quantity = 1;
  	  }
    panel.parent.dispose();
    }
  }
