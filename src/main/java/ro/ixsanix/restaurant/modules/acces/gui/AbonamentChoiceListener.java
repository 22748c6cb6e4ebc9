/*
 * Click handler for one chooser button: it stores its own option as the chooser's selection and
 * disposes the chooser, so getSelected then returns that option.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbonamentChoiceListener implements ActionListener
{
	final Object option;
	final AbonamentChooser instance;

	AbonamentChoiceListener(AbonamentChooser instance, Object option)
	{
		this.instance = instance;
		this.option = option;
	}
	
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		instance.selected = option;
		instance.dispose();
	}
}
