/*
 * Shows a drop-down box whose popup is a scrolling list of check boxes, one per ListData item in
 * the inherited data collection. The popup list works directly on those same ListData objects, so
 * a click, a space key press or selectItem flips their selected flags in place, and isAllSelected
 * reads them back. getPopupSize unwraps the scroll pane built by getPopupPanel, so the two must
 * keep that nesting in step.
 */
package ro.ixsanix.utils.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * A multiple selection box whose popup shows a list of check boxes from which items can be selected.
 */
public class MultiboxList extends AbstractMultipleSelectionBox {	
	/**
	 * Supplies optional per-item colors for the list cells; a null color keeps the default.
	 */
	public interface CellRenderer {
		Color getForeground( Object value );
		Color getBackground( Object value );
	}
	
	/**
	 * Optional per-row coloring, asked on every paint of a row; while null, every row keeps the
	 * list's normal colors.
	 */
	private CellRenderer cellRenderer;
	
	public MultiboxList( Collection data, int size ) {
		super( data, size );
	}
	
	public void setCellRenderer( CellRenderer cellRenderer ) {
		this.cellRenderer = cellRenderer;
	}

	/**
	 * Matches by the wrapped value's text, ignoring case, and hands the wrapped value rather than
	 * the ListData to setSelectedItem; there is no break, so duplicates such as "Ana" and "ANA"
	 * are both set, and elements that are not ListData are skipped.
	 */
	public void selectItem(String s, boolean selected) {
		Iterator it = data.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof ListData) {
				ListData d = (ListData) o;
				Object name = d.getData();
				if (name.toString().equalsIgnoreCase(s)) {
					setSelectedItem(name, selected);
				}
			}
		}
	}

	/**
	 * True when every item is checked, i.e. the selection does not filter anything out.
	 */
	public boolean isAllSelected() {
		for (Iterator it = data.iterator(); it.hasNext();) {
			ListData d = (ListData) it.next();
			if (!d.isSelected()) {
				return false;
			}
		}
		// An empty collection has no unchecked item, so it counts as all selected.
		return true;
	}

	protected Component getPopupPanel() {
		JScrollPane scrollPane = new JScrollPane( new JCheckBoxList( data ) );		
		scrollPane.setBorder( new LineBorder( Color.BLACK ) );
		
		return scrollPane;
	}
	
	protected Dimension getPopupSize( Component panel ) {		
		final JCheckBoxList list = (JCheckBoxList) ( (JScrollPane) panel ).getViewport().getView();
    	final int last = list.getModel().getSize() - 1;
    	// Union of all row rectangles; for an empty model last is -1, an invalid range for which
    	// JList answers null.
    	java.awt.Rectangle bounds = list.getCellBounds( 0, last );
    	
    	// height is capped at 160 pixels
    	if ( bounds != null ) {
    		// Example: 12 rows of 18 pixels give 216, reduced to 160 so the scroll pane scrolls;
    		// the width always follows the box itself.
    		int height = Math.min( 160, bounds.height );
    		bounds.setSize( getSize().width, height );
    	} else {
    		bounds = new Rectangle( 0, 0, getSize().width, 160 );
    	}
		return new Dimension( bounds.width, bounds.height );
	}
	
	public class JCheckBoxList extends JList {
		public JCheckBoxList( ListModel listmodel ) {
			super( listmodel );
			init();
		}

		public JCheckBoxList( Object aobj[] ) {
			super( aobj );
			init();
		}

		public JCheckBoxList( Vector vector ) {
			super( vector );
			init();
		}

		public JCheckBoxList() {
			init();
		}

		/**
		 * Every constructor ends here; single selection matters because a toggle acts on the one
		 * selected index.
		 */
		public void init() {
			setCellRenderer( new CustomListRenderer() );
			setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			addMouseListener( new CustomListToggleCheckbox() );
			addKeyListener( new CustomListToggleCheckbox() );
		}

		/**
		 * One check box instance paints every row, so each call resets both colors before the
		 * optional overrides, or one row's custom colors would carry into the next.
		 */
		private final class CustomListRenderer extends JCheckBox implements
			ListCellRenderer {
			public CustomListRenderer() {
				setHorizontalAlignment(SwingConstants.LEFT);
				setVerticalAlignment(SwingConstants.CENTER);
			}

			public final java.awt.Component getListCellRendererComponent(
				final JList list, final java.lang.Object value,
				final int index, final boolean isSelected,
				final boolean cellHasFocus ) {
				if ( isSelected ) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}

				setText(value.toString());
				final ListData dataItem = ( ListData ) value;
				setSelected( dataItem.isSelected() );
				
				if ( cellRenderer != null ) {
					Color fColor = cellRenderer.getForeground( dataItem.getData() );
					Color bColor = cellRenderer.getBackground( dataItem.getData() );
					
					if ( fColor != null ) {
						setForeground( fColor );
					}
					
					if ( bColor != null ) {
						setBackground( bColor );
					}
				}

				return this;
			}
		}

		private final class CustomListToggleCheckbox extends java.awt.event.MouseAdapter
			implements KeyListener {
			public final void keyReleased(final KeyEvent event) {
			}

			public final void keyPressed(final KeyEvent event) {
			}

			public final void keyTyped(final KeyEvent event) {
				if (' ' == event.getKeyChar()) {
					toggleSelection( event );
				}
			}

			public final void mouseClicked(final MouseEvent event) {
				// only clicks on the check box area toggle the item
				if ( event.getX() < 20 ) {
					toggleSelection( event );
				}
			}

			/**
			 * Toggles the selection state of the currently selected list item.
			 */
			private void toggleSelection( AWTEvent event  ) {
				final JList list = (JList) event.getSource();
				final int idx = list.getSelectedIndex();

				// No row is selected yet, for example in an empty list.
				if ( idx < 0 ) {
					return;
				}
				
				final ListModel model = list.getModel();
				final ListData item = (ListData) model.getElementAt(idx);
				item.setSelected(!item.isSelected());

				// The ListData changes without the model firing any event, so the list is
				// repainted by hand to show the new check mark.
				list.repaint();
			}
		}
	}
}
