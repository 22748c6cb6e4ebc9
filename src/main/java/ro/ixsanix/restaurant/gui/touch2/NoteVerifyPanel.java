/*
 * Read-only list of an order's sales, reached through the listener's TouchOrder2. It uses
 * MouseOrderTableModel's column names and types, and renders every cell as HTML with a larger font
 * taken from the order's config.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.orders.MouseOrderTableModel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

//------------------------------------------------------------------------------------------------------------------------------
class NoteVerifyPanel extends AbstractListPanel
{
    final NoteVerifyListener listener;

    NoteVerifyPanel( NoteVerifyListener listener )
    {
        super();
        this.listener = listener;
    }

    public AbstractTM buildTableModel()
    {
        // Each row holds a Sale. Column 0 shows the product name, column 1 the quantity and column
        // 2 the total with two decimals; any other column gets an empty string.
        tm = new AbstractTM( buildColumns(), buildTypes(),
                            new TmInterface()
                            {
                                public Object getValueAt( int rowIndex, int colIndex, Vector dataVector )
                                {
                                    Sale sale = (Sale) dataVector.elementAt( rowIndex );
                                    String res = "";

                                    switch( colIndex )
                                    {
                                        case 0:
                                            res = sale.getProductName();
                                            String modP = sale.getModPreparare();
                                            // The preparation mode is appended only when
                                            // Validators.correctString accepts it. Example: name
                                            // "Soup" with mode "hot" gives "Soup (hot)".
                                            if( ro.ixsanix.utils.gui.Validators.correctString(modP) )
                                                res+=" ("+modP+")";
                                            break;
                                        case 1:
                                            // Appending to the empty string turns the numeric
                                            // quantity into text, for example 2 becomes "2".
                                            res += sale.getQuantity();
                                            break;
                                        case 2:
                                            res += Utils.getString2Decimals( sale.getTotal() );
                                            break;
                                    }
                                    // The font size is a relative HTML increase. With a config
                                    // value of 2, the cell becomes <html><font
                                    // size="+2">…</font></html>.
                                    return "<html><font size=\"+"+listener.order.config.mouseProductsIncreaseSize+"\">"+res+"</font></html>";
                                }

                                public boolean isCellEditable( int rowIndex, int colIndex )
                                {
                                    // Every cell is read-only, and setValueAt below ignores
                                    // writes.
                                    return false;
                                }
                                public void setValueAt( Object obj, int rowIndex, int colIndex, Vector dataVector )
                                {
                                }
                            } );
        return tm;
    }

    public JPanel getBottomPanel()
    {
        // Null: the panel has no bottom area.
        return null;
    }

    public Vector buildData()
    {
        // Sales are read from the order's table model when the panel is built, not copied at
        // dialog-open time by this class.
        return listener.order.orderTm.getAllSales();
    }

    public String[] buildColumns()
    {
        return MouseOrderTableModel._columnNames;
    }

    public Class[] buildTypes()
    {
        return MouseOrderTableModel._columnTypes;
    }

    public void doStuff()
    {
        display();
        // Row height is adjusted to the touch font size after display, so the rows fit the
        // enlarged HTML text.
        GuiUtils.updateJTableRowSize(table,listener.order.config.touchTableFontSize);
    }
}
