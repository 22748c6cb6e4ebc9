/*
 * Feeds a read-only table of persons. Four string column names and types are declared here, the
 * rows are fetched from logic, and a table model turns each row object into the four cell values.
 */
package ro.ixsanix.clienti.gui;

import java.util.Vector;

import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Panoul cu lista de persoane fizice din baza de date
 */
public class PersFizicaListPanel extends ClientiListPanel {
  public String[] buildColumns() {
    return new String[]{"Nume", "Prenume", "Adresa", "Act identitate"};
  }

  public Class[] buildTypes() {
    return new Class[]{String.class, String.class, String.class, String.class};
  }

  /**
   * All three arguments are null; how logic reads them is decided there.
   */
  public Vector buildData() {
    return logic.getPersFiziceViewEntry(null, null, null);
  }

  public AbstractTM buildTableModel() {
    AbstractTM myModel = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
      public void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
        // read-only table
      }

      // Because no cell is editable, the empty setValueAt above is not reached through normal
      // editing.
      public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
      }

      // Column indexes follow buildColumns: 0 Nume, 1 Prenume (read through getPrenuma), 2 Adresa,
      // 3 Act identitate. Any other index returns null, and a row that is not a
      // PersFizicaViewEntry throws ClassCastException.
      public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
        PersFizicaViewEntry obj = (PersFizicaViewEntry) data.elementAt(rowIndex);
        switch (columnIndex) {
          case 0:
            return obj.getNume();
          case 1:
            return obj.getPrenuma();
          case 2:
            return obj.getAdresa();
          case 3:
            return obj.getAct();
        }
        return null;
      }
    });
    return myModel;
  }

}
