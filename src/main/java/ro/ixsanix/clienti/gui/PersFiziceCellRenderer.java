/*
 * Renders every cell of a natural-person client table, and each cell gets an HTML tooltip listing
 * the client's contact data. Column 0 turns yellow when its entry is selected. Column 5 is colored
 * by the contact-warning alert level and shows the client's problems text. Every other column is
 * white on black.
 */
package ro.ixsanix.clienti.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class PersFiziceCellRenderer extends DefaultTableCellRenderer {

    private AbstractTM model;

    public PersFiziceCellRenderer(AbstractTM model) {
        this.model = model;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The superclass call sets the text and border. Every branch below then overwrites the
        // background, so the table's own selection color never shows.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The row index reads the model's data vector directly, so the view row order must match
        // that vector.
        PersFizicaViewEntry se = (PersFizicaViewEntry) this.model.getData().elementAt(row);

        ClientPersFizica cpj = se.getClientObject();
        // Contact parts joined by "<br><li>" make the HTML tooltip show one item per line.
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
                // Level 1 gives yellow and level 2 red; any other value falls back to white.
                int alertLevel = ClientLogic.getInstance().getDateContactPFWarningImpl().getAlertLevel(se);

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

                // Replaces the cell's own value with the client's problems text.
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
