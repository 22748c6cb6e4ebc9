/*
 * Offers a grid of buttons, one per recent order, each labelled with the full name of the order's
 * table and its stop time, so one order can be picked for reprinting. RestLogic resolves the table
 * and its full name for every order while the buttons are built. A click stores both the order and
 * its table and disposes the dialog; getSelected and getTable return null if no button was
 * clicked.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.CenteredJDialog;

public class ReprintDialog extends CenteredJDialog 
{
	
    private Order selected;
	private Table table;

    public ReprintDialog(final int cellsPerRow, final Vector orders)
    {
        super("Retiparire note recente");
        display(orders, cellsPerRow);
    }

    private void display(final Vector orders, final int cellsPerRow)
	{
        this.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(10, 10, 10, 10);

        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;

        JLabel title = new JLabel("");
        this.add(title, c);

        c.weightx = 1.0;
        c.weighty = 1.0;

        for (Iterator it = orders.iterator(); it.hasNext();)
		{
				final Order order = (Order) it.next();

				// The table is resolved while building, not on click, so the listener can hand
				// back this same Table object together with the order.
				final Table t = RestLogic.getInstance().getTableById(order.getTable());
				String name = RestLogic.getInstance().getFullNameForTable(t.getLabel(), t.getIdLocatie());  

                // The HTML wrapper makes the caption two centered lines: table name above the stop
                // time.
                JButton but = new JButton("<html><center>" + name + "<br>" + Formatters.TIME_FORMAT.format(order.getStopTime()) + "</center></html>");

                but.addActionListener(new ActionListener()
                {

                    public void actionPerformed(ActionEvent e)
                    {
                        selected = order;
						table = t;
                        dispose();
                    }
                });

				// Buttons take no focus, so the focus request after packing goes to the empty
				// title label.
				but.setFocusable(false);
                this.add(but, c);

				// Wrapping example: with cellsPerRow 4, the fifth order starts row 1 at column 0.
				c.gridx++;

				if (c.gridx == cellsPerRow)
				{
					c.gridx = 0;
					c.gridy++;
				}
        }

        this.pack();

        title.requestFocusInWindow();

        this.center(2, 2);

        this.setVisible(true);	
    }

	public Order getSelected()
	{
		return selected;
	}

	public Table getTable()
	{
		return table;
	}

    
}
