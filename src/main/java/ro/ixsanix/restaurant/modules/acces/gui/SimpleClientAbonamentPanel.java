/*
 * Modal quick-entry dialog for a new client and subscription. The constructor builds a form for
 * name, surname, contract type, card, promotion, a partial-payment flag and days per payment, then
 * packs and shows it, and returns only after the dialog closes because it is modal. Save hands all
 * of these fields to SaveAbonamentActionListener, and cancel closes through
 * CloseDialogActionListener. getIdclient then returns idclient, which starts at -1, and
 * addPersFizica creates a natural-person client from only a name and surname.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SimpleClientAbonamentPanel extends JDialog
{
	/**
	 * Package-visible and -1 unless set before the dialog closes; clientSelection treats any value
	 * of zero or less as no client.
	 */
	int idclient = -1;
	public SimpleClientAbonamentPanel(JFrame parent)
	{
		super(parent, true);
		display();
		pack();
		setVisible(true);
	}

	private void display()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints(); 
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2,2,2,2);
		gbc.weightx = 1;
		gbc.weighty = 1;
		// The same object as this; the save listener receives both.
		final SimpleClientAbonamentPanel tf = this;
		
		gbc.gridx = 0;  gbc.gridy = 0;  gbc.gridwidth = 1; gbc.gridheight = 1;
		add(new JLabel("Nume"), gbc);
		gbc.gridx ++;
		final JTextField mNume = new JTextField(10);
		add(mNume, gbc);
		gbc.gridy++; gbc.gridx = 0;  
		add(new JLabel("Prenume"), gbc);
		gbc.gridx ++;
		final JTextField mPrenume = new JTextField(10);
		add(mPrenume, gbc);
		
		gbc.gridy++; gbc.gridx = 0;  
		add(new JLabel("Abonament"), gbc);
		gbc.gridx ++;
		final JComboBox contracte = new JComboBox();
		// The contract-type combo is filled once, when the dialog is built.
		ComboUtils.replaceItemsForCombo(contracte,
				ContracteLogic.getInstance().getTipuriContract(),
				false);
		add(contracte, gbc);
		gbc.gridy++; gbc.gridx = 0;  
		add(new JLabel("Card"), gbc);
		gbc.gridx ++;
		final JTextField card = new JTextField(10);
		add(card, gbc);
		
		gbc.gridy++; gbc.gridx = 0;  
		add(new JLabel(LangRoAll.promotie), gbc);
		gbc.gridx ++;
		final JComboBox promotions = new JComboBox();
		ComboUtils.replaceItemsForCombo(promotions,
				PromotionLogic.getInstance().getPromotions());
		add(promotions, gbc);

		gbc.gridy++; gbc.gridx = 0;  
		add(new JLabel("Plata partiala"), gbc);
		gbc.gridx ++;
		final JCheckBox plataPartialaCb = new JCheckBox();
		add(plataPartialaCb, gbc);

		gbc.gridy++; gbc.gridx = 0;  
		add(new JLabel("Zile per plata"), gbc);
		gbc.gridx ++;
		final JTextField zilePer = new JTextField(10);
		add(zilePer, gbc);
		
		gbc.gridy++; gbc.gridx = 0;  
		final JButton b1 = new JButton(LangRoAll.salveaza);
		b1.addActionListener(new SaveAbonamentActionListener(this, card, mNume, mPrenume, tf, contracte, promotions, plataPartialaCb, zilePer));
		add(b1, gbc);
		gbc.gridx ++;
		JButton b2 = new JButton(LangRoAll.renunta); 
		b2.addActionListener(new CloseDialogActionListener(this));
		add(b2, gbc);
	}

	public int getIdclient()
	{
		return idclient;
	}
	/**
	 * Passes the given name and surname, blank strings for the other text fields, country id 1, -1
	 * for sex, locality and county, and the current moment as birth date, and returns whatever
	 * ClientLogic.addPersFizica returns.
	 */
	final int addPersFizica(
			String nume,
			String prenume)
	{
		String cnp = "";
		String telefon = "";
		String email = "";
		String serie = "";
		String numar = "";
		String str = "";
		String nr = "";
		String bloc = "";
		String scara = "";
		String ap = "";
		int idtara = 1;
		int sex = -1;
		int localitate = -1;
		int judet = -1;
		Date dn = new Date();
		return ClientLogic.getInstance().addPersFizica(
				nume, prenume, serie, idtara, numar, localitate, judet,
				sex, cnp, str, nr, bloc, scara, ap, telefon, email, dn,
				null, "");
	}
}
