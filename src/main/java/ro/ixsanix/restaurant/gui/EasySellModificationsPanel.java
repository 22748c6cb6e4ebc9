package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.gui.CategoriesPanel;
import ro.ixsanix.nomenclatura.gui.SectiiPanel;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.gui.admin.prices.PricesPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.TvaPanel;

/**
 * Administration tabs for prices, categories, sections, payment types and VAT.
 */
public class EasySellModificationsPanel extends ReflectedJPanel implements CleanupRequired {

	private JTabbedPane _tabbedPane = null;

	TvaPanel tvaPanel;

	private CategoriesPanel subcategoriesPanel = null;

	private PricesPanel _pricesPanel = null;

	private SectiiPanel sectiiPanel;

	TipPlataPanel tipPlataPanel;

	public void doStuff() {
		init();
		display();
	}

	/*
	 * (non-Javadoc)
	 * @see ro.ixsanix.utils.CleanupRequired#cleanup()
	 */
	public void cleanup() {
		_pricesPanel.cleanup();
		subcategoriesPanel.cleanup();
	}

	/**
	 * Every tab added here must be a ReflectedJPanel, since the loop below casts each tab to one.
	 */
	private void init() {
		// init tabs
		_tabbedPane = new JTabbedPane();

		// init prices panel
		_pricesPanel = new PricesPanel();
		_tabbedPane.add("Preturi", _pricesPanel);

		// init subcategories panel
		subcategoriesPanel = new CategoriesPanel(true, true, true, true);
		// Panels are built with doStuff before being added as tabs.
		subcategoriesPanel.doStuff();
		_tabbedPane.add("Categorii", subcategoriesPanel);

		sectiiPanel = new SectiiPanel(false);
		sectiiPanel.doStuff();
		_tabbedPane.add("Sectii", sectiiPanel);

		tipPlataPanel = new TipPlataPanel();
		tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
		tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
		tipPlataPanel.doStuff();
		// The double-click action is set after doStuff, so it is in place before the tab is shown.
		tipPlataPanel.setAction(new TipPlataDoubleClickListener(this));
		_tabbedPane.add("Tipuri de plata", tipPlataPanel);

		tvaPanel = new TvaPanel();
		tvaPanel.doStuff();
		tvaPanel.setAction(new TvaDoubleClickListener(this));
		_tabbedPane.add(LangRoAll.tva, tvaPanel);

		// Passes the user log interface to every tab; a tab added after this loop would not
		// receive it.
		final int count = _tabbedPane.getTabCount();
		for (int i = 0; i < count; i++) {
			((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
		}
	}

	/**
	 * Displays component
	 */
	private void display() {
		// set Layout manager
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
		this.add(_tabbedPane, c);
	}
}
