/*
 * Builds a back-office editor that puts five admin panels (PricesPanel, CategoriesPanel,
 * SectiiPanel, TipPlataPanel and TvaPanel) as tabs of one JTabbedPane that fills this panel.
 * doStuff must run first. It creates the sub-panels, makes a double-click load the clicked payment
 * type or VAT rate into that tab's own editor, and passes the inherited user log interface to
 * every tab. cleanup forwards to the prices and categories panels.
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
import ro.ixsanix.restaurant.gui.admin.prices.PricesPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaPanel;

public class EasySellModificationsPanel extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane _tabbedPane = null;

	private CategoriesPanel subcategoriesPanel = null;

	private PricesPanel _pricesPanel = null;

	private TipPlataPanel tipPlataPanel;

	private SectiiPanel sectiiPanel;

	private TvaPanel tvaPanel;

	public EasySellModificationsPanel() {
		super();
	}

	public void doStuff() {
		init();
		display();
	}

	/**
	 * Only the prices and categories tabs are cleaned up. Both fields stay null until doStuff has
	 * run, so calling this earlier throws NullPointerException.
	 */
	public void cleanup() {
		_pricesPanel.cleanup();
		subcategoriesPanel.cleanup();
	}

	private void init() {
		_tabbedPane=new JTabbedPane();
		
		_pricesPanel = new PricesPanel();
		_tabbedPane.add("Preturi", _pricesPanel);

		subcategoriesPanel = new CategoriesPanel(true,true,true,true);
		subcategoriesPanel.doStuff();
		_tabbedPane.add("Categorii", subcategoriesPanel);
		
		sectiiPanel=new SectiiPanel(false);
		sectiiPanel.doStuff();
		_tabbedPane.add("Sectii",sectiiPanel);
		
		 // The promotion and account interfaces are given before doStuff builds the panel, and the
		 // double-click action is attached after it.
		 tipPlataPanel =new TipPlataPanel();
		 tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
		 tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
		 tipPlataPanel.doStuff();
		 tipPlataPanel.setAction(new DoubleClicked(){
			@Override
			public void doubleClicked(Object clickedAt,Object selected,int selRow) {
				
			}

			@Override
			public void doubleClicked(Object clickedAt) {
				// The one-argument callback loads the clicked row into the same panel's editor,
				// and the cast requires the rows to be TipPlata objects. The three-argument
				// variant does nothing.
				TipPlata tip=(TipPlata)clickedAt;
				tipPlataPanel.setTipPlata(tip);
			}
		 });
		 
		_tabbedPane.add("Tipuri de plata",tipPlataPanel);
		
		tvaPanel=new TvaPanel();
		tvaPanel.doStuff();
		tvaPanel.setAction(new DoubleClicked(){
			@Override
			public void doubleClicked(Object clickedAt,Object selected,int selRow) {
				
			}

			@Override
			public void doubleClicked(Object clickedAt) {
				Tva tva=(Tva)clickedAt;
				tvaPanel.setTvaToEdit(tva);
			}
		});
		_tabbedPane.add(LangRoAll.tva,tvaPanel);
		
		// Every tab is cast to ReflectedJPanel, so adding a tab of any other type makes this throw
		// ClassCastException. The inherited userLogInterface is read here once, while doStuff
		// runs.
		int max=_tabbedPane.getTabCount();
		for (int i = 0; i < max; i++) {
			ReflectedJPanel panel=(ReflectedJPanel)_tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(userLogInterface);
		}
	}

	private void display() {
		// One grid cell with weights of 1 and fill BOTH lets the tabbed pane take all the space of
		// this panel.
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
