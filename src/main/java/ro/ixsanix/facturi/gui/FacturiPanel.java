/*
 * Builds the invoicing screen with three tabs: an invoice entry form, the issued-invoices report
 * and the Raport Iesiri outputs report. The form and the issued-invoices report are linked both
 * ways. A double-click on a report row opens that invoice in the form, and the form's
 * switch-to-list action returns to the report and reruns it. Once all tabs exist, the panel passes
 * its userLogInterface to each one and gives each tab the level-two color. The form is registered
 * with the FacturiLogic singleton, and the logged-in user is set as issuer.
 */
package ro.ixsanix.facturi.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class FacturiPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane content = null;
    private AddFacturaPanel addFacturaPanel;
    private FacturiEmiseReport facturiEmisePanel;
    private RaportIesiriPanel raportIesiriPanel;

    public void doStuff() {
        content = new JTabbedPane();
        addFacturaPanel = new AddFacturaPanel(this);
        content.add("Adauga factura", addFacturaPanel);
        facturiEmisePanel = new FacturiEmiseReport();
        facturiEmisePanel.doStuff();
        content.add(facturiEmisePanel.getName(), facturiEmisePanel);
        raportIesiriPanel = new RaportIesiriPanel();
        raportIesiriPanel.doStuff();
        content.add(raportIesiriPanel.getName(), raportIesiriPanel);

        FacturiLogic.getInstance().setAddFacturaPanel(addFacturaPanel);
        // The static logged user is read only once, when the panel is built, so a user who logs in
        // later is not picked up here.
        addFacturaPanel.setEmitent(AdministrationPanel.loggedUser);
        facturiEmisePanel.setAction(new DoubleClicked() {
            public void doubleClicked(Object selected) {
                // The cast assumes the issued-invoices report only holds FacturiEmiseView rows.
                FacturiEmiseView fev = (FacturiEmiseView) selected;
                addFacturaPanel.setFacturaToEdit(fev);
                content.setSelectedComponent(addFacturaPanel);
            }

            // This table-aware overload is left empty; only the single-argument callback acts.
            public void doubleClicked(Object table, Object selected, int selectedRow) {

            }
        });
        addFacturaPanel.setAction(new SwitchToList() {
            public void doAction() {
                content.setSelectedComponent(facturiEmisePanel);
                // The report is rerun after switching tabs, so the list shows current data.
                facturiEmisePanel.raport();
            }
        });

        // This loop runs after all three tabs are added so that each one is covered. The cast
        // needs every tab to be a ReflectedJPanel, which holds for the three added above.
        int max = content.getTabCount();
        for(int i=0; i<max; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) content.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            content.setBackgroundAt(i,Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
        GuiUtils.addPiratGuiMouseListenerForReports(content);
        display();
    }

    /**
     * A single cell with full weights and fill BOTH makes the tab pane fill the panel.
     */
    private void display() {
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
        c.insets = new Insets(0,0,0,0);
        add(content, c);
    }

    /**
     * The children are created in doStuff, so doStuff must run before cleanup.
     */
    public void cleanup() {
        addFacturaPanel.cleanup();
        facturiEmisePanel.cleanup();
    }

}
