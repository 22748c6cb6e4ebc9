/*
 * Builds an admin panel whose single tabbed pane holds editors for prices, categories, sections,
 * payment types and VAT, and fills the whole panel. The constructor does nothing: doStuff must be
 * called once, running init to create and wire each tab and then display to lay the tab pane out.
 * cleanup only works after doStuff, because it dereferences the prices and categories panels that
 * init assigns. Every tab receives the inherited userLogInterface, so that field has to be set
 * before doStuff runs.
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

public class EasySellModificationsPanel extends ReflectedJPanel implements CleanupRequired
{
  private JTabbedPane _tabbedPane = null;
  private CategoriesPanel subcategoriesPanel = null;
  private PricesPanel _pricesPanel = null;
  private TipPlataPanel tipPlataPanel;
  private SectiiPanel sectiiPanel;
  private TvaPanel tvaPanel;

  public EasySellModificationsPanel()
  {
  }

  public void doStuff()
  {
    init();
    display();
  }

  /**
   * Only the prices and categories tabs are cleaned up; calling this before doStuff throws
   * NullPointerException because both fields are still null.
   */
  public void cleanup()
  {
    _pricesPanel.cleanup();
    subcategoriesPanel.cleanup();

  }

  private void init()
  {
    _tabbedPane = new JTabbedPane();
    _pricesPanel = new PricesPanel();
    _tabbedPane.add("Preturi", _pricesPanel);

    subcategoriesPanel = new CategoriesPanel(true, true, true, true);
    // Child panels other than prices are built with their own doStuff before being added as tabs.
    subcategoriesPanel.doStuff();
    _tabbedPane.add("Categorii", subcategoriesPanel);

    sectiiPanel = new SectiiPanel(false);
    sectiiPanel.doStuff();
    _tabbedPane.add("Sectii", sectiiPanel);

    tipPlataPanel = new TipPlataPanel();
    // The promotion and client-account logic singletons are handed to the payment-type panel
    // before its doStuff call.
    tipPlataPanel.setPromoInterface(PromotionLogic.getInstance());
    tipPlataPanel.setConturiInterface(ClientLogic.getInstance());
    tipPlataPanel.doStuff();
    // Double-clicking a row loads that TipPlata into the panel for editing; the three-argument
    // variant does nothing.
    tipPlataPanel.setAction(new DoubleClicked()
    {
      public void doubleClicked(Object o)
      {
        // The cast relies on the panel passing TipPlata rows; any other object throws
        // ClassCastException.
        TipPlata tipPlata = (TipPlata)o;
        tipPlataPanel.setTipPlata(tipPlata);
      }

      public void doubleClicked(Object o, Object o1, int keyCode)
      {
      }
    });
    _tabbedPane.add("Tipuri de plata", tipPlataPanel);

    tvaPanel = new TvaPanel();
    tvaPanel.doStuff();
    // Same pattern for VAT: a double click puts the clicked Tva into edit mode, and the keyed
    // variant is empty.
    tvaPanel.setAction(new DoubleClicked()
    {
      public void doubleClicked(Object o)
      {
        Tva tva = (Tva) o;
        tvaPanel.setTvaToEdit(tva);
      }

      public void doubleClicked(Object o, Object o1, int i)
      {
      }
    });

    _tabbedPane.add(LangRoAll.tva, tvaPanel);

    // Each tab is cast to ReflectedJPanel, so adding a tab of any other component type here would
    // make this loop throw ClassCastException.
    int count = _tabbedPane.getTabCount();
    for (int i = 0; i < count; i++)
    {
      ((ReflectedJPanel) (_tabbedPane.getComponentAt(i)))
          .setUserLogInterface(userLogInterface);
    }

  }

  private void display()
  {
    // A single GridBag cell with both weights 1.0 and fill BOTH lets the tabbed pane take all the
    // space the panel gets.
    setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;

    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.insets = new Insets(0, 0, 0, 0);
    this.add(_tabbedPane, gridBagConstraints);

  }

}
