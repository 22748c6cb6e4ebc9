/*
 * Handles presses on the adaos table. A left-button press toggles the row's entry in the panel's
 * selectedItems list, flips its selected flag and refreshes the selection counter. Any other press
 * opens a single-item popup whose action checks the entry's stock through CheckStockListener.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.utils.multilang.LangRoAll;

class AdaosTableMouseListener implements MouseListener
{
    final AdaosReportPanel report;
    final JPanel panel;

    AdaosTableMouseListener(final AdaosReportPanel report, JPanel panel)
    {
        this.report = report;
        this.panel = panel;
    }

    public void mouseClicked(MouseEvent e)
    {

    }

    public void mousePressed(MouseEvent e)
    {
        JTable table = (JTable) e.getSource();
        Point p = e.getPoint();
        int row = table.rowAtPoint(p);
        // A press below the last row gives -1 and is ignored.
        if (row == -1)
            return;

        // The view row index is used directly as the model index.
        AdaosReportEntry object = (AdaosReportEntry) report.tm.getObjectAt(row);
        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0)
        {
            // toggle the object's selection
            if (!object.isSelected())
                report.selectedItems.add(object);
            else
                report.selectedItems.remove(object);

            // The flag is flipped only after the list is updated, because the branch above decides
            // between add and remove from the old flag.
            object.setSelected(!object.isSelected());
            report.tm.fireTableRowsUpdated(row, row);
            report.selectateLabel.setText(report.selectedItems.size()+"");
            return;
        }

        JPopupMenu menu = new JPopupMenu();
        JMenuItem verificaStoc = new JMenuItem(LangRoAll.verifica);
        menu.add(verificaStoc);

        // The listener gets this object so it can use its panel as the dialog parent, and it gets
        // the menu so it can hide it after a successful check.
        verificaStoc.addActionListener(new CheckStockListener(this, object, menu));

        menu.setInvoker(report.table);
        menu.show(e.getComponent(), e.getX(), e.getY());
    }

    public void mouseReleased(MouseEvent e)
    {

    }

    public void mouseEntered(MouseEvent e)
    {

    }

    public void mouseExited(MouseEvent e)
    {

    }
}
