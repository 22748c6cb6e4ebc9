/*
 * Top-level stock screen that builds one tab for each stock panel and report and wires them
 * together. doStuff creates each panel, calls its doStuff and adds it as a tab, then lays the
 * tabbed pane over the whole panel. Double-click actions on list panels open the matching edit tab
 * with the chosen object, and SwitchToList actions return from an edit tab to its list. Once the
 * tabs exist, each receives this panel's user log interface and the level-two tab color.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.stocks.BonConsum;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransfer;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Panoul principal pentru stocuri: grupeaza in tab-uri panourile de stoc, transferuri, bonuri de consum si rapoartele aferente.
 */ 
public class StocuriPanel extends ReflectedJPanel  implements CleanupRequired{
	
	private JTabbedPane _tabbedPane = null;
	private StockViewPanel _stockViewPanel = null;
	private StockInput _stockInputPanel = null;
	private FisaMagaziePanel fisaPanel;
	private StocFapticPanel fapticPanel;
	
	private AddBonConsumPanel abc;
	private BonConsumReport bcr;
	private RaportGestiunePanel gestiune;
	private RaportGestiuneValoricPanel gestiuneValorica;
	private ConsumuriPanel consumuri;
	private AddTransferPanel atr;
	private TransferReport tr;
	private RaportModificariPretPanel raportModPretPan;
	private AprovizionareReport aprovizionareReport;
	
	public void doStuff() {
		init();
		display();
	}

	private void init() {
		_tabbedPane = new JTabbedPane();
		_stockViewPanel = new StockViewPanel();
		_stockViewPanel.doStuff();
		_tabbedPane.add("Stocuri", _stockViewPanel);
		// Loads the double-clicked stock into the definition tab; _stockInputPanel is assigned
		// just below, which is enough because the listener only fires after init has finished.
		_stockViewPanel.setAction(new DoubleClicked() {

			public void doubleClicked(Object o) {
				
			}

			public void doubleClicked(Object o, Object entry, int selRow) {
				_stockInputPanel.setObjectToEdit(o, entry, selRow);
				_tabbedPane.setSelectedComponent(_stockInputPanel);
				
			}
		});
		
		_stockInputPanel = new StockInput();
		_stockInputPanel.setViewPanel(_stockViewPanel);
		_stockInputPanel.doStuff();
		_tabbedPane.add("Definire stoc", _stockInputPanel);
		_stockInputPanel.setAction(new SwitchToList() {
			public void doAction() {
				_tabbedPane.setSelectedComponent(_stockViewPanel);
			}
		});
		
		fisaPanel = new FisaMagaziePanel();
		_tabbedPane.add("Fise magazie", fisaPanel);
		fisaPanel.doStuff();
		
		fapticPanel = new StocFapticPanel();
		_tabbedPane.add(fapticPanel.getName(), fapticPanel);
		fapticPanel.doStuff();
		
		gestiune = new RaportGestiunePanel();
		gestiune.doStuff();
		// add(component, title) reverses the add(title, component) order used above; JTabbedPane
		// takes a String constraint as the tab title, so both create a titled tab.
		_tabbedPane.add(gestiune, gestiune.getName());
		
		consumuri = new ConsumuriPanel();
		consumuri.doStuff();
		_tabbedPane.add(consumuri, consumuri.getName());		
		
		gestiuneValorica = new RaportGestiuneValoricPanel();
		gestiuneValorica.doStuff();
		_tabbedPane.add(gestiuneValorica, gestiuneValorica.getName());
		
		
		tr = new TransferReport();
		tr.doStuff();
		_tabbedPane.add(tr, tr.getName());
		
		// The transfer editor receives this panel and is registered with StockLogic, which then
		// holds this tab instance.
		atr = new AddTransferPanel(this);
		atr.doStuff();
		_tabbedPane.add(atr, "Adauga transfer");
		StockLogic.getInstance().setAddTransferPanel(atr);
		
		// Double-clicking a transfer opens it in the editor tab; the editor's SwitchToList action
		// returns to the report.
		tr.setAction(new DoubleClicked() {

			public void doubleClicked(Object o) {
				atr.setTransferToEdit((StockTransfer) o);
				_tabbedPane.setSelectedComponent(atr);
			}

			public void doubleClicked(Object o, Object entry, int selRow) {
				
			}
		});
		
		atr.setAction(new SwitchToList() {

			public void doAction() {
				_tabbedPane.setSelectedComponent(tr);
			}
			
		});
		
		bcr = new BonConsumReport();
		bcr.doStuff();
		_tabbedPane.add(bcr, bcr.getName());
		
		// Same wiring as transfers: the voucher report opens a double-clicked voucher in this
		// editor, and the editor returns to the report.
		abc = new AddBonConsumPanel(this);
		abc.doStuff();
		_tabbedPane.add(abc, "Adauga bon consum");
		StockLogic.getInstance().setAddConsumPanel(abc);
		
		bcr.setAction(new DoubleClicked() {

			public void doubleClicked(Object o) {
				abc.setBonToEdit((BonConsum) o);
				_tabbedPane.setSelectedComponent(abc);
			}

			public void doubleClicked(Object o, Object entry, int selRow) {
				
			}
		});
		
		abc.setAction(new SwitchToList() {

			public void doAction() {
				_tabbedPane.setSelectedComponent(bcr);
			}
			
		});
		
		raportModPretPan = new RaportModificariPretPanel();
		raportModPretPan.doStuff();
		// Titled with the raw LangRoAll value, while this panel's getName passes the same key
		// through Utils.getTranslation.
		_tabbedPane.add(raportModPretPan, LangRoAll.raportModificariPreturi);

		aprovizionareReport = new AprovizionareReport();
		aprovizionareReport.doStuff();
		_tabbedPane.add(aprovizionareReport, aprovizionareReport.getName());
		
		// The lot report tab exists only when this license function is enabled; it is not kept in
		// a field.
		if(LicenseManager.getInstance().isFunctionLicensed("ALLOW_LOT_CHOOSING_BY_USER")) {
			LoturiReport report = new LoturiReport();
			report.doStuff();
			_tabbedPane.add(report, report.getName());
		}
		
		GuiUtils.addPiratGuiMouseListenerForReports(_tabbedPane);
		
		int max = _tabbedPane.getTabCount();
		
		// Every tab component is cast to ReflectedJPanel, so each tab added above must extend it
		// or this loop throws ClassCastException. userLogInterface is copied here, so a value set
		// on this panel after doStuff does not reach the tabs.
		for(int i=0;i<max;i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
	}

	/**
	 * Cleans up the voucher, transfer, card, physical stock and stock view/input panels; these
	 * fields are assigned in init, so doStuff must have run first.
	 */
	public void cleanup() {
		abc.cleanup();
		fisaPanel.cleanup();
		fapticPanel.cleanup();
		bcr.cleanup();
		atr.cleanup();
		tr.cleanup();
		_stockInputPanel.cleanup();
		_stockViewPanel.cleanup();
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
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);

		add(_tabbedPane, c);
	}
	
}
