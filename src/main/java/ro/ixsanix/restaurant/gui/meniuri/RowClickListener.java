/*
 * Mouse handler on an option-list table: a press on any row selects that row's bean within its
 * group. A middle or right button press, or a click count of 2 or more, also calls
 * GuiUtilsRest.chooseModPreparare and stores the result as the bean's options text.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;

class RowClickListener extends MouseAdapter
  {
  final OptionListPanel owner;
  
  RowClickListener(OptionListPanel owner)
    {
    super();
    this.owner = owner;
    }
  @Override
  public void mousePressed(MouseEvent e) 
    {
    final int row = ((JTable)(e.getSource())).rowAtPoint(e.getPoint()); 
    // rowAtPoint returns -1 when the press is not over a row, so such presses are ignored.
    if (row == -1) return;
    
    MeniuriChooserBean bean =
      (MeniuriChooserBean)owner.getTm().getObjectAt(row);
    owner.selectBean(owner.options, bean);
    int modifiers = e.getModifiers();
    if (((modifiers & e.BUTTON2_MASK) > 0)
  		|| ((modifiers & e.BUTTON3_MASK) > 0)
  		|| (e.getClickCount()>=2))
      {
      // alegem modul de preparare
      String s = 
      	GuiUtilsRest.chooseModPreparare(bean.getIdProduct(),
          bean.getNumeProdus(),
          bean.getOptiuni());
      bean.setOptiuni(s);
      }
    // Fired on every handled press so the rows are redrawn with the new highlight and options
    // text.
    owner.getTm().fireTableDataChanged();
    }
  }
