/*
 * Back-office panel holding two tabs, the event-type editor and the summary report, stretched over
 * the whole panel by GridBag constraints with weight 1 in both directions. doStuff runs init,
 * which builds each child and calls its own doStuff before adding it as a tab.
 */
package ro.ixsanix.restaurant.modules.fidelitybo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class BackofficeManagerPanel extends ReflectedJPanel implements
		CleanupRequired
{
	private JTabbedPane _tabbedPane = null;
	private EvDefPanel evDefPanel;
	private RaportCentralizatorPanel raportCentralizatorPanel;

	public void init()
	{
		setLayout(new GridBagLayout());

		_tabbedPane = new JTabbedPane();
		
		evDefPanel = new EvDefPanel();
		evDefPanel.doStuff();
		_tabbedPane.add("Tipuri evenimente", evDefPanel);
		
		raportCentralizatorPanel = new RaportCentralizatorPanel();
		raportCentralizatorPanel.doStuff();
		// The tab title comes from the report panel's own getName.
		_tabbedPane.add(raportCentralizatorPanel.getName(), raportCentralizatorPanel);
		
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;

		add(_tabbedPane, c);
	}

	public void doStuff() {
		init();
	}

	public void cleanup() {
	}

}
