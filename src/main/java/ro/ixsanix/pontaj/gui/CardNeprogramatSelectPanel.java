/*
 * Panel for choosing a client, either from a combo box or by typing a number and pressing Enter.
 * The number is looked up with ClientLogic.getByTelefon, and a match is selected in the combo. OK
 * stores the combo's current client and its id. Cancel sets the id to -1. Both buttons dispose the
 * dialog given through setDialog, so that setter must be called before either button is used, as
 * CardNeprogramatSelectDialog does right after construction.
 */
package ro.ixsanix.pontaj.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class CardNeprogramatSelectPanel extends JPanel {

	private JComboBox clienti;
	private ClientLogic logic;
	private Client selectedClient;
	/**
	 * -1 means no client was chosen. It stays -1 until OK is pressed and is set back to -1 by
	 * Cancel.
	 */
	private int selectedId = -1;
	private JDialog dialog;

	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	public int getSelectedId() {
		return selectedId;
	}

	public Client getSelectedClient() {
		return selectedClient;
	}

	public CardNeprogramatSelectPanel() {
		logic = ClientLogic.getInstance();
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;

		// The buttons are created before the number field so that its key listener can move focus
		// to one of them.
		final JButton cancel = new JButton(LangRoAll.renunta);
		final JButton ok = new JButton("OK");

		c.gridx = 0;
		c.gridy = 0;
		add(new JLabel("Numar"), c);
		c.gridx++;
		final JTextField numar = new JTextField(10);
		numar.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
				// Only Enter triggers the lookup; other keys just edit the text.
				if (e.getKeyChar() == '\n') {
					Client c = ClientLogic.getInstance().getByTelefon(numar.getText());
					// If no client matches, focus goes to Cancel. If one matches, focus goes to OK
					// and the client is selected in the combo, so a second Enter can confirm the
					// choice.
					if (c == null) {
						cancel.requestFocus();
					} else {
						ok.requestFocus();
						clienti.setSelectedItem(c);
					}
				}
			}
		});
		add(numar, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		clienti = new JComboBox();
		add(clienti, c);
		// The combo is filled once, when the panel is built, so the list does not change while the
		// dialog is open.
		ComboUtils.replaceItemsForCombo(clienti, logic.getAllPersFiziceSorted(), false);

		c.gridy++;
		c.gridx = 0;
		add(ok, c);

		ok.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				// The result is taken from the combo at click time, so a client found by number
				// and one picked by hand are handled the same way.
				Object client = clienti.getSelectedItem();
				selectedClient = (Client) client;
				selectedId = selectedClient.getId();
				dialog.dispose();
			}
		});

		c.gridx++;
		add(cancel, c);

		cancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				selectedId = -1;
				dialog.dispose();
			}
		});

		numar.requestFocus();
	}
}
