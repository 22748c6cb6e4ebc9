/*
 * Acts on every row of the adaos panel's data vector at once, keeping panel.selectedItems in step
 * with each entry's flag. A mix of selected and unselected rows therefore ends up inverted rather
 * than all selected. The counter label is then set from the list size, and the whole table is
 * repainted.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.restaurant.AdaosReportEntry;

class SelectAllActionListener implements ActionListener
{
    final AdaosReportPanel panel;

    SelectAllActionListener(final AdaosReportPanel panel) { this.panel = panel; }

    public void actionPerformed(ActionEvent e)
    {
        // toggle the selection of every row; fire table changed event
        for (int ii = 0; ii < panel.data.size(); ii++)
        {
            AdaosReportEntry item = (AdaosReportEntry) panel.data.elementAt(ii);
            if (item.isSelected())
            {
                item.setSelected(false);
                panel.selectedItems.remove(item);
            }
            else
            {
                panel.selectedItems.add(item);
                item.setSelected(true);
            }
        }

        panel.selectateLabel.setText(panel.selectedItems.size() + "");
        panel.tm.fireTableDataChanged();
    }
}
