/*
 * Colours cells of a table whose model rows are AnalizeReportEntry objects and gives every cell an
 * HTML tooltip built from the entry's getTooltip. The entry is read by the view row index, so view
 * rows and model rows must line up.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.restaurant.clinicabase.AnalizeReportEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;

public class NoteCellRenderer extends DefaultTableCellRenderer {
  private AbstractTM model;
  public NoteCellRenderer(AbstractTM model) {
    this.model = model;
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    // super runs first to set text and font; the colours set below then replace its background in
    // every branch, whether the row is selected or not.
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    AnalizeReportEntry ac = (AnalizeReportEntry) model.getData().elementAt(row);
    String details = ac.getTooltip("<br><li>");
    setToolTipText("<html> Detalii:" + details + "</html>");

    // Column 0 turns yellow for selected entries, column 2 cyan while not completed, column 3
    // yellow for a completed result outside its limits; every other cell is white and text is
    // always black.
    switch (column) {
      case 0:
        if (ac.isSelected()) {
          setBackground(Color.YELLOW);
          setForeground(Color.BLACK);
        } else {
          setBackground(Color.WHITE);
          setForeground(Color.BLACK);
        }
        break;
      case 2:
        if (!ac.isCompleted()) {
          setBackground(Color.CYAN);
          setForeground(Color.BLACK);
        } else {
          setBackground(Color.WHITE);
          setForeground(Color.BLACK);
        }
        break;
      case 3:
        float lowLim = (float) ac.getLimitaMinima();
        float highLim = (float) ac.getLimitaMaxima();
        float val = (float) ac.getRezultatAnaliza();
        // Limits are inclusive: with 4 and 10, a result of 10 stays white and 10.5 turns yellow;
        // results not yet completed are never marked.
        if (ac.isCompleted() && (val > highLim || val < lowLim)) {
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
    }

    return this;
  }
}
