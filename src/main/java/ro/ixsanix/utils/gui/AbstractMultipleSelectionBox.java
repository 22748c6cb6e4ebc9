package ro.ixsanix.utils.gui;

import com.l2fprod.gui.border.LineBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Drop-down with checkable items: a read-only text field shows the selected items and a toggle
 * button opens a popup supplied by the subclass.
 */
public abstract class AbstractMultipleSelectionBox extends JPanel {

	public static final Border DEFAULT_POPUP_BORDER = new LineBorder(Color.BLACK);

	// coloanele pentru desimile din filtru
	protected Vector data;

	private JTextField textField;

	private JToggleButton toggleButton;

	private JDialog popupDialog;

	private Vector listeners = new Vector();

	public AbstractMultipleSelectionBox(Collection data, int size) {
		// data must be built before doStuff, because the text field's initial text comes from
		// toString over data.
		this.data = buildData(data);
		this.doStuff(size);
		this.display();
	}

	protected void doStuff(int size) {

		textField = new JTextField(this.toString(), size);
		textField.setEditable(false);
		// Draws a down arrow in a triangle between quarter points: a 40x20 button gives corners
		// (10,5), (20,15), (30,5).
		toggleButton = new JToggleButton(".") {
			protected final void paintChildren(Graphics g) {
				super.paintChildren(g);
				Dimension d = getSize();
				float bx = d.width / 4;
				float by = d.height / 4;
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
				// sageata in jos
				g2.fillPolygon(new int[] { (int) bx, (int) (bx * 2),
						(int) (bx * 3) }, new int[] { (int) by,
						(int) (by * 3), (int) by }, 3);
			}
		};

		toggleButton.setBorderPainted(false);
		toggleButton.setFocusable(false);

		ActionListener popupListener = new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// Each opening creates a fresh dialog; getDialog may return null when the root is
				// neither a Frame nor a Dialog, and the next click then tries again.
				if (popupDialog == null || !popupDialog.isVisible()) {
					popupDialog = getDialog();
				} else {
					hidePopup();
				}
			}
		};

		toggleButton.addActionListener(popupListener);

		textField.addMouseListener(new MouseAdapter() {
			public final void mousePressed(MouseEvent e) {
				toggleButton.setSelected(true);
				// Passing null is fine here since the listener never reads the event.
				popupListener.actionPerformed(null);
			}
		});

	}

	protected void display() {
		setLayout(new GridBagLayout());
		setBorder(textField.getBorder());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(textField, gbc);

		gbc.weightx = 0;
		gbc.gridx++;
		add(toggleButton, gbc);

	}

	/**
	 * Return the desire width and height of the popup window that contains the
	 * dropdown list. Suclasses must implement this method to control the popup
	 * window's display.
	 * 
	 * @return the Dimension of the popup window
	 */
	protected abstract Dimension getPopupSize(Component popup);

	/**
	 * Return the popup Component that provides the popup functionality.
	 * 
	 * @return the popup Component
	 */
	protected abstract Component getPopupPanel();

	public void refresh(Collection data) {
		// The new wrapper list is built before clearing so the data Vector instance held by
		// subclasses stays the same; all previous selections are lost.
		Vector c = buildData(data);
		this.data.clear();
		this.data.addAll(c);
		hidePopup();
		updateText();
	}

	public Vector getSelectedItems() {
		Vector result = new Vector();
		for (Iterator it = data.iterator(); it.hasNext();) {
			ListData ld = (ListData) it.next();
			if (ld.isSelected()) {
				result.add(ld.getData());
			}
		}
		return result;
	}

	public void removeItem(Object item) {
		for (Iterator it = data.iterator(); it.hasNext();) {
			Object data = it.next();
			Object value = ((ListData) data).getData();
			// Matches either the ListData wrapper itself or the object it wraps.
			if (data.equals(item) || (value == null ? item == null : value.equals(item))) {
				it.remove();
			}
		}
	}

	public void removeAllItems() {
		// Does not hide the popup or refresh the text field.
		data.removeAllElements();
	}

	public void addItemListener(ItemListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void removeListener(ItemListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	/**
	 * Every matching entry is changed, and each change notifies listeners and rewrites the text,
	 * even if the state did not change.
	 */
	public void setSelectedItem(Object item, boolean state) {
		for (Iterator it = data.iterator(); it.hasNext();) {
			ListData dataItem = (ListData) it.next();
			Object data = dataItem.getData();
			if (data == null) {
				if (item == null) {
					dataItem.setSelected(state);
				}
			} else {
				if (data.equals(item)) {
					dataItem.setSelected(state);
				}
			}
		}
	}

	public void setSelectedItems(Collection items, boolean state) {
		for (Iterator it = items.iterator(); it.hasNext();) {
			Object item = it.next();
			this.setSelectedItem(item, state);
		}
	}

	public void hidePopup() {
		if (popupDialog != null) {
			popupDialog.dispose();
			popupDialog = null;
		}
	}

	protected Vector buildData(Collection data2) {
		Vector c = new Vector();
		if (data2 != null) {
			for (Iterator it = data2.iterator(); it.hasNext();) {
				ListData newField = new ListData();
				newField.setData(it.next());
				c.add(newField);
			}
		}

		return c;
	}

	private JPanel getPanel() {
		return this;
	}

	protected String getDelemeter() {
		return ",";
	}

	private void updateText() {
		textField.setText(this.toString());
	}

	/**
	 * The event source is a dummy ItemSelectable with no selection; listeners should read the item
	 * and state change only.
	 */
	protected void notifyListeners(Object data, int type) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			ItemListener listener = (ItemListener) it.next();

			listener.itemStateChanged(new ItemEvent(new ItemSelectable() {

				public void addItemListener(ItemListener l) {
				}

				public Object[] getSelectedObjects() {
					return new Object[0];
				}

				public void removeItemListener(ItemListener l) {
				}

			}, 0, data, type));
		}
	}


	/**
	 * Every selected item is followed by the delimiter, so a trailing comma remains, e.g. "a,b,";
	 * with nothing selected the text is empty.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = data.iterator(); it.hasNext();) {
			ListData ld = (ListData) it.next();
			if (ld.isSelected()) {
				sb.append(ld.getData());
				sb.append(getDelemeter());
			}
		}
		return sb.toString();
	}

	/**
	 * Creates the popup dialog, owned by the root window of this component.
	 * 
	 * @return The popup dialog, or null if the root is neither a Frame nor a Dialog
	 */
	protected final JDialog getDialog() {
		Component parentComponent = SwingUtilities.getRoot(this);

		if (parentComponent instanceof Frame) {
			return new CustomDialog((Frame) parentComponent, false, this, "");
		} else if (parentComponent instanceof Dialog) {
			return new CustomDialog((Dialog) parentComponent, false, this, "");
		} else {
			return null;
		}
	}

	/**
	 * Undecorated GenericDialog that shows the popup panel below the text field.
	 */
	public class CustomDialog extends GenericDialog {

		private Component popupPanel;

		public CustomDialog(Frame parent, boolean modal, Component popupPanel,
				String title) {
			super(modal, parent, title);
			this.setUndecorated(true);
			this.doStuff();
			initialize(popupPanel);
		}

		public CustomDialog(Dialog parent, boolean modal, Component popupPanel,
				String title) {
			super(modal, parent, title);
			this.setUndecorated(true);
			this.doStuff();
			initialize(popupPanel);
		}

		/**
		 * Sets the size of the popup, places it below the text panel, and
		 * displays it. The popup is hidden when it loses focus.
		 */
		protected void initialize(Component popupPanel) {
			this.setResizable(false);
			// this.popupPanel is already set by doStuff, which the constructors run first; the
			// parameter is not used.
			this.setSize(getPopupSize(this.popupPanel));
			JPanel panel = getPanel();
			Dimension d = panel.getSize();
			// getLocationOnScreen needs this panel to be showing, or it throws.
			Point p = panel.getLocationOnScreen();
			this.setLocation(new Point(p.x, p.y + d.height));

			this.setVisible(true);

			// The focus listener is added after setVisible, so the popup closes as soon as focus
			// leaves it.
			this.addWindowFocusListener(new WindowFocusListener() {
				public void windowGainedFocus(WindowEvent arg0) {
				}

				public void windowLostFocus(WindowEvent arg0) {
					hidePopup();
				}

			});
		}

		/**
		 * Constructs the compnonent.
		 */
		protected void doStuff() {
			this.setLayout(new GridBagLayout());

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.gridx = 0;
			gbc.gridy = 0;

			popupPanel = getPopupPanel();

			add(popupPanel, gbc);
		}

		public void dispose() {
			super.dispose();
			// Keeps the toggle button in step when the popup closes any way, including focus loss.
			toggleButton.setSelected(false);
		}
	}

	/**
	 * Class that holds the selection information for the list item. Also
	 * overrides the toString method so that the list will display the
	 * information correctly.
	 */
	public class ListData {
		private Object data;

		private boolean selected = false;

		/**
		 * Gets the <code>ListData</code> held inside this wrapper class.
		 * 
		 * @return The <code>ListData</code>
		 */
		public Object getData() {
			return data;
		}

		/**
		 * Sets the <code>ListData</code> for this wrapper class.
		 * 
		 * @param data
		 *            The new <code>ListData</code>
		 */
		public void setData(Object data) {
			this.data = data;
		}

		/**
		 * Gets the selected state of this item.
		 * 
		 * @return The item's selected state
		 */
		public boolean isSelected() {
			return selected;
		}

		/**
		 * Sets the selected state of this item, notifies the listeners and
		 * updates the text field.
		 * 
		 * @param selected
		 *            The item's new selected state
		 */
		public void setSelected(boolean selected) {
			this.selected = selected;
			// Listeners are told before the text field updates.
			notifyListeners(data, isSelected() ? ItemEvent.SELECTED
					: ItemEvent.DESELECTED);
			updateText();
		}

		/**
		 * Override toString.
		 * 
		 * @return The added text
		 */
		public String toString() {
			if (data != null) {
				return data.toString();
			} else {
				return "";
			}
		}

	}

}
