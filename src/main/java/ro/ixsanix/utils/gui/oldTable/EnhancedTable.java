/*
 * Displays a table model in a single-selection JTable whose header sorts by column. A click on a
 * header cell asks EnhancedTableModel to sort by that column and then repaints the header. The
 * header renderer asks the same model which column is sorted and in which direction, and draws the
 * matching arrow icon beside the title. Sort state lives only in the model, so the click listener
 * and the renderer stay in step only through it.
 */
package ro.ixsanix.utils.gui.oldTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import ro.ixsanix.utils.gui.EnhancedTableModel;

/**
 * This class has minimal table functionality with possibility to switch
 * between sort directions when clicking header cells.
 *
 * The following effects have been added to the table:
 *      - row selection (single click) allows only one row selection
 *      - column headers shoud be clicked once to sort ascending (classic
 *        sorting semantics).
 */
public class EnhancedTable extends JTable {
    /**
     * Same object passed to super, kept with its own type for the sortByColumn, isSortedByColumn
     * and isSortedAscending calls.
     */
    private EnhancedTableModel _valuesTableModel = null;

    public EnhancedTable(EnhancedTableModel tableModel) {
        super(tableModel);

        _valuesTableModel = tableModel;

        initComponents();
    }

    private final void initComponents() {
        // add selection mode
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JTableHeader header = getTableHeader();
        header.setDefaultRenderer(new HeaderRenderer());
        // Without column reordering, the view index from getColumnIndexAtX matches the model
        // column handed to sortByColumn.
        header.setReorderingAllowed(false);
        header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The index is -1 when the click falls right of the last column, and such clicks
                // are ignored.
                int columnIndex = getTableHeader().getColumnModel().getColumnIndexAtX(e.getX());
                // Only the first click of a multi-click counts, so a double click sorts once
                // because its second event has count 2.
                if (e.getClickCount() == 1 && columnIndex != -1) {
                    _valuesTableModel.sortByColumn(columnIndex);
                    // The repaint makes every header cell render again, moving the arrow to the
                    // newly sorted column and direction.
                    getTableHeader().repaint();
                }
            }
        });
    }

    private class HeaderRenderer extends DefaultTableCellRenderer {

        /**
         * Icons are loaded from the system class path once per renderer.
         */
        private final ImageIcon _ascendingIcon = new ImageIcon(ClassLoader.getSystemResource("images/sdown.gif"));
        private final ImageIcon _descendingIcon = new ImageIcon(ClassLoader.getSystemResource("images/sup.gif"));
        /**
         * An empty panel with the icon's size, placed left of the title so the title stays
         * centered against the arrow on the right.
         */
        private JPanel _arrowReplacer;
        private final Color _headerForeground = UIManager.getColor("TableHeader.foreground");
        private final Color _headerBackground = UIManager.getColor("TableHeader.background");
        private final Border _border = UIManager.getBorder("TableHeader.cellBorder");

        public HeaderRenderer() {
            super();
            _arrowReplacer = new JPanel();
            _arrowReplacer.setBackground(_headerBackground);
            _arrowReplacer.setOpaque(true);
            Dimension size = new Dimension(_ascendingIcon.getIconWidth(), _ascendingIcon.getIconHeight());
            _arrowReplacer.setMinimumSize(size);
            _arrowReplacer.setMaximumSize(size);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // super formats the label text from value; the label is then wrapped in a panel that
            // carries the header colors and border.
            Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            component.setForeground(_headerForeground);
            component.setBackground(_headerBackground);

            JPanel panel = new JPanel(new GridBagLayout());
            panel.setForeground(_headerForeground);
            panel.setBackground(_headerBackground);
            panel.setBorder(_border);

            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 1; c.gridy = 0;
            // weightx 1 with fill NONE gives the label all the spare width while keeping its
            // natural size, so it sits centered.
            c.weightx = 1.0; c.weighty = 0;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(0, 0, 0, 0);
            panel.add(component, c);

            // Only the sorted column gets the spacer and arrow; other headers show just the title.
            if (_valuesTableModel.isSortedByColumn(column)) {
                c.weightx = 0;
                c.gridx = 0; c.insets = new Insets(0, 2, 0, 0);
                _arrowReplacer.setBackground(Color.blue);
                panel.add(_arrowReplacer, c);
                c.gridx = 2; c.insets = new Insets(0, 0, 0, 2);
                JLabel l = new JLabel(_valuesTableModel.isSortedAscending() ? _ascendingIcon : _descendingIcon);
                l.setBackground(Color.green);
                panel.add(l, c);
            }

            return panel;
        }
    }
}
