/*
 * Builds a reduced report set of eight tabs in one tabbed pane filling the panel. Compared with
 * the full set, it has no receipts list, corrections, per-day clients, user log or operations
 * tabs. doStuff runs init, then display. init creates each report, runs its doStuff and adds it as
 * a tab, in the order shown. It then gives every tab the inherited user log interface and tab
 * color, and registers a mouse listener on the pane through GuiUtils.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.utils.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FoodSilverRapoarteShortPanel extends ReflectedJPanel implements CleanupRequired{

	private JTabbedPane _tabbedPane = null;

	private IncasariReport incasariReport;
	private SalesReport salesReport;
	private NoteReportPanel notePanel;
	private MonetarReportPanel monetarPanel;
	private AdaosReportPanel adaosPanel;
	private FoodCostPanel costPanel;
	private DocumenteReportPanel documentePanel;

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
		
		// This client report exists only as a tab; no field keeps a reference to it.
		ClientiIncasariReport clientiReport = new ClientiIncasariReport();
		clientiReport.doStuff();
		this._tabbedPane.add(clientiReport, clientiReport.getName());

		this.monetarPanel = new MonetarReportPanel();
		this.monetarPanel.doStuff();
		this._tabbedPane.add(this.monetarPanel, this.monetarPanel.getName());

		this.adaosPanel = new AdaosReportPanel();
		this.adaosPanel.doStuff();
		this._tabbedPane.add(this.adaosPanel, this.adaosPanel.getName());

		this.costPanel = new FoodCostPanel();
		this.costPanel.doStuff();

		this.documentePanel = new DocumenteReportPanel();
		this.documentePanel.doStuff();
		this._tabbedPane.add(this.documentePanel, this.documentePanel.getName());
		
		ManagerReport managerReport = new ManagerReport();
		managerReport.doStuff();
		this._tabbedPane.add(managerReport, managerReport.getName());
		
		int max = _tabbedPane.getTabCount();
		// This runs after all eight tabs are added. The cast requires each tab to be a
		// ReflectedJPanel.
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			this._tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
		
		// The listener is attached once, after the tab set is final.
		GuiUtils.addPiratGuiMouseListenerForReports(this._tabbedPane);
	}
	
	public void cleanup(){}
	
	private void display() {
		// A single cell with full weights and BOTH fill makes the pane follow the panel's size.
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
		// init must run first, because display adds the pane that init creates.
		this.init();
		this.display();
	}


}
