/*
 * Builds a purchasing view with two tabs, a product list and a needs report that shares that list;
 * doStuff must run before cleanup.
 */
package ro.ixsanix.restaurant.gui.achizitii;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class AchizitiiPanel extends ReflectedJPanel implements CleanupRequired {

	private JTabbedPane _tabbedPane = null;
	private AchizitiiProdusePanel produsePanel;
	private AchizitiiNecesarReport necesarReport;

	@Override
	public void cleanup() {
		// Only the product panel is cleaned up, and produsePanel stays null until doStuff has run.
		produsePanel.cleanup();
	}

	private void init() {
		_tabbedPane = new JTabbedPane();

		produsePanel = new AchizitiiProdusePanel();
		produsePanel.doStuff();
		_tabbedPane.add(produsePanel, "Lista produse");

		necesarReport = new AchizitiiNecesarReport();
		// The report gets the already-built product panel before its own doStuff, so both tabs
		// share one instance.
		necesarReport.setProdusePanel(produsePanel);
		necesarReport.doStuff();
		_tabbedPane.add(necesarReport, necesarReport.getName());
	}

	private void display() {

		// One cell with weights of 1.0 and fill BOTH lets the tabbed pane take all the space and
		// resize with the panel.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);
		add(_tabbedPane, c);
	}

	@Override
	public void doStuff() {
		// init must come first, because display adds the tabbed pane that init creates.
		init();
		display();
	}

}
