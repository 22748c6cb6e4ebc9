/*
 * Adapts a Vector of FisePanelView rows to a read-only table. getValueAt maps columns 0 to 6 to
 * the getters getIdFisa, getClient, getDataS, getAuto, getNrAnvelope, getValoare and getStatus.
 * setValueAt ignores edits and isCellEditable always refuses them.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

// table model adapter
// ne-editabil
class FiseTableAdapter implements TmInterface
{

    final ListaFisePanel panel;

    FiseTableAdapter(ListaFisePanel panel)
    {
        this.panel = panel;
    }


    // modificare tabel - ne-editabil
    public void setValueAt(Object object, int row, int col, Vector data)
    {
    }

    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    public Object getValueAt(int row, int col, Vector data)
    {
        // Each element of data must be a FisePanelView; a row outside the vector makes elementAt
        // throw.
        FisePanelView fisa = (FisePanelView) data.elementAt(row);
        switch (col)
        {
            case 0:
                return (fisa.getIdFisa());
            case 1:
                return (fisa.getClient());
            case 2:
                return (fisa.getDataS());
            case 3:
                return (fisa.getAuto());
            case 4:
                return(fisa.getNrAnvelope());
            case 5:
                return (fisa.getValoare());
            case 6:
                return(fisa.getStatus());
        }
        // Any column outside 0 to 6 shows as an empty string instead of failing.
        return "";

    }
}
