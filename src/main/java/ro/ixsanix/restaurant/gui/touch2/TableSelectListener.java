/*
 * Moves the order screen to a chosen table. The switch is refused while preSales holds unmarked
 * products, and a table whose open order belongs to another waiter cannot be taken. Otherwise the
 * table is set with its waiter and open order, or, when none is open, with the current waiter and
 * no order.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class TableSelectListener implements ActionListener 
{
    final TouchOrder2 order;
    final Component component;
    final Table table;
    
    TableSelectListener(TouchOrder2 order, Component component, 
    Table table)
    {
        this.order = order;
        this.component = component;
        this.table = table;
    }
    
    public void actionPerformed(ActionEvent evt) 
    {
        User waiter;
        // On refusal, every client index is selected and the first tab is shown before returning.
        if(order.preSales.size() > 0) 
        {
            DialogUtils.errorDialog(component, LangRoAll.existaProdNemarcate, 
            LangRoAll.marcatiSauStergeti);
            order.selectAllClientIndex();
            order.tabs.setSelectedIndex(0);
            return;
        }
        Order order1 = RestLogic.getInstance().getOpenOrderAtTable(table);
        if(order1 != null) 
        {
            waiter = UsersLogic.getInstance().getUserById(order1.getUser());
            // Waiters are compared by id. When they match, the stored waiter and the open order
            // are passed to setTable.
            if(waiter.getId() != order.waiter.getId()) 
            {
                DialogUtils.errorDialog(component, LangRoAll.comandaDejaDeschisaDeAlt, 
                LangRoAll.nuPotContinua);
                return;
            }
            order.setTable(table, waiter, order1);
        }
        else
            order.setTable(table,order.waiter,null);
    }
    
}
