package ro.ixsanix.utils.gui.dialogs;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.utils.gui.GuiUtils;

/**
 * Dialog modal cu cate un buton pentru fiecare item (textul este toString()), asezate cate
 * buttonsPerLine pe linie, si optional un buton "Toate". Se afiseaza din constructor.
 */
public class ItemChooserDialog extends JDialog
{
	private Object selected = null;
	private boolean all = false;

	public ItemChooserDialog(int buttonsPerLine, Vector items, boolean showAllButton)
	{
		super(GuiUtils.currentFrame, "Alegeti", true);
		int count = items.size() + (showAllButton ? 1 : 0);
		int columns = Math.max(1, buttonsPerLine);
		int rows = Math.max(1, (count + columns - 1) / columns);
		JPanel panel = new JPanel(new GridLayout(rows, columns, 4, 4));
		for (int i = 0; i < items.size(); i++) {
			final Object item = items.elementAt(i);
			JButton button = new JButton(String.valueOf(item));
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					selected = item;
					all = false;
					dispose();
				}
			});
			panel.add(button);
		}
		if (showAllButton) {
			JButton button = new JButton("Toate");
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev)
				{
					selected = null;
					all = true;
					dispose();
				}
			});
			panel.add(button);
		}
		getContentPane().add(panel);
		pack();
		if (GuiUtils.currentFrame != null) {
			setLocationRelativeTo(GuiUtils.currentFrame);
		}
		setVisible(true);
	}

	/**
	 * Itemul ales, sau null daca s-a inchis dialogul fara alegere sau s-a ales "Toate".
	 */
	public Object getSelected()
	{
		return selected;
	}

	/**
	 * true daca s-a ales "Toate".
	 */
	public boolean isAll()
	{
		return all;
	}
}
