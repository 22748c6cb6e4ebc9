/*
 * Provides a drop-down multiple-selection box whose popup is a scrollable list of checkboxes, one
 * per ListData item in the inherited data collection. Each row shows its item's text and checked
 * flag. A space key, or a click near the left edge, flips the flag of the selected row directly on
 * its ListData. An optional CellRenderer can override row colours, and selectItem marks items by
 * name through the inherited setSelectedItem.
 */
package ro.ixsanix.utils.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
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

public class MultiboxList extends AbstractMultipleSelectionBox {

	/**
	 * Optional colour source; when null, rows keep the list's default and selection colours.
	 */
	private CellRenderer renderer;
	
	
	public MultiboxList(Collection data, int nrcolumns) {
		super(data, nrcolumns);
	}
	
	public void setCellRenderer(CellRenderer r) {
		this.renderer = r;
	}

	
	protected Component getPopupPanel() {
		JScrollPane scrool = new JScrollPane(new JCheckBoxList(data));
		scrool.setBorder(new LineBorder(Color.BLACK));
		return scrool;
	}
	
	/**
	 * Width follows this box's current width, and height is the rows' total height capped at 160
	 * px: rows spanning 40 px give 40, and 400 px give 160. An empty list gets null bounds from
	 * getCellBounds, so the fallback uses the full 160.
	 */
	protected Dimension getPopupSize(Component popupComp) {
		JCheckBoxList list = (JCheckBoxList)((JScrollPane)popupComp).getViewport().getView();
		int listSize = list.getModel().getSize();
		Rectangle r = list.getCellBounds(0, listSize - 1);
		if (r!=null) {
			int height = Math.min(160, r.height);
			r.setSize(getSize().width, height);
		} else r = new Rectangle(0, 0, getSize().width, 160);

		return new Dimension(r.width, r.height);
	}

	/**
	 * Every ListData whose wrapped object's text equals s, ignoring case, is passed on, so
	 * duplicates are all marked; other element types are skipped.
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
	
	
	public interface CellRenderer {
		Color getForeground(Object o);
		Color getBackground(Object o);		
	}
	
	public class JCheckBoxList extends JList {
		public JCheckBoxList(ListModel dataModel) {
			super(dataModel);
			init();
		}

		public JCheckBoxList(Object[] listData) {
			super(listData);
			init();
		}

		public JCheckBoxList(Vector listData) {
			super(listData);
			init();
		}

		public JCheckBoxList() {
			init();
		}

		public void init() {
			setCellRenderer(new CustomListRenderer());
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			addMouseListener(new CustomListToggleCheckbox());
			addKeyListener(new CustomListToggleCheckbox());
		}

		private class CustomListRenderer extends JCheckBox implements ListCellRenderer {

			public CustomListRenderer() {
				setHorizontalAlignment(JCheckBox.LEFT);
				setVerticalAlignment(SwingConstants.CENTER);
			}

			public Component getListCellRendererComponent(JList list, Object value, // value to display
					int index, // cell index
					boolean isSelected, // is the cell selected
					boolean cellHasFocus) { // the list and the cell have the focus

				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}

				// Each list value is expected to be a ListData; the cast fails on anything else.
				setText(value.toString());
				ListData ld = (ListData) value;
				setSelected(ld.isSelected());
				
				// Applied after the selection colours, so a non-null colour from the renderer wins
				// even on the selected row.
				if (renderer!=null) {
					Color f = renderer.getForeground(ld.getData());
					Color b = renderer.getBackground(ld.getData());
					if (f!=null) setForeground(f);
					if (b!=null) setBackground(b);
				}				

				return this;
			}
		}

		private class CustomListToggleCheckbox extends MouseAdapter implements KeyListener {

			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
			}

			public void keyTyped(KeyEvent ke) {
				if (' ' == ke.getKeyChar()) toggleCheckBox(ke, false);
			}

			public void mouseClicked(MouseEvent e) {
				// Only clicks less than 20 px from the list's left edge toggle; by the time
				// mouseClicked fires, the press has already made the clicked row the selection.
				if (e.getX() < 20) toggleCheckBox(e, true);
			}

			private void toggleCheckBox(AWTEvent e, boolean saveCurrent) {
				JList list = (JList) e.getSource();

				int index = list.getSelectedIndex();
				// With no selected row there is nothing to toggle.
				if (index < 0) return;

				ListData ld = (ListData) list.getModel().getElementAt(index);
				ld.setSelected(!ld.isSelected());
				// The flag lives on the model element, so a repaint is needed for the checkbox to
				// show the new state.
				list.repaint();

			}
		}
	}	
}
