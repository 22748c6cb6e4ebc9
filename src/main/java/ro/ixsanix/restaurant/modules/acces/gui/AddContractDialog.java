/*
 * A modal dialog that registers a new client together with a subscription contract. Save validates
 * the names, the optional partial-payment days and the card code, then rejects a card that already
 * holds the same contract type or belongs to another client. It creates the client, adds the
 * contract and records the client id. The constructor shows the dialog, so once it returns the
 * caller can read getClientId, which stays -1 after cancel or close.
 */
package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class AddContractDialog extends JDialog{
	
	/**
	 * Set only by a successful save; it stays -1 otherwise.
	 */
	private int clientId=-1;
	
	public AddContractDialog(JFrame mainWindow) {
		// The dialog is modal, so setVisible below blocks until one of the buttons calls dispose.
		super(mainWindow, true);
		initComponents();
		pack();
		setVisible(true);
	}
	
	private void initComponents() {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2,2,2,2);
		
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		
		// The anonymous listeners capture this reference to use as the parent of their error
		// dialogs.
		final AddContractDialog dialog = this;
		//nume - prenume
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		add(new JLabel("Nume"), gbc);
		gbc.gridx++;
		final JTextField tfNume = new JTextField(10);
		add(tfNume, gbc);
		
		gbc.gridy++;
		gbc.gridx=0;
		add(new JLabel("Prenume"), gbc);
		gbc.gridx++;
		final JTextField tfPrenume = new JTextField(10);
		add(tfPrenume, gbc);
		
		//tip abonament
		gbc.gridy++;
		gbc.gridx=0;
		add(new JLabel("Abonament"), gbc);
		gbc.gridx++;
		final JComboBox cbTipuriContract = new JComboBox();
		ComboUtils.replaceItemsForCombo(cbTipuriContract, ContracteLogic.getInstance().getTipuriContract(), false);
		add(cbTipuriContract, gbc);
		
		//cod card
		gbc.gridy++;
		gbc.gridx=0;
		add(new JLabel("Card"), gbc);
		gbc.gridx++;
		final JTextField tfCard = new JTextField(10);
		add(tfCard, gbc);
		
		//promotie
		gbc.gridy++;
		gbc.gridx=0;
		add(new JLabel(LangRoAll.promotie), gbc);
		gbc.gridx++;
		final JComboBox cbPromo = new JComboBox();
		ComboUtils.replaceItemsForCombo(cbPromo, PromotionLogic.getInstance().getPromotions());
		add(cbPromo, gbc);
		
		//plata partiala
		gbc.gridy++;
		gbc.gridx=0;
		add(new JLabel("Plata partiala"), gbc);
		gbc.gridx++;
		final JCheckBox cbPartial = new JCheckBox();
		add(cbPartial, gbc);
		
		gbc.gridy++;
		gbc.gridx=0;
		add(new JLabel("Zile per plata"), gbc);
		gbc.gridx++;
		final JTextField tfZile = new JTextField(10);
		add(tfZile, gbc);
		
		//butoane
		gbc.gridy++;
		gbc.gridx=0;
		JButton salv = new JButton(LangRoAll.salveaza);
		salv.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String cod = tfCard.getText();
				// No card number is collected, so addContract always receives an empty string
				// here.
				String nrCard = "";
				
				String nume = tfNume.getText();
				String prenume = tfPrenume.getText();
				// The check fails only when both are invalid; either a first or a last name is
				// enough.
				if(!Validators.correctString(nume) && !Validators.correctString(prenume)) {
					DialogUtils.errorDialog((Component) dialog, "Completati numele sau prenumele", LangRoAll.nuPotContinua);
					tfNume.setText("");
					tfNume.requestFocus();
					return;
				}
				
				// The client is stored only once the day and card checks pass, except when the card
				// code is auto-generated from its id.
				int idClient = -1;
				
				TipContract selectedContract = (TipContract)cbTipuriContract.getSelectedItem();
				// This stays -1 unless a real promotion, rather than the "all" entry, is selected.
				int promoId = -1;
				if(ComboUtils.anythingButAllSelected(cbPromo)){
					promoId = ((Promotion)cbPromo.getSelectedItem()).getId();
				}
				// This stays -1 when partial payment is not ticked, and the days field is then
				// ignored.
				int perioadaPlata = -1;
				boolean partialPayment = cbPartial.isSelected();
				if(partialPayment) {
					if(!Validators.correctInteger(tfZile.getText())) {
						DialogUtils.errorDialog((Component) dialog, "Numarul de zile pentru plata trebuie sa fie un numar", LangRoAll.nuPotContinua);
						tfZile.setText("");
						tfZile.requestFocus();
						return;
					}
					perioadaPlata = Integer.parseInt(tfZile.getText());
				}
				// In auto mode the typed card is ignored: the client is created first so its id
				// can form the code. For example, client 42 with contract type 3 gets card "42_3".
				if(VpConfig.getInstance().abonamenteAutoGenerateCodCard) {
					idClient = createClient(nume, prenume);
					cod = idClient+"_"+selectedContract.getId();
				}
				if(!Validators.correctString(cod)) {
					DialogUtils.errorDialog((Component) dialog, "Card incorect", LangRoAll.nuPotContinua);
					tfCard.setText("");
					tfCard.requestFocus();
					return;
				}
				// A card may carry several contracts of different types for the same client, but
				// never the same type twice or another client's contracts. Since the client is new
				// or not yet stored, any existing contract on the card belongs to another client and
				// is rejected.
				Vector existingContracts = ContracteLogic.getInstance().getStatusContracteByCard(cod);
				for(int i=0; i<existingContracts.size(); i++) {
					StatusContractView s = (StatusContractView)existingContracts.elementAt(i);
					if(s.getIdTipContract() == selectedContract.getId()) {
						DialogUtils.errorDialog((Component) dialog, "Acest card este deja definit pentru tipul de abonament selectat", LangRoAll.nuPotContinua);
						return;
					} else {
						if(s.getIdClient() != idClient) {
							DialogUtils.errorDialog((Component) dialog, "Acest card este deja folosit de un alt client", LangRoAll.nuPotContinua);
							return;
						}
					}
				}
				// In manual mode the client is created only after every card check has passed.
				if(!VpConfig.getInstance().abonamenteAutoGenerateCodCard) {
					idClient = createClient(nume, prenume);
				}
				// The new id is recorded before dispose, which unblocks the constructor for the
				// caller.
				ContracteLogic.getInstance().addContract(idClient, selectedContract.getId(), promoId, cod, nrCard, partialPayment, perioadaPlata);
				clientId = idClient;
				dispose();
			}
		});
		add(salv, gbc);
		gbc.gridx++;
		JButton anuleaza = new JButton(LangRoAll.renunta);
		anuleaza.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		add(anuleaza, gbc);
	}
	
	public int getClientId() {
		return clientId;
	}

	/**
	 * Creates a natural person with only the two names set: the other text fields are blank, the
	 * location ids are -1, numar is 1 and the confirmation date is now. It returns the id given by
	 * ClientLogic.
	 */
	private int createClient(String nume, String prenume) {
		String descriere = "";
		String adr = "";
		String cnp = "";
		String serie = "";
		int numar = 1;
		String adresa = "";
		int idSucursala = -1;
		int idJudet = -1;
		int idLocalitate = -1;
		String observatii = "";
		String buc = "";
		String tip = "";
		Date dataConfirmare = new Date();
		return ClientLogic.getInstance().addPersFizica(nume, prenume, cnp, numar, adresa, idSucursala, idJudet, idLocalitate, descriere, tip, buc, adr, cnp, serie, adresa, observatii, dataConfirmare, null, "");
	}
}
