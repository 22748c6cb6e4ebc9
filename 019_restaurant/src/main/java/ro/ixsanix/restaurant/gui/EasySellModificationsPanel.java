/*
 * Groups editors for prices, categories, sections, payment types and VAT rates into one tabbed
 * panel. doStuff builds the tabs and then lays them out. cleanup detaches the prices panel and
 * cleans up the categories panel.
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
    private JTabbedPane tabs = null;
    private CategoriesPanel categoriesPanel = null;
    private PricesPanel pricesPanel = null;
    private TipPlataPanel paymentTypesPanel;
    private SectiiPanel sectionsPanel;
    private TvaPanel tvaPanel;

    public void doStuff()
    {
        buildTabs();
        layoutPanel();
    }

    public void cleanup()
    {
        // Both fields are assigned in buildTabs, so this must only run after doStuff.
        pricesPanel.detach();
        categoriesPanel.cleanup();
    }

    /**
     * Each sub-panel is created and, except for prices, given its doStuff call before being added
     * as a tab. The payment types panel also receives the promotion and client logic singletons
     * before its doStuff call.
     */
    private void buildTabs()
    {
        tabs = new JTabbedPane();
        pricesPanel = new PricesPanel();
        tabs.add("Preturi", pricesPanel);
        categoriesPanel = new CategoriesPanel(true, true, true, true);
        categoriesPanel.doStuff();
        tabs.add("Categorii", categoriesPanel);
        sectionsPanel = new SectiiPanel();
        sectionsPanel.doStuff();
        tabs.add("Sectii", sectionsPanel);
        paymentTypesPanel = new TipPlataPanel();
        paymentTypesPanel.setPromoInterface(PromotionLogic.getInstance());
        paymentTypesPanel.setConturiInterface(ClientLogic.getInstance());
        paymentTypesPanel.doStuff();
        // Double-clicking a payment type loads it into the same panel for editing. The
        // three-argument form is left empty.
        paymentTypesPanel.setAction(new DoubleClicked()
        {
            public void doubleClicked(Object val)
            {
                TipPlata tipPlata = (TipPlata) val;
                paymentTypesPanel.setTipPlata(tipPlata);
            }
            public void doubleClicked(Object src, Object val, int column)
            {
            }
        });
        tabs.add("Tipuri de plata", paymentTypesPanel);
        tvaPanel = new TvaPanel();
        tvaPanel.doStuff();
        // Double-clicking a VAT rate loads it into the VAT panel for editing, in the same way as
        // payment types.
        tvaPanel.setAction(new DoubleClicked()
        {
            public void doubleClicked(Object val)
            {
                Tva tva = (Tva) val;
                tvaPanel.setTvaToEdit(tva);
            }
            public void doubleClicked(Object src, Object val, int column)
            {
            }
        });
        tabs.add(LangRoAll.tva, tvaPanel);
        // Hands this panel's userLogInterface to every tab. The cast requires each tab to be a
        // ReflectedJPanel.
        int compCount = tabs.getTabCount();
        for (int i = 0; i < compCount; i++)
        {
            ((ReflectedJPanel)tabs.getComponentAt(i)).setUserLogInterface(userLogInterface);
        }
    }

    private void layoutPanel()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1d;
        c.weighty = 1d;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);
        add(tabs, c);
    }

}
