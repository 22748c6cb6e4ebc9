/*
 * Builds the shop report screen as a set of tabs: sales, an optional corrections tab, notes,
 * monetary and user-log reports. Each report runs its own doStuff before it is added as a tab. The
 * constructor only calls super, so doStuff must be called to create _tabbedPane and lay it out.
 * Once all tabs exist, each one gets this panel's userLogInterface and the second-level tab
 * colour.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.reports.CorrectionsPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class ShopLiteRapoartePanel 
extends ReflectedJPanel 
implements CleanupRequired {
	private JTabbedPane _tabbedPane = null;
	
	private ShopSalesReport 			salesReport;
	private CorrectionsPanel 			correctionsPanel;
	private ShopLiteNoteReportPanel 	notePanel;
	private ShopMonetarReportPanel 		monetarPanel;
	
	public ShopLiteRapoartePanel () {
		super ();
	}
	private void init() {
		_tabbedPane = new JTabbedPane();
		

		salesReport = new ShopSalesReport();
		
		salesReport.doStuff();
		_tabbedPane.add(salesReport, 
				salesReport.getName());
		
	
		
		// The corrections tab exists only when this config flag is set, so the index of every
		// later tab shifts by one depending on it.
		if (VpConfig.getInstance().showCorrectionsPanel) {
			correctionsPanel = new CorrectionsPanel();
			correctionsPanel.doStuff();
			_tabbedPane.add(correctionsPanel,
					correctionsPanel.getName());
		}
		
		notePanel = new ShopLiteNoteReportPanel();
		notePanel.doStuff();
		_tabbedPane.add(notePanel,
				notePanel.getName());
		
		monetarPanel = new ShopMonetarReportPanel();
		monetarPanel.doStuff();
		_tabbedPane.add(monetarPanel,
				monetarPanel.getName());
		
		ShopUserLogReport userLogReport = new ShopUserLogReport();
		userLogReport.doStuff();
		_tabbedPane.add(userLogReport,
				userLogReport.getName());
		// count is read after the last tab is added. The cast below requires every tab component
		// to be a ReflectedJPanel; any other component would throw ClassCastException.
		int count = _tabbedPane.getTabCount();
		
		for (int i = 0; i < count; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
		GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
	}
	
	/**
	 * Nothing is released here; the reports created in init get no cleanup call from this panel.
	 */
	public void cleanup() {
		
	}
	
	
	private void display() {
		// A single grid cell with weights 1.0 and fill BOTH, so the tabbed pane takes all of the
		// panel's space.
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(0, 0, 0, 0);
		add(_tabbedPane, constraints);
	}
	
	public void doStuff() {
		// init must run first, because display adds _tabbedPane, which is null until init creates
		// it.
		init();
		display();
	}
	
	

}
