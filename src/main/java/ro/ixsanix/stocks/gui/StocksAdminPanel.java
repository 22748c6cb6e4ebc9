/*
 * Administration panel that shows a single MagaziiPanel filling its whole area. doStuff must be
 * called once: it creates the inner panel with a double-click action that does nothing, prepares
 * it, and only then adds it to the layout.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;

/**
 * Panou pentru administrarea magaziilor.
 */ 
public class StocksAdminPanel extends ReflectedJPanel implements CleanupRequired {
	
	
	private MagaziiPanel magaziiPanel = null;


	private void init() {
		magaziiPanel = new MagaziiPanel();
		magaziiPanel.setAction(new DoubleClicked() {

			public void doubleClicked(Object o) {
				// nothing
				
			}

			public void doubleClicked(Object o, Object entry, int selRow) {
				//nothing
				
			}
		});

	}
	

	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		// Fill BOTH with both weights at 1 makes the inner panel grow with this panel.
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);

		add(magaziiPanel, c);
	}
	
	
	public void doStuff() {
		init();
		magaziiPanel.doStuff();
		display();
	}

	
	public void cleanup() {
		
	}
	
}
