/*
 * Builds a back-office editor with seven tabs in one JTabbedPane that fills this panel: prices,
 * categories, SectiiPanel, preparation modes, serving orders, payment types and VAT. doStuff must
 * run first to create them. Double-clicking a row in the preparation-mode or serving-order tab
 * deletes that record through RestLogic and reloads the table. Double-clicking a payment type or
 * VAT rate loads it into its panel's editor. Once the tabs exist, each gets the inherited user log
 * interface and a common background colour, and cleanup forwards to the prices and categories
 * panels.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.nomenclatura.gui.CategoriesPanel;
import ro.ixsanix.nomenclatura.gui.SectiiPanel;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.base.OrdineServire;
import ro.ixsanix.restaurant.gui.admin.prices.PricesPanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaPanel;

public class FoodLiteModificationsPanel extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane _tabbedPane = null;

	private SectiiPanel sectiiPanel;

	private CategoriesPanel subcategoriesPanel = null;

	private PricesPanel _pricesPanel = null;

	private TipPlataPanel tipPlataPanel;
	
	private TvaPanel tvaPanel;

	public FoodLiteModificationsPanel() {
		super();
	}

	public void doStuff() {
		init();
		display();
	}

	/**
	 * Both fields are null until doStuff has run, so calling cleanup earlier throws
	 * NullPointerException. The other tabs are not cleaned up here.
	 */
	public void cleanup() {
		_pricesPanel.cleanup();
		subcategoriesPanel.cleanup();
	}

	private void init() {
		_tabbedPane=new JTabbedPane();
		
		_pricesPanel = new PricesPanel();
		_tabbedPane.add(LangRoAll.preturi, _pricesPanel);

		// Only the second constructor flag differs from the categories tab in
		// EasySellModificationsPanel.
		subcategoriesPanel = new CategoriesPanel(true,false,true,true);
		subcategoriesPanel.doStuff();
		_tabbedPane.add(LangRoAll.categorii, subcategoriesPanel);

		sectiiPanel=new SectiiPanel(false);
		sectiiPanel.doStuff();
		_tabbedPane.add(LangRoAll.sectii,sectiiPanel);
		
		// Declared final so the anonymous listener can call refreshTable on it. Its action is set
		// before doStuff, while the payment and VAT tabs get theirs after.
		final ModPrepararePanel mp=new ModPrepararePanel();
		
		mp.setAction(new DoubleClicked(){
			@Override
			public void doubleClicked(Object clicked, Object selected, int selRow) {
				
			}

			@Override
			public void doubleClicked(Object clickedAt) {
				// The double-click deletes the clicked mode at once, with no confirmation. The
				// table is then reloaded so the removed row disappears.
				RestLogic.getInstance().deleteModPreparare((ModPreparare)clickedAt);
				mp.refreshTable();
			}
		});
		mp.doStuff();
		_tabbedPane.add(LangRoAll.modPreparare,mp);
		
		final OrdineServirePanel op=new OrdineServirePanel();
		
		op.setAction(new DoubleClicked(){
			@Override
			public void doubleClicked(Object clicked, Object selected, int selRow) {
				
			}

			@Override
			public void doubleClicked(Object clickedAt) {
				// Same pattern for serving orders: delete through RestLogic, then reload the
				// table.
				RestLogic.getInstance().deleteOrdineServire((OrdineServire)clickedAt);
				op.refreshTable();
			}
		});
		op.doStuff();
		_tabbedPane.add(LangRoAll.ordineServire,op);
		
		 tipPlataPanel =new TipPlataPanel();
		 tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
		 tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
		 tipPlataPanel.doStuff();
		 tipPlataPanel.setAction(new DoubleClicked(){

				@Override
				public void doubleClicked(Object clickedAt) {
					// The cast requires the payment panel's rows to be TipPlata objects. The
					// three-argument callback below is left empty.
					TipPlata tip=(TipPlata)clickedAt;
					tipPlataPanel.setTipPlata(tip);
				}

				@Override
				public void doubleClicked(Object clicked, Object selected, int selRow) {
					
				}
			 });
		 
		_tabbedPane.add(LangRoAll.tipuriPlata,tipPlataPanel);
		
		tvaPanel=new TvaPanel();
		tvaPanel.doStuff();
		tvaPanel.setAction(new DoubleClicked(){
			@Override
			public void doubleClicked(Object clickedAt) {
				Tva tva=(Tva)clickedAt;
				tvaPanel.setTvaToEdit(tva);
			}

			@Override
			public void doubleClicked(Object clicked, Object selected, int selRow) {
				
			}
		});
		_tabbedPane.add(LangRoAll.tva,tvaPanel);
		
		// The ReflectedJPanel cast holds for all seven tabs added above. A new tab must also be a
		// ReflectedJPanel, or this loop throws ClassCastException.
		int max=_tabbedPane.getTabCount();
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel=(ReflectedJPanel)_tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
			// Every tab index gets the same background colour constant.
			_tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
		}
	}

	private void display() {
		// A single cell with weights of 1 and fill BOTH stretches the tabs over the whole panel.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.weightx=1;
		c.weighty=1;
		c.gridheight=1;
		c.gridwidth=1;
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(0, 0, 0, 0);
		add(_tabbedPane,c);
	}
}
