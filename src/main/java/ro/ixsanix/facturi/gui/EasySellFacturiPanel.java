/*
 * Builds a two-tab invoicing screen: an invoice entry form and a report of issued invoices.
 * doStuff creates both tabs and links them. Double-clicking a report row loads that invoice into
 * the form and brings the form forward. The form's switch-to-list action brings the report back
 * and reruns it. The form is also registered with the FacturiLogic singleton.
 */
package ro.ixsanix.facturi.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.facturi.FacturiEmiseView;
import ro.ixsanix.facturi.FacturiLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class EasySellFacturiPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane content = null;
    private AddFacturaPanel addFacturaPanel;
    private FacturiEmiseReport facturiEmisePanel;

    public void doStuff() {
        content = new JTabbedPane();
        addFacturaPanel = new AddFacturaPanel(this);
        content.add("Adauga factura", addFacturaPanel);
        facturiEmisePanel = new FacturiEmiseReport();
        facturiEmisePanel.doStuff();
        content.add(facturiEmisePanel.getName(), facturiEmisePanel);

        // Gives code that reaches FacturiLogic access to this form instance.
        FacturiLogic.getInstance().setAddFacturaPanel(addFacturaPanel);

        facturiEmisePanel.setAction(new DoubleClicked() {
            public void doubleClicked(Object selected) {
                // The cast assumes every row object in the issued-invoices report is a
                // FacturiEmiseView.
                FacturiEmiseView fev = (FacturiEmiseView) selected;
                addFacturaPanel.setFacturaToEdit(fev);
                content.setSelectedComponent(addFacturaPanel);
            }

            // Only the single-argument callback does anything; this table-aware variant is left
            // empty.
            public void doubleClicked(Object table, Object selected, int selectedRow) {

            }
        });
        addFacturaPanel.setAction(new SwitchToList() {
            public void doAction() {
                content.setSelectedComponent(facturiEmisePanel);
                // The report is queried again after the switch, so the list shown is current
                // rather than from its last run.
                facturiEmisePanel.raport();
            }
        });

        display();
    }

    /**
     * A single cell with weight 1 on both axes and fill BOTH makes the tabs take up the whole
     * panel.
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
     * Both children are created in doStuff, so doStuff must run before cleanup.
     */
    public void cleanup() {
        addFacturaPanel.cleanup();
        facturiEmisePanel.cleanup();
    }

}
