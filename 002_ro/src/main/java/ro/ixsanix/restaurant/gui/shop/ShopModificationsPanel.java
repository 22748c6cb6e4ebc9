/*
 * Gathers the shop's configuration editors into one tabbed pane with ten tabs, added in a fixed
 * order with no conditions. The payment-type, VAT and units editors get double-click actions. The
 * first two load the clicked row into their editor, while the units action deletes the clicked
 * unit after a confirmation. Once all tabs exist, each gets this panel's userLogInterface and the
 * second-level colour. doStuff builds and lays everything out, and cleanup reaches only the
 * categories tab.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.gui.CategoriesPanel;
import ro.ixsanix.nomenclatura.gui.SectiiPanel;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.gui.LocationsPanel;
import ro.ixsanix.restaurant.gui.SectiiMagaziiPanel;
import ro.ixsanix.restaurant.gui.TablesNoPanel;
import ro.ixsanix.restaurant.gui.admin.prices.PricesReport;
import ro.ixsanix.stocks.gui.MagaziiPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Unit;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaPanel;
import ro.ixsanix.utils.units.UnitsLogic;
import ro.ixsanix.utils.units.gui.UnitsPanel;

public class ShopModificationsPanel 
extends ReflectedJPanel 
implements CleanupRequired {
	private JTabbedPane _tabbedPane = null;
	
	private SectiiPanel sectiiPanel;
	private CategoriesPanel subcategoriesPanel = null;
	
	private SectiiMagaziiPanel sectiiMagazii;
	private MagaziiPanel magaziiPanel;

	private TipPlataPanel tipPlataPanel;
	private TvaPanel tvaPanel;
	private UnitsPanel unitsPanel;
	private TablesNoPanel tablesPanel;
	private LocationsPanel locationsPanel;
	
	public void doStuff() {
		init();
		display();
	}
	
	public void cleanup() {
		// subcategoriesPanel is null until init runs, so calling cleanup before doStuff throws
		// NullPointerException. No other tab gets a cleanup call.
		subcategoriesPanel.cleanup();
	}
	
	private void init() {
		_tabbedPane = new JTabbedPane();
		
		PricesReport pricesPanel = new PricesReport();
		pricesPanel.doStuff();
		_tabbedPane.add("Preturi", pricesPanel);
		
		// produse categories
		subcategoriesPanel = new CategoriesPanel(false, true, true, true);
		subcategoriesPanel.doStuff();
		_tabbedPane.add("Categorii", subcategoriesPanel);
		
		sectiiPanel = new SectiiPanel(true);
		sectiiPanel.doStuff();
		_tabbedPane.add("Sectii", sectiiPanel);
		
		magaziiPanel = new MagaziiPanel();
		magaziiPanel.doStuff();
		_tabbedPane.add("Magazii", magaziiPanel);

		sectiiMagazii = new SectiiMagaziiPanel();
		sectiiMagazii.doStuff();
		_tabbedPane.add("Sectii - Magazii", sectiiMagazii);
		
		tipPlataPanel = new TipPlataPanel();
		// Both interfaces are set before doStuff, so they are already in place while the panel
		// builds itself.
		tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
		tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
		tipPlataPanel.doStuff();
		
		// The action is set after doStuff. A single-object double click casts the source to
		// TipPlata and loads it for editing, so the source must be a TipPlata. The three-argument
		// variant does nothing.
		tipPlataPanel.setAction(new DoubleClicked() {

			public void doubleClicked(Object sourceObject) {
				TipPlata tipPlata = (TipPlata) sourceObject;
				tipPlataPanel.setTipPlata(tipPlata);
				
			}

			public void doubleClicked(Object currentReport,
					Object currentModel, int currentRow) {
				
			}});
		_tabbedPane.add("Tipuri de plata", tipPlataPanel);
		
		tvaPanel = new TvaPanel();
		tvaPanel.doStuff();
		// Same pattern as the payment types: a double click casts the source to Tva and hands it
		// to the editor, and the row-based variant is empty.
		tvaPanel.setAction(new DoubleClicked() {

			public void doubleClicked(Object sourceObject) {
				Tva tva = (Tva) sourceObject;
				tvaPanel.setTvaToEdit(tva);
				
			}

			public void doubleClicked(Object currentReport,
					Object currentModel, int currentRow) {
				
			}});
		_tabbedPane.add(LangRoAll.tva, tvaPanel);
		
		
		unitsPanel = new UnitsPanel();
		unitsPanel.doStuff();
		
		// In this tab a double click deletes the clicked unit, not edits it. It asks for
		// confirmation with the current frame as parent; declining leaves the unit and the table
		// unchanged.
		unitsPanel.setAction(new DoubleClicked() {
			public void doubleClicked(Object sourceObject) {
				boolean confirmed = DialogUtils.confirmDialog(GuiUtils.currentFrame, LangRoAll.unitateMasuraStergem, LangRoAll.confirmare);
				if (confirmed) {
					UnitsLogic.getInstance().deleteUnit((Unit) sourceObject); // din table
					// The table is refreshed only after a confirmed delete, so the removed unit
					// disappears from the list.
					unitsPanel.refreshTable();
				}
			}
			public void doubleClicked(Object currentReport,
					Object currentModel, int currentRow) {
				
			}});
		_tabbedPane.add(LangRoAll.unitati, unitsPanel);
		
		tablesPanel = new TablesNoPanel();
		tablesPanel.doStuff();
		_tabbedPane.add("Comenzi", tablesPanel);
		
		locationsPanel = new LocationsPanel();
		locationsPanel.doStuff();
		_tabbedPane.add(LangRoAll.locatii, locationsPanel);
		
		// Every tab added above must be a ReflectedJPanel, or the cast throws ClassCastException.
		int count = _tabbedPane.getTabCount();
		for (int i = 0; i < count; i++) {
			ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
	}
	
	
	/**
	 * One cell with fill BOTH and weights 1.0 lets the tabbed pane fill the whole panel. This must
	 * run after init, because _tabbedPane is null before then.
	 */
	private void display() {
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

}
