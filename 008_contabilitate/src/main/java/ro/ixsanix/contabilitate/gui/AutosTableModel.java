/*
 * Shows a comma-separated list of registration numbers as a one-column Swing table and can join
 * them back into a string. loadAutos replaces the whole list. setAutos and refresh reload it and
 * then notify listeners, while the constructor loads it without notifying.
 */
package ro.ixsanix.contabilitate.gui;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class AutosTableModel extends AbstractTableModel {

	private Vector autos = new Vector();
  private static final String[] columnNames = {
    "Numar inmatriculare"
  };


  public AutosTableModel(String _strAutos) {
    this.loadAutos(_strAutos);
  }


  public void setAutos(String _strAutos){
    this.loadAutos(_strAutos);

    this.fireTableDataChanged();
  }


  /**
   * StringTokenizer drops empty tokens and keeps spaces. So "B1,,B2" gives two rows, and "B1, B2"
   * keeps the leading space on the second entry.
   */
  private void loadAutos(String _strAutos){
    autos = new Vector();

    if (_strAutos == null ){
      _strAutos = "";
    }

    StringTokenizer st = new StringTokenizer(_strAutos, ",");

    while(st.hasMoreTokens()){
      autos.add(st.nextToken());
    }
  }


  /**
   * Every entry is followed by a comma, so B1 and B2 give "B1,B2,". Loading that string again
   * yields the same two rows because the trailing empty token is dropped. An empty list gives the
   * empty string.
   */
  public String getAutos() {
    String result = "";

    for(String grad : (Vector<String>) autos){
      result += grad + ",";
    }

    return result;
  }


  public String getColumnName(int column) {
    return AutosTableModel.columnNames[column];
  }


  public int getColumnCount() {
    return AutosTableModel.columnNames.length;
  }


  public int getRowCount() {
    return autos.size();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    // The column index is ignored because there is only one column.
    return (String) autos.elementAt(rowIndex);
  }


  public void refresh(String _strAutos){
    this.loadAutos(_strAutos);

    this.fireTableDataChanged();
  }


  public String getAutoAtRow(int _row){
    return (String)(autos.elementAt(_row));
  }


}
