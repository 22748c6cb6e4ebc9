/*
 * Table-model callbacks for an option list: every cell value is an empty string and no cell is
 * editable, because PanelCellRenderer draws each row from its bean rather than from the value;
 * setValueAt does nothing.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

class OptionTableModelInterface implements TmInterface
  {
  final OptionListPanel owner;
  OptionTableModelInterface(OptionListPanel owner)
    {
    this.owner = owner;
    }
  public Object getValueAt(int arg0, int arg1, Vector data)
    {
    MeniuriChooserBean bean = (MeniuriChooserBean)data.elementAt(arg0);
    return "";
    }
  public boolean isCellEditable(int row, int col)
    {
    return false;   
    }
  public void setValueAt(Object o, int row, int col, Vector data)
    {
    }
  }
