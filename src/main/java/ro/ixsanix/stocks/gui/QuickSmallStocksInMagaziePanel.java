/*
 * Shows the current stock of each product in one magazie, with its min and max, in a read-only
 * table that is reloaded from StockLogic every ten seconds. A custom renderer colours each row
 * from the row's quantity against its min and max. doStuff calls display() first, then installs
 * the renderer and starts the reload thread. No form is added below the table.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.stocks.QuickSmallStocksBean;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Panel displaying the current stocks in a magazie
 * 
 */
public class QuickSmallStocksInMagaziePanel extends AbstractListPanel {

  /**
   * Magazie id passed to StockLogic.getAllStocksInMagazieNow on each reload.
   */
  private int idMagazie;

  public QuickSmallStocksInMagaziePanel(int idMagazie) {
    super();
    this.idMagazie = idMagazie;
  }

  @Override
  public String[] buildColumns() {
    return new String[] {"Produs", "In magazie", "Min", "Max"};
  }

  @Override
  public AbstractTM buildTableModel() {
    return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

      public void setValueAt(Object aValue, int rowIndex, int columnIndex,
          Vector data) {
      }

      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        // Each row is a QuickSmallStocksBean, and numbers are shown as text with three decimals.
        QuickSmallStocksBean shift = (QuickSmallStocksBean) data
            .elementAt(rowIndex);
        switch (columnIndex) {
          case 0:
            return shift.getDenumire();
          case 1:
            return Utils.getString3Decimals(shift.getExistent());
          case 2:
            return Utils.getString3Decimals(shift.getMin());
          case 3:
            return Utils.getString3Decimals(shift.getMax());

          default:
            break;
        }
        return null;
      }
    });
  }

  @Override
  public JPanel getBottomPanel() {
    return null;
  }

  @Override
  public Vector buildData() {
    return StockLogic.getInstance().getAllStocksInMagazieNow(idMagazie);
  }

  @Override
  public Class[] buildTypes() {
    // All four columns are typed as String, matching the formatted text getValueAt returns.
    return Utils.getStringClass(buildColumns().length);
  }

  @Override
  public void doStuff() {
    display();

    DefaultTableCellRenderer cellRenderer;
    cellRenderer = new DefaultTableCellRenderer() {

      public Component getTableCellRendererComponent(JTable table,
          Object value, boolean isSelected, boolean hasFocus, int row,
          int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
            row, column);

        // Colour follows the row's quantity. With min 5 and max 20: -1 gives orange; 3 and 5 give
        // yellow; 10 and 20 give white; 25 gives cyan.
        QuickSmallStocksBean se = (QuickSmallStocksBean) tm.getData().elementAt(
            row);
        if (se.getExistent() < 0) {
          setBackground(Color.ORANGE);
          setForeground(Color.BLACK);
        } else if (se.getExistent() > se.getMin()) {
          if (se.getExistent() > se.getMax()) {
            setBackground(Color.CYAN);
            setForeground(Color.BLACK);
          } else {
            setBackground(Color.WHITE);
            setForeground(Color.BLACK);
          }
        } else if (se.getExistent() <= se.getMin()) {
          setBackground(Color.YELLOW);
          setForeground(Color.BLACK);
        }

        return this;
      }
    };

    // The renderer is handed to GuiUtils.updateJTableColumns together with the table.
    GuiUtils.updateJTableColumns(table, cellRenderer);

    // refreshes the table every 10 seconds
    Thread updater = new Thread() {

      @Override
      public void run() {
        // The first reload comes only after the first ten-second sleep. An interrupt just ends
        // that sleep early, and the loop goes on reloading.
        while (true) {
          try {
            Thread.sleep(10000);
          } catch (InterruptedException e) {

          }
          refreshTable();
        }
      }

    };

    updater.start();
  }

}
