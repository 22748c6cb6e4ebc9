/*
 * Builds the full set of report tabs in one tabbed pane filling the panel. There are twelve tabs,
 * or thirteen when the configuration enables corrections. doStuff runs init, which creates each
 * report, runs its doStuff and adds it, in the order shown. It then runs display, which places the
 * pane. After all tabs are in, init hands each one the inherited user log interface, colors its
 * tab, and registers a mouse listener on the pane through GuiUtils. Tab positions depend on the
 * corrections flag, so code that counts tab indices must allow for it.
 */
package ro.ixsanix.restaurant.gui.reports;

import ro.ixsanix.utils.gui.GuiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.BonReport;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.users.gui.UserLogReport;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class FoodSilverRapoartePanel extends ReflectedJPanel implements CleanupRequired{

	private JTabbedPane _tabbedPane = null;

	private IncasariReport incasariReport;
	private SalesReport salesReport;
	private CorrectionsPanel correctionsPanel;
	private NoteReportPanel notePanel;
	private MonetarReportPanel monetarPanel;
	private AdaosReportPanel adaosPanel;
	private FoodCostPanel costPanel;
	private DocumenteReportPanel documentePanel;
	private BonReport bonuriPanel;

	private void init() {
		_tabbedPane = new JTabbedPane();

		this.incasariReport = new IncasariReport();
		this.incasariReport.doStuff();
		this._tabbedPane.add(this.incasariReport, this.incasariReport.getName());

		// The receipts-list report sits second, right after the receipts report and ahead of
		// sales.
		this.bonuriPanel = new BonReport();
		this.bonuriPanel.doStuff();
		this._tabbedPane.add(this.bonuriPanel, this.bonuriPanel.getName());
		
		this.salesReport = new SalesReport();
		this.salesReport.doStuff();
		this._tabbedPane.add(this.salesReport, this.salesReport.getName());

		// The flag is read once, while init runs. Changing it later does not add or remove the tab
		// unless init runs again. When the flag is off, every later tab sits one index lower.
		if(VpConfig.getInstance().showCorrectionsPanel){
			this.correctionsPanel = new CorrectionsPanel();
			this.correctionsPanel.doStuff();
			this._tabbedPane.add(this.correctionsPanel, this.correctionsPanel.getName());
		}
		
		this.notePanel = new NoteReportPanel();
		this.notePanel.doStuff();
		this._tabbedPane.add(this.notePanel, this.notePanel.getName());
		
		
		// These client reports live only as tabs, with no field kept, so this class holds no other
		// reference to them.
		ClientiIncasariReport clientiReport = new ClientiIncasariReport();
		clientiReport.doStuff();
		this._tabbedPane.add(clientiReport, clientiReport.getName());
		

		ClientiPeZileReport clientiPeZileReport = new ClientiPeZileReport();
		clientiPeZileReport.doStuff();
		this._tabbedPane.add(clientiPeZileReport, clientiPeZileReport.getName());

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
		
		UserLogReport actiuniUtilizatori = new UserLogReport();
		actiuniUtilizatori.doStuff();
		this._tabbedPane.add(actiuniUtilizatori, actiuniUtilizatori.getName());

		RaportOperatiuni oper = new RaportOperatiuni();
		oper.doStuff();
		this._tabbedPane.add(oper, oper.getName());


		ManagerReport managerReport = new ManagerReport();
		managerReport.doStuff();
		this._tabbedPane.add(managerReport, managerReport.getName());

		// The loop covers whatever tabs now exist, including the optional corrections tab. Each
		// tab component must be a ReflectedJPanel for the cast to succeed.
		int max = _tabbedPane.getTabCount();
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			this._tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
		
		// The listener is registered once the tab set is complete, after the tabs are colored.
		GuiUtils.addPiratGuiMouseListenerForReports(this._tabbedPane);
	}
	
	public void cleanup(){}
	
	private void display() {
		// Full weights and BOTH fill in a single cell let the tabbed pane take all of the panel.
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
		// display adds _tabbedPane, which is null until init assigns it, so this order is
		// required.
		this.init();
		this.display();
	}


}
