/*
 * A list panel that shows the product and quantity of each sale in one order, whose id is fixed at
 * construction. Rows come from RestLogic.getSales and are rendered through DetaliiOrderTableModel,
 * and doStuff simply displays them.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class DetaliiOrder extends AbstractListPanel {

    private int idOrder;

    public DetaliiOrder(int idOrder) {
        this.idOrder = idOrder;
    }

    public AbstractTM buildTableModel() {
        tm = new AbstractTM(buildColumns(), buildTypes(), new DetaliiOrderTableModel(this));

        return tm;
    }

    public JPanel getBottomPanel() {
        return null;
    }

    public Vector buildData() {
        // Reloads the sales for idOrder on each call, passing a ScreenSaleInterface for the rows.
        return RestLogic.getInstance().getSales(idOrder, true, -1, new ScreenSaleInterface());
    }

    public String[] buildColumns() {
        return new String[]{
            LangRoAll.produs, LangRoAll.cantitate
        };
    }

    public Class[] buildTypes() {
        // Derives the types from buildColumns, so the number of columns and types always match,
        // all as String.
        return Utils.getStringClass(buildColumns().length);
    }

    public void doStuff() {
        display();
    }
}
