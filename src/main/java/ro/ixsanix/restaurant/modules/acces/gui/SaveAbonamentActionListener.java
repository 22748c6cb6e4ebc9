package ro.ixsanix.restaurant.modules.acces.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.StatusContractView;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class SaveAbonamentActionListener implements ActionListener {
	final SimpleClientAbonamentPanel panel;
	final JTextField nameField, surnameField, cardField;
	final Component parent;
	final JComboBox tipCombo, promoCombo;
	final JCheckBox paymentCheckBox;
	final JTextField paymentDaysField;
	SaveAbonamentActionListener(SimpleClientAbonamentPanel panel, 
		JTextField cardField, 
		JTextField nameField, 
		JTextField surnameField, 
		Component parent,
		JComboBox tipCombo,
		JComboBox promoCombo,
		JCheckBox paymentCheckBox,
		JTextField paymentDaysField) {
		this.panel = panel;
		this.nameField = nameField;
		this.surnameField = surnameField;
		this.cardField = cardField;
		this.parent = parent;
		this.tipCombo = tipCombo;
		this.promoCombo = promoCombo;
		this.paymentCheckBox = paymentCheckBox;
		this.paymentDaysField = paymentDaysField;
	}
	public void actionPerformed(ActionEvent e) {
		String card = cardField.getText();
		String comment = "";
		String nume = nameField.getText();
		String prenume = surnameField.getText();
		// Fails only when both are empty; either name alone is enough.
		if (!Validators.correctString(nume) && !Validators.correctString(prenume)) {
			DialogUtils.errorDialog(parent, "Completati numele sau prenumele",  LangRoAll.nuPotContinua);
			nameField.setText("");
			nameField.requestFocus();
			return;
		}
			
		boolean payWhenReceived = paymentCheckBox.isSelected();
		// -1 is passed as the day limit when pay on receipt is not chosen.
		int maxDaysPayment = -1;
		if (payWhenReceived) {
			if (!Validators.correctInteger(paymentDaysField.getText())) {
				DialogUtils.errorDialog(parent, "Numarul de zile pentru plata trebuie sa fie un numar",  LangRoAll.nuPotContinua);
				paymentDaysField.setText("");
				paymentDaysField.requestFocus();
				return;
			}
			maxDaysPayment = Integer.parseInt(paymentDaysField.getText());
		}
		if (!VpConfig.getInstance().abonamenteAutoGenerateCodCard && !Validators.correctString(card)) {
			DialogUtils.errorDialog(parent, "Card incorect", LangRoAll.nuPotContinua);
			cardField.setText("");
			cardField.requestFocus();
			return;
		}
		TipContract tip = (TipContract) tipCombo.getSelectedItem();
		// A typed card is checked before the person is created, so a conflict leaves no person
		// without a contract; the new person is no client of the card yet.
		if (!VpConfig.getInstance().abonamenteAutoGenerateCodCard && cardInUse(card, tip, -1)) {
			return;
		}
		// From here on a person exists, so any later return leaves that person without a contract.
		int persID = panel.addPersFizica(nume, prenume);
		
		// -1 means no promotion and stays unless ComboUtils.anythingButAllSelected reports a real
		// choice.
		int idPromotion = -1;
		if (ComboUtils.anythingButAllSelected(promoCombo)) {
			idPromotion = ((Promotion) promoCombo.getSelectedItem()).getId();
		}
		//if abonamenteAutoGenerateCodCard then automatically construct the code card
		if (VpConfig.getInstance().abonamenteAutoGenerateCodCard) {
			// Example: person 57 with contract type 3 gets card 57_3.
			card = persID +"_"+ tip.getId();
			// Passing persID lets this person's own contracts share the card; one of the same type
			// still conflicts.
			if (cardInUse(card, tip, persID)) {
				return;
			}
		}
		
		// The comment passed is always the empty string set above.
		ContracteLogic.getInstance().addContract(
			persID, 
			tip.getId(), 
			idPromotion,
			card, 
			comment, 
			payWhenReceived, 
			maxDaysPayment);
		// Set before dispose so the created person's id stays readable on the panel after it
		// closes.
		panel.idclient = persID;
		panel.dispose();
	}

	/**
	 * A card may carry several contracts only for the same client and each of a different type;
	 * a conflict is reported and gives true.
	 */
	private boolean cardInUse(String card, TipContract tip, int persID) {
		Vector ss_card = ContracteLogic.getInstance().getStatusContracteByCard(card);
		// The first conflicting contract decides the message: a same-type match is reported before
		// a different-client match.
		for (int i=0; i < ss_card.size(); i++) {
			StatusContractView scv = (StatusContractView) ss_card.elementAt(i);
			if (scv.getIdTipContract() == tip.getId()) {
				DialogUtils.errorDialog(parent, "Acest card este deja definit pentru tipul de abonament selectat", LangRoAll.nuPotContinua);
				return true;
			}
			// With persID -1 every existing contract on the card counts as another client's, since
			// no person id exists yet.
			if (scv.getIdClient() != persID) {
				DialogUtils.errorDialog(parent, "Acest card este deja folosit de un alt client", LangRoAll.nuPotContinua);
				return true;
			}
		}
		// An unused card, or one holding only this person's contracts of other types, gives false.
		return false;
	}
}
