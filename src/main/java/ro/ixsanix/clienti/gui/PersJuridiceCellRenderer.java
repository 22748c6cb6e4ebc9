/*
 * Renders cells of a legal-person client table and adds to each cell an HTML tooltip of the
 * company's contact data. Column 0 is highlighted yellow for selected entries. Column 5 is colored
 * yellow or red by the legal-person alert level and shows the problems text, and all other columns
 * are white.
 */
package ro.ixsanix.clienti.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.PersJuridicaViewEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class PersJuridiceCellRenderer extends DefaultTableCellRenderer {

    private AbstractTM model;

    public PersJuridiceCellRenderer(AbstractTM model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Every branch below sets the background, which replaces any selection color applied by
        // this superclass call.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Row is used as a direct index into the model's data vector, so view and model row order
        // must agree.
        PersJuridicaViewEntry se = (PersJuridicaViewEntry) this.model.getData().elementAt(row);

        ClientPersJuridica cpj = se.getClientObject();
        // "<br><li>" separators make the tooltip list each contact entry on its own line.
        String dateContact = cpj.getDateContact("<br><li>");
        String text = "<html> Detalii:" + dateContact + "</html>";
        setToolTipText(text);

        switch (column) {
            case 0:
                if (se.isSelected()) {
                    setBackground(Color.YELLOW);
                    setForeground(Color.BLACK);
                } else {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
                break;
            case 5:
                // Alert level 1 maps to yellow and 2 to red; any other level renders white.
                int alertLevel = ClientLogic.getInstance().getDateContactPJWarningImpl().getAlertLevel(se);

                if (alertLevel == 1) {
                    setBackground(Color.YELLOW);
                    setForeground(Color.BLACK);
                } else if (alertLevel == 2) {
                    setBackground(Color.RED);
                    setForeground(Color.BLACK);
                } else {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }

                // The cell shows the client's problems text instead of the value passed in.
                setText(cpj.getProblems());
                break;
            default:
                setBackground(Color.WHITE);
                setForeground(Color.BLACK);
                break;

        }
        return this;
    }
}
