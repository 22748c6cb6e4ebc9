/*
 * Table model that shows a Vector of Table objects as rows, with a name column and a location-name
 * column whose value is resolved through RestLogic on every cell read.
 */
package ro.ixsanix.restaurant.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

public class EditTablesModel
    extends AbstractTableModel
{
  private String[] _columnNames = new String[]
      {
      "Nume masa", LangRoAll.locatie};
  public String getColumnName(int columnIndex)
  {

    // Out-of-range column indexes give an empty header instead of throwing.
    if ((columnIndex < _columnNames.length) && (columnIndex >= 0))
    {
      return _columnNames[columnIndex];
    }
    else
    {
      return "";
    }
  }


  private Vector data;
  public EditTablesModel(Vector data)
  {
    this.setData(data);
  }
  /**
   * Stores the given Vector as the backing data and notifies listeners; a null Vector makes
   * getRowCount throw.
   */
  public void setData(Vector data)
  {
    this.data = data;
    fireTableDataChanged();
  }

  public int getColumnCount()
  {
    return this._columnNames.length;
  }

  public int getRowCount()
  {
    return this.data.size();
  }

  public Object getValueAt(int row, int column)
  {
    Table edt = (Table)this.data.elementAt(row);
    switch (column)
    {
      case 0:
        return edt.getLabel();
      case 1:
        // The location is looked up on each call; if the lookup returns null, getName throws
        // NullPointerException.
        return RestLogic.getInstance().getLocationById(edt.getIdLocatie()).getName();


    }
    return "";
  }
}
