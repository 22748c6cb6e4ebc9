/*
 * Builds a panel whose single tabbed pane fills the whole area and holds four tabs: rooms, a stays
 * report, the reservation diagram and a second stays report. Callers construct it and then call
 * doStuff. doStuff creates and fills the tabs, lays them out, and only then starts the diagram
 * panel. backToList brings the diagram tab forward and rebuilds its report. getLoggedInUser and
 * cleanup depend on tabs created in doStuff.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.hotel.HotelCamerePanel;
import ro.ixsanix.restaurant.gui.hotel.HotelCazariReport;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class RezervariPanel extends ReflectedJPanel implements CleanupRequired {

	private JTabbedPane _tabbedPane = null;
	private ListaRezervariPanel rezervariPanel;
	private HotelCamerePanel camerePanel;
	private HotelCazariReport cazariReport;

	public RezervariPanel() {

	}

	/**
	 * The order matters: display adds the pane that init creates, and rezervariPanel exists only
	 * after init.
	 */
	public void doStuff() {
		init();
		display();
		rezervariPanel.doStuff();
	}

	private void init() {
		_tabbedPane = new JTabbedPane();

		camerePanel = new HotelCamerePanel();
		camerePanel.doStuff();
		_tabbedPane.add("Camere", camerePanel);

		cazariReport = new HotelCazariReport(this, this);
		cazariReport.doStuff();
		_tabbedPane.add(cazariReport.getName(), cazariReport);

		rezervariPanel = new ListaRezervariPanel(this, this);
		// Unlike the other tabs, the diagram panel is not started here; doStuff starts it once the
		// layout is in place.
		_tabbedPane.add("Diagrama", rezervariPanel);

		CazariReport report = new CazariReport();
		report.doStuff();
		_tabbedPane.add(report.getName(), report);

		// Each tab is cast to ReflectedJPanel to pass on the inherited userLogInterface, so adding
		// a tab of any other type throws ClassCastException here.
		int max = _tabbedPane.getTabCount();
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
		}
	}

	/**
	 * Both panels are null until doStuff has run, so calling this earlier throws
	 * NullPointerException.
	 */
	public void cleanup() {
		camerePanel.cleanup();
		rezervariPanel.cleanup();
	}


	private void display() {

		this.setLayout(new GridBagLayout());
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


	public void backToList() {
		_tabbedPane.setSelectedComponent(rezervariPanel);
		rezervariPanel.raport();
	}

	/**
	 * Delegates to the stays report tab, so it also requires doStuff to have run first.
	 */
	public User getLoggedInUser() {
		return cazariReport.getUserLoggedIn();
	}
}
