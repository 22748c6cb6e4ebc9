/*
 * Builds a panel with two tabs, a stock report and a stock definition form, and links them so each
 * can hand control to the other. doStuff must be called first: it creates and wires the tabs,
 * gives every tab the user log interface, and then lays the tab pane out to fill the panel.
 */
package ro.ixsanix.simplestocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.stocks.gui.StockInput;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class SimpleStocksPanel extends ReflectedJPanel implements CleanupRequired {

	private JTabbedPane tabs = null;

	private StockInput stockInput = null;

	private SimpleStocksReport report;

	public void doStuff() {
		initTabs();
		layoutPanel();
	}

	private void initTabs() {
		tabs = new JTabbedPane();

		report = new SimpleStocksReport();
		report.doStuff();
		tabs.add(report.getName(), report);
		
		stockInput = new StockInput();
		tabs.add("Definire stoc", stockInput);
		
		
		// When the form fires its list action, the report is rerun before its tab is selected, so
		// the list is refreshed first.
		stockInput.setAction(new SwitchToList() {
			public final void doAction() {
				report.raport();
				tabs.setSelectedComponent(report);
			}
		});

		report.setAction(new DoubleClicked() {
			public final void doubleClicked(Object key) {
			}

			// Only the three-argument double-click does anything: it loads the clicked row into
			// the form and shows that tab.
			public final void doubleClicked(Object key, Object key2, int index) {
				stockInput.setObjectToEdit(key, key2, index);
				tabs.setSelectedComponent(stockInput);
			}
		});
		
		GuiUtils.addPiratGuiMouseListenerForReports(tabs);

		int tabNo = tabs.getTabCount();
		for (int i = 0; i < tabNo; i++) {
			// Every tab must be a ReflectedJPanel, or this cast throws ClassCastException.
			ReflectedJPanel c = (ReflectedJPanel) tabs.getComponentAt(i);
			c.setUserLogInterface(userLogInterface);
			tabs.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
		
	}

	/**
	 * Requires doStuff to have run first, since both fields start null.
	 */
	public void cleanup() {
		stockInput.cleanup();
		report.cleanup();
	}
	
	private void layoutPanel() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 0, 0, 0);
		this.add(tabs, gbc);
	}

}
