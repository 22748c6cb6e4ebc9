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
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.TvaPanel;

/**
 * Like the EasySell panel, but with extra preparation-mode and serving-order tabs and tab
 * colouring.
 */
public class FoodLiteModificationsPanel extends ReflectedJPanel implements CleanupRequired {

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
		// Only prices and categories need cleanup; the other tabs hold nothing that must be
		// released.
		_pricesPanel.cleanup();
		subcategoriesPanel.cleanup();
	}

	private void init() {
		// init tabs
		_tabbedPane = new JTabbedPane();

		// init prices panel
		_pricesPanel = new PricesPanel();
		_tabbedPane.add(LangRoAll.preturi, _pricesPanel);

		// init subcategories panel
		subcategoriesPanel = new CategoriesPanel(true, false, true, true);
		subcategoriesPanel.doStuff();
		_tabbedPane.add(LangRoAll.categorii, subcategoriesPanel);

		// init sections panel
		sectiiPanel = new SectiiPanel(false);
		sectiiPanel.doStuff();
		_tabbedPane.add(LangRoAll.sectii, sectiiPanel);

		ModPrepararePanel modPrepararePanel = new ModPrepararePanel();
		// Here the action is set before doStuff, the reverse of the payment and VAT tabs.
		modPrepararePanel.setAction(new ModPrepararDoubleClickListener(this, modPrepararePanel));
		modPrepararePanel.doStuff();
		_tabbedPane.add(LangRoAll.modPreparare, modPrepararePanel);

		OrdineServirePanel ordineServirePanel = new OrdineServirePanel();
		ordineServirePanel.setAction(new OrdineServireDeleteListener(this, ordineServirePanel));
		ordineServirePanel.doStuff();
		_tabbedPane.add(LangRoAll.ordineServire, ordineServirePanel);

		tipPlataPanel = new TipPlataPanel();
		tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
		tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
		tipPlataPanel.doStuff();
		tipPlataPanel.setAction(new TipPlataDoubleClickListener2(this));
		_tabbedPane.add(LangRoAll.tipuriPlata, tipPlataPanel);

		tvaPanel = new TvaPanel();
		tvaPanel.doStuff();
		tvaPanel.setAction(new TvaDoubleClickListener2(this));
		_tabbedPane.add(LangRoAll.tva, tvaPanel);

		// Each tab gets the user log interface and the second-level colour; every tab must be a
		// ReflectedJPanel.
		final int count = _tabbedPane.getTabCount();
		for (int i = 0; i < count; i++) {
			((ReflectedJPanel) _tabbedPane.getComponentAt(i)).setUserLogInterface(userLogInterface);
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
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
