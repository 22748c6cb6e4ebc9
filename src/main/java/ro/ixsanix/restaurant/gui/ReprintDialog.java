/*
 * Shows a grid of buttons, one per recent Order, each labelled with its table's full name and the
 * order's stop time, so a bill can be picked for reprinting. The constructor lays out and shows
 * the dialog in a single step. Each button's ReprintChooseListener receives this dialog together
 * with that order and its table.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ReprintDialog extends CenteredJDialog
{

    /**
     * Read through getSelected and getTable; display never assigns these fields, so they hold
     * whatever other package code sets, or null.
     */
    Order    selected;
    Table    table;

    /**
     * @return the selected
     */
    public Order getSelected()
    {
        return selected;
    }

    /**
     * @return the table
     */
    public Table getTable()
    {
        return table;
    }

    public ReprintDialog(int nrColumns, Vector list)
    {
        super("Retiparire note recente");
        display(list, nrColumns);
    }

    private void display(Vector list, int nrColumns)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(10, 10, 10, 10);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;

        // A zero-weight empty label that takes focus after pack, so no button starts out focused;
        // the buttons themselves are also made non-focusable.
        JLabel hidden = new JLabel("");

        add(hidden, gbc);
        gbc.weightx = 1;
        gbc.weighty = 1;

        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            Order order = (Order) iter.next();
            // This local table shadows the field, which the loop leaves unchanged; each order's
            // table id is resolved to a Table before its location-qualified name is built.
            Table table = RestLogic.getInstance().getTableById(order.getTable());
            String tableName = RestLogic.getInstance().getFullNameForTable(table.getLabel(), table.getIdLocatie());

            JButton button = new JButton("<html><center>" + tableName + "<br>"
                    + Formatters.TIME_FORMAT.format(order.getStopTime()) + "</center></html>");
            button.addActionListener(new ReprintChooseListener(this, order, table));
            button.setFocusable(false);
            add(button, gbc);

            // Starts a new row after nrColumns buttons: with 3 columns the fourth order lands at
            // gridx 0, gridy 1.
            gbc.gridx++;
            if (gbc.gridx == nrColumns)
            {
                gbc.gridx = 0;
                gbc.gridy++;
            }
        }

        pack();
        hidden.requestFocusInWindow();
        center(2.0, 2.0);
        setVisible(true);
    }
}
