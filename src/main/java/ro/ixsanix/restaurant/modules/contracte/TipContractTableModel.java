/*
 * Supplies read-only cell values for the TipContractePanel contract type table. Each row is the
 * TipContract at that index of the given vector, and the column number picks the field shown. No
 * cell is editable, and setValueAt ignores the values it receives.
 */
package ro.ixsanix.restaurant.modules.contracte;

import java.util.Vector;

import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.table.TmInterface;

class TipContractTableModel implements TmInterface {
    final TipContractePanel tipContractePanel;

    TipContractTableModel(TipContractePanel tipContractePanel) {
        this.tipContractePanel = tipContractePanel;
    }

    public void setValueAt(Object o, int i, int i1, Vector objects) {
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }

    public Object getValueAt(int row, int column, Vector objects) {
        TipContract tipContract = (TipContract) objects.elementAt(row);
        // Columns 0 to 5 map to name, period, product name, session count, renew and graced. Every
        // value except the name and product name is turned into text with + "", so a period of 30
        // shows as "30".
        if (0 == column) {
            return tipContract.getNume();
        }
        if (1 == column) {
            return tipContract.getPerioada() + "";
        }
        if (2 == column) {
            // Looks up the product name on each render; a product missing from the
            // nomenclature shows as an empty name.
            if (NomeclaturaLogic.getInstance().getProductById(tipContract.getIdProdus()) == null) {
                return "";
            }
            return NomeclaturaLogic.getInstance().getProductById(tipContract.getIdProdus()).getName();
        }
        if (3 == column) {
            return tipContract.getNrSedinte() + "";
        }
        if (4 == column) {
            return tipContract.getRenew() + "";
        }
        if (5 == column) {
            return tipContract.getGraced() + "";
        }
        // Any column outside 0 to 5 yields null.
        return null;
    }
}
