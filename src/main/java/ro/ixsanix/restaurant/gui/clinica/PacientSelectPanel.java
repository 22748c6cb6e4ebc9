/*
 * Provides dialog content for picking a natural-person client, either by typing a CNP and pressing
 * Enter or by choosing from a filterable combo. Both paths call updateClient to mirror the chosen
 * client's identifier in the text field. The caller must pass the hosting dialog through setDialog
 * for OK or "Pacient nou" to close it. After it closes, the caller reads
 * getSelected/getSelectedClient (OK with a Client chosen) or isMustAdd (new patient requested).
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PacientSelectPanel extends JPanel
{
	private XComboBox clienti;
	private FilterableComboBoxModel clientsComboModel;
	private Client selectedClient;
	/**
	 * -1 means no existing client was chosen. It changes only when OK is pressed with a Client
	 * item.
	 */
	private int selected = -1;
	/**
	 * Set only by the new-patient button.
	 */
	private boolean mustAdd = false;
	private JTextField cnp;
	private JDialog dialog;

	public void setDialog(JDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * For an ID-card id above 0, the field shows the CNP from that BiCi record; otherwise it shows
	 * the client's address1 value. A null client clears the field.
	 */
	private void updateClient(ClientPersFizica c)
	{
		if (c != null)
		{
			int idBuletin = c.getIdBuletin();
			if (idBuletin > 0)
			{
				BiCi bici = ClientLogic.getInstance().getBiCiById(idBuletin);
				cnp.setText(bici.getCnp());
			}
			else
			{
				cnp.setText(c.getAddress1());
			}
		}
		else
		{
			cnp.setText("");
		}
	}

	public int getSelected()
	{
		return selected;
	}

	public boolean isMustAdd()
	{
		return mustAdd;
	}

	public Client getSelectedClient()
	{
		return selectedClient;
	}

	public PacientSelectPanel()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		final JButton newClient = new JButton("Pacient nou");
		final JButton ok = new JButton("OK");
		c.gridx = 0;
		c.gridy = 0;
		add(new JLabel("CNP"), c);
		c.gridx++;
		cnp = new JTextField(10);
		cnp.addKeyListener(new KeyListener()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
			}

			@Override
			public void keyReleased(KeyEvent e)
			{
			}

			@Override
			public void keyTyped(KeyEvent e)
			{

				// Enter runs the lookup by the typed text. A miss moves focus to the new-patient
				// button; a match selects the client in the combo and focuses OK.
				if (e.getKeyChar() == '\n')
				{
					ClientPersFizica c = (ClientPersFizica) ClientLogic.getInstance().
							getClient(cnp.getText());
					updateClient(c);
					if (c == null)
					{
						newClient.requestFocus();
					}
					else
					{
						ok.requestFocus();
						clienti.setSelectedItem(c);
					}
				}
			}
		});
		add(cnp, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel(LangRoAll.client), c);
		c.gridx++;

		clientsComboModel = new FilterableComboBoxModel(ClientLogic.getInstance().
				getAllPersFiziceSorted());
		clienti = new XComboBox(clientsComboModel, true);
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");

		add(clienti, c);
		clientsComboModel.refresh(ClientLogic.getInstance().getAllPersFiziceSorted());
		clienti.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The cast below runs only when ComboUtils.anythingButAllSelected accepts the
				// current selection.
				if (ComboUtils.anythingButAllSelected(clienti))
				{
					ClientPersFizica c = (ClientPersFizica) clienti.getSelectedItem();
					updateClient(c);
				}
			}
		});
		c.gridy++;
		c.gridx = 0;
		add(ok, c);
		ok.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				Object client = clienti.getSelectedItem();
				// Any non-Client item, including null, leaves selected at -1 and only closes the
				// dialog.
				if (client instanceof Client)
				{
					selected = ((Client) client).getId();
					selectedClient = (Client) client;
				}
				else
				{
					if (dialog != null)
					{
						dialog.dispose();
					}
				}
				if (dialog != null)
				{
					dialog.dispose();
				}
			}
		});

		c.gridx++;
		add(newClient, c);
		newClient.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ev)
			{
				// Reset together with mustAdd so that the caller sees no existing client alongside
				// the new-patient request.
				selected = -1;
				mustAdd = true;
				if (dialog != null)
				{
					dialog.dispose();
				}
			}
		});
		cnp.requestFocus();
	}

}
