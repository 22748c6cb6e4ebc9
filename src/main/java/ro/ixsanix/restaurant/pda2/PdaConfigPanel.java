/*
 * Builds a panel whose only content is a tab that wraps a MesePdaPanel. The tab is created when
 * doStuff runs init and then display. cleanup passes on to that inner panel, so it needs doStuff
 * to have run first, because mese stays null until init.
 */
package ro.ixsanix.restaurant.pda2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class PdaConfigPanel extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane _modificationsTabbedPane = null;
	private MesePdaPanel mese;
	public PdaConfigPanel() {
	}
	public void doStuff() {
		init();
		display();
	}
	public void cleanup() {
		mese.cleanup();
	}
	private void init() {
		_modificationsTabbedPane = new JTabbedPane();
		mese = new MesePdaPanel();
		// The inner panel is set up by its own doStuff before it is added as the tab.
		mese.doStuff();
		_modificationsTabbedPane.add("Pda-Mese", mese);
	}
	private void display() {
		setLayout(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    c.gridx = 0;
	    c.gridy = 0;
	    c.weightx = 1D;
	    c.weighty = 1D;
	    c.gridheight = 1;
	    c.gridwidth = 1;
	    // Weights of 1 with fill BOTH let the tabbed pane take all of this panel's space as it
	    // resizes.
	    c.fill = GridBagConstraints.BOTH;
	    c.anchor = GridBagConstraints.CENTER;
	    c.insets = new Insets(0, 0, 0, 0);
	    add(_modificationsTabbedPane,c);
	}
}
