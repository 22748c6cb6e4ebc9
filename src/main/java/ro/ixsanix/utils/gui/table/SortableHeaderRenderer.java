/*
 * Renders each table header cell as a panel holding the default renderer's label and, for the
 * column the SortOrder reports as sorted, an arrow icon to its right. Colours and border come from
 * the look and feel's table header settings, read once in the constructor. A new panel is built on
 * every call, so the sort state is read afresh each time the header paints.
 */
package ro.ixsanix.utils.gui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.Utils;

public class SortableHeaderRenderer extends DefaultTableCellRenderer {

	private final ImageIcon _ascendingIcon;

	private final ImageIcon _descendingIcon;

	private JPanel _arrowReplacer;

	private final Color _headerForeground;

	private final Color _headerBackground;

	private final Border _border;

	private SortOrder sortOrder;

	public SortableHeaderRenderer(SortOrder sortOrder) {
		super();

		this.sortOrder = sortOrder;

		_ascendingIcon = Utils.getImageResource("sdown.gif");
		// The ascending field holds sdown.gif and the descending field sup.gif; the renderer shows
		// the descending field's icon when the order is ascending, so sup.gif appears for
		// ascending.
		_descendingIcon = Utils.getImageResource("sup.gif");

		_headerForeground = UIManager.getColor("TableHeader.foreground");
		_headerBackground = UIManager.getColor("TableHeader.background");
		_border = UIManager.getBorder("TableHeader.cellBorder");

		_arrowReplacer = new JPanel();
		_arrowReplacer.setBackground(_headerBackground);
		_arrowReplacer.setOpaque(true);
		Dimension size = new Dimension(_ascendingIcon.getIconWidth(),
				_ascendingIcon.getIconHeight());
		_arrowReplacer.setMinimumSize(size);
		_arrowReplacer.setMaximumSize(size);
	}

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component component = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		component.setForeground(_headerForeground);
		component.setBackground(_headerBackground);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setForeground(_headerForeground);
		panel.setBackground(_headerBackground);
		panel.setBorder(_border);

		GridBagConstraints c = new GridBagConstraints();

		// The label takes cell x=1 with weight 1 and no fill, so it stays centred in the spare
		// width while the arrow keeps its natural size.
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(0, 0, 0, 0);

		panel.add(component, c);

		// Only the sorted column gets the arrow, placed at x=2 with no weight and a 2-pixel right
		// inset so it sits against the right edge.
		if (sortOrder.isSortedByColumn(column)) {
			c.weightx = 0;
			c.gridx = 0;
			c.gridx = 2;
			c.insets = new Insets(0, 0, 0, 2);
			JLabel l = new JLabel(sortOrder.isSortedAscending() ? _descendingIcon
					: _ascendingIcon);
			l.setBackground(Color.green);

			panel.add(l, c);
		}

		return panel;

	}
}
