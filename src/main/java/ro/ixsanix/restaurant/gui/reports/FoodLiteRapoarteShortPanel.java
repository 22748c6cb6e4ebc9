/*
 * Builds a shorter variant of the reports panel, with four report tabs (receipts, sales, notes,
 * monetary) in one tabbed pane that fills the panel. doStuff calls init, which prepares each
 * report and adds it as a tab, then display, which lays the pane out. Once all tabs exist, init
 * gives each one the inherited user log interface and the tab color.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FoodLiteRapoarteShortPanel extends ReflectedJPanel implements CleanupRequired{

	private JTabbedPane _tabbedPane = null;

	private IncasariReport incasariReport;
	private SalesReport salesReport;
	private NoteReportPanel notePanel;
	private MonetarReportPanel monetarPanel;

	private void init() {
		_tabbedPane = new JTabbedPane();

		this.incasariReport = new IncasariReport();
		this.incasariReport.doStuff();
		this._tabbedPane.add(this.incasariReport, this.incasariReport.getName());

		this.salesReport = new SalesReport();
		this.salesReport.doStuff();
		this._tabbedPane.add(this.salesReport, this.salesReport.getName());

		this.notePanel = new NoteReportPanel();
		this.notePanel.doStuff();
		this._tabbedPane.add(this.notePanel, this.notePanel.getName());

		this.monetarPanel = new MonetarReportPanel();
		this.monetarPanel.doStuff();
		this._tabbedPane.add(this.monetarPanel, this.monetarPanel.getName());

		// Every tab must be a ReflectedJPanel for this cast. Tabs added after this loop would not
		// get the log interface.
		int max = _tabbedPane.getTabCount();
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			this._tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
	}
	
	public void cleanup(){}
	
	private void display() {
		// The single cell with full weights and BOTH fill makes the tabbed pane fill the panel.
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
		this.add(this._tabbedPane, c);
	}
	
	public void doStuff() {
		// init must come first, because display adds the pane that init creates.
		this.init();
		this.display();
	}

}
