package ro.ixsanix.utils.gui.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog modal cu o componenta si butoanele OK / Renunta. Marimea se ia din parinte impartita la
 * scale, ca la DialogUtils.getJDialog. Dupa inchidere isOK() spune ce buton s-a apasat.
 */
public class OkCancelDialog extends JDialog
{
	private boolean ok = false;

	public OkCancelDialog(Component panel, JFrame parent, String title, double scale, boolean undecorated)
	{
		super(parent, title, true);
		setUndecorated(undecorated);
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		c.gridx = 0;
		add(panel, c);

		JPanel buttons = new JPanel();
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Renunta");
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				ok = true;
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				ok = false;
				dispose();
			}
		});
		c.weighty = 0.0;
		c.gridy++;
		c.insets = new Insets(8, 2, 2, 2);
		add(buttons, c);
		getRootPane().setDefaultButton(okButton);

		pack();
		// Fara parinte se pastreaza marimea calculata de pack()
		int width = parent != null ? (int) (parent.getWidth() / scale) : getWidth();
		int height = parent != null ? (int) (parent.getHeight() / scale) : getHeight();
		int x = 0;
		int y = 0;
		if (parent != null) {
			x = parent.getX() + (parent.getWidth() - width) / 2;
			y = parent.getY() + (parent.getHeight() - height) / 2;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		setBounds(x, y, width, height);
	}

	/**
	 * true daca dialogul s-a inchis cu OK.
	 */
	public boolean isOK()
	{
		return ok;
	}
}
