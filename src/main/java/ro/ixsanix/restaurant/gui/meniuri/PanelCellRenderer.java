/*
 * Renders each option-list row by fetching the bean at that row from the list's table model and
 * returning the panel built by MeniuriChoosePanel.getPanelForTable, ignoring the cell value.
 */
package ro.ixsanix.restaurant.gui.meniuri;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

class PanelCellRenderer extends DefaultTableCellRenderer
  {
  final AbstractListPanel listPanel;
  final MeniuriChoosePanel panel;
	PanelCellRenderer(MeniuriChoosePanel panel,
			AbstractListPanel listPanel)
    {
    super();
		this.panel = panel;
    this.listPanel = listPanel;
    }
  @Override
  public Component getTableCellRendererComponent(JTable table, 
    Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
    // The superclass call still runs, but the label it returns is discarded.
    super.getTableCellRendererComponent(table, value, isSelected,
        hasFocus, row, column);
    
    MeniuriChooserBean bean =
      (MeniuriChooserBean)listPanel.getTm().getObjectAt(row);
    return panel.getPanelForTable(bean);
    }
  }
