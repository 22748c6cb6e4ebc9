package ro.ixsanix.utils.gui.dialogs;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Panou cu cate un buton comutator pentru fiecare item (textul este toString()), cate
 * buttonsPerLine pe linie; itemii din selected pornesc apasati.
 */
public class MultipleSelectionPanel extends JPanel
{
	private final Vector items;
	private final Vector<JToggleButton> buttons = new Vector<JToggleButton>();

	public MultipleSelectionPanel(Vector items, int buttonsPerLine, Vector selected)
	{
		this.items = items;
		int columns = Math.max(1, buttonsPerLine);
		int rows = Math.max(1, (items.size() + columns - 1) / columns);
		setLayout(new GridLayout(rows, columns, 4, 4));
		for (int i = 0; i < items.size(); i++) {
			Object item = items.elementAt(i);
			JToggleButton button = new JToggleButton(String.valueOf(item));
			button.setSelected(selected != null && selected.contains(item));
			buttons.add(button);
			add(button);
		}
	}

	/**
	 * Itemii ale caror butoane sunt apasate, in ordinea din lista initiala.
	 */
	public Vector getSelectedItems()
	{
		Vector result = new Vector();
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.elementAt(i).isSelected()) {
				result.add(items.elementAt(i));
			}
		}
		return result;
	}
}
