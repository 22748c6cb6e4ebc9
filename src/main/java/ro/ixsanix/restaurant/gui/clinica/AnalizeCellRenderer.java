/*
 * Swing renderer that colours the cells of a table of report entries and gives each cell an HTML
 * tooltip. For every cell it reads the row's entry by index from the model's data. Column 0 is
 * highlighted for selected entries, column 2 for incomplete ones and column 3 for completed
 * results outside their limits.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class AnalizeCellRenderer extends DefaultTableCellRenderer {

    /**
     * The model supplying the entries, read by row index on every render.
     */
    private AbstractTM model;
    public AnalizeCellRenderer(AbstractTM amodel) {
        model = amodel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj,
            boolean isCursor, boolean hasFocus, int arow, int acolumn) {

       // The renderer is one reused component, so each branch below sets both colours again to
       // clear the previous cell's colours.
       super.getTableCellRendererComponent(table, obj, isCursor, hasFocus, arow, acolumn);

       AnalizeReportEntry entry = (AnalizeReportEntry)model.getData().elementAt(arow);
       String nume = entry.getTooltip("<br><li>");
       // The html wrapper makes Swing show the entry's tooltip, joined with line-break and
       // list-item tags, as formatted text.
       setToolTipText("<html> Detalii:" + nume + "</html>");

        switch (acolumn) {
           
            case 0:
                if (entry.isSelected()) {
                    setBackground(Color.YELLOW);
                    setForeground(Color.BLACK);
                } else {
                   setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
                break;

            case 2:
                if (!entry.isCompleted()) {
                    setBackground(Color.CYAN);
                    setForeground(Color.BLACK);
                } else {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
                break;
            case 3:
                float lm = (float) entry.getLimitaMinima();
                float lM = (float) entry.getLimitaMaxima();
                float rez = (float) entry.getRezultatAnaliza();
                // Example: with limits 4.0 and 6.0, a completed result of 6.5 is yellow, while an
                // incomplete entry stays white whatever its result.
                if(entry.isCompleted() && (rez > lM || rez < lm)) {
                    setBackground(Color.YELLOW);
                    setForeground(Color.BLACK);
                } else {
                    setBackground(Color.WHITE);
                    setForeground(Color.BLACK);
                }
                break;
            default:
                setBackground(Color.WHITE);
                setForeground(Color.BLACK);
                break;
        }
        return this;
    }
}
