/*
 * Dialog for moving sales between the open orders of two tables: the left grid shows the source
 * table's sales and the right grid the destination's. Each grid is paired with its AbstractTM in
 * tmHash and with its latest sales vector in salesHash. refresh rereads both open orders and fills
 * both maps. ">>" moves every left sale to the destination, "<<" moves every right sale to the
 * source, and each listener calls refresh afterwards. The constructor builds the dialog and shows
 * it, with setVisible as the last step of display.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.CenteredJDialog;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class TransferDialog extends CenteredJDialog {
    RestLogic logic;
    Table source, dest;
    /**
     * Maps each JTable to the Vector of sales last loaded into it; the transfer listeners read
     * their side's sales from here.
     */
    Hashtable salesHash = new Hashtable();
    /**
     * Maps each JTable to the AbstractTM it was built with, so refresh can reach that model
     * directly.
     */
    private Hashtable tmHash = new Hashtable();

    JTable leftTable;
    JTable rightTable;

    public TransferDialog(RestLogic logic, Table source, Table dest) {
        super("Transfer " + source + " -> " + dest);
        this.logic = logic;
        this.source = source;
        this.dest = dest;

        display();
    }

    private void display() {

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        c.gridx = 0;
        c.gridy = 0;
        // Both grids must exist before refresh runs at the end of display, since refresh looks
        // each one up in both maps.
        leftTable = getTableWithButtons(source, dest);
        add(new JScrollPane(leftTable), c);

        c.gridx++;
        rightTable = getTableWithButtons(dest, source);
        add(new JScrollPane(rightTable), c);

        c.gridy++;
        c.gridx = 0;
        JButton button;

        // ">>" sends the left grid's sales from the source to the destination; "<<" below sends
        // the right grid's sales back.
        button = new JButton(">>");
        button.addActionListener(new TransferLeftListener(this));
        add(button, c);
        c.gridx++;

        button = new JButton("<<");
        button.addActionListener(new TransferRightListener(this));
        add(button, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 2;
        button = new JButton("OK");
        button.addActionListener(new CloseTransferListener(this));
        button.setForeground(Color.RED);
        add(button, c);

        // refresh runs before pack, so the grids already hold their rows when pack sizes the
        // dialog.
        refresh();
        pack();
        center(2, 2);
        setVisible(true);
    }

    /**
     * who is the table whose sales this grid shows and other is the opposite table; both go to
     * TransferSaleMouseListener in that order.
     */
    private JTable getTableWithButtons(Table who, Table other) {

        String[] headers = {LangRoAll.produs, LangRoAll.cantitate};
        Class[] cast = {String.class, String.class};
        AbstractTM ret = new AbstractTM(headers, cast, new TransferSalesTableModel(this));
        JTable table = new JTable(ret);

        // Registering the model under its table is what lets refresh find the model later.
        tmHash.put(table, ret);

        table.addMouseListener(new TransferSaleMouseListener(this, table, who, other));
        // Row height follows the configured touch-table font size.
        GuiUtils.updateJTableRowSize(table, VpConfig.getInstance().touchTableFontSize);

        return table;
    }

    /**
     * Reloads both sides from the logic: for each table it fetches the sales of its open order,
     * stores them in salesHash under that table's grid and pushes them to the grid's model. It
     * expects both tables to have an open order when it is called.
     */
    final void refresh() {

        Order sourceOpenOrder = logic.getOpenOrderAtTable(source);
        Vector sourceSales = logic.getSales(sourceOpenOrder.getId(), false, -1, new ScreenSaleInterface());
        salesHash.put(leftTable, sourceSales);
        ((AbstractTM) tmHash.get(leftTable)).refresh(sourceSales);

        Order destOpenOrder = logic.getOpenOrderAtTable(dest);
        Vector destSales = logic.getSales(destOpenOrder.getId(), false, -1, new ScreenSaleInterface());
        salesHash.put(rightTable, destSales);
        ((AbstractTM) tmHash.get(rightTable)).refresh(destSales);
    }
}
