/*
 * Connects the diagram editor to the tables of the panel's current location; every lookup is by
 * name within panel.locatieCurenta. A push selects the table on the parent. Add, rename and delete
 * requests are checked against the stored tables and then applied through panel.logic.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Frame;

import javax.swing.JFrame;

import ro.ixsanix.gef.DBbridge;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;

class TableDmiHandler implements DBbridge 
{
    final LocationPanel2 panel;
    
    TableDmiHandler(LocationPanel2 panel)
    {
        this.panel = panel;
    }
    
    public void buttonPush(String name) {
        Table table = panel.logic.getTableByLocatieAndName(panel.locatieCurenta, name);
        panel.parent.tableSelected(table);
    }

    /**
     * Deletes the table itself when it has no open order, then returns true. A table with an open
     * order is kept and false is returned. An unknown name returns true.
     */
    public boolean canDelete(String label) {
        Table table = panel.logic.getTableByLocatieAndName(panel.locatieCurenta, label);
        if(table != null) {
            Order order = panel.logic.getOpenOrderAtTable(table);
            if(order == null) {
                panel.logic.deleteTable(table);
                return true;
            } else {
                return false;
            }               
        } else {
            return true;                
        }
    }

    /**
     * The label follows the same rules as location names: it must pass correctString and survive
     * XML escaping unchanged ignoring case. It must also not already exist at the current
     * location. The third argument is passed to newTable as the table's level.
     */
    public boolean add(String label, int site, int level, boolean isMaster, String tag) {
        if(!Validators.correctString(label)) return false;
        if(!label.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(label))) return false;
        Table table = panel.logic.getTableByLocatieAndName(panel.locatieCurenta, label);
        if(table != null) {
            return false;
        } else {
            panel.logic.newTable(label, level, isMaster, tag, panel.locatieCurenta);
            return true;
        }
    }

    /**
     * The new name is accepted when it equals the old one or is free at this location. Both the
     * in-memory Table label and the stored record, with site, isMaster and tag, are updated. It
     * returns false when the old table is not found.
     */
    public boolean canModify(String label, String newlabel, int site, boolean isMaster, String tag) {
        if(!Validators.correctString(newlabel)) return false;
        if(!newlabel.equalsIgnoreCase(TextUtils.escapeForXMLStripQuote(newlabel))) return false;
        if(newlabel.equals(label) || panel.logic.getTableByLocatieAndName(panel.locatieCurenta, newlabel) == null) {
            Table oldTable = panel.logic.getTableByLocatieAndName(panel.locatieCurenta, label);
            if(oldTable != null) {
                oldTable.setLabel(newlabel);
                panel.logic.updateTable(newlabel, site, isMaster, tag, oldTable.getId());
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public JFrame getCurrentFrame() {
        return GuiUtils.currentFrame;
    }

    public JFrame getMainFrame() {
        return getCurrentFrame();
    }

}
