/*
 * Builds and drives a Swing form for adding or editing a legal-entity partner, with a company
 * panel on the left and the groups, finance, transfer-code and address panels stacked on the
 * right. buildContentPanel must run before any other method, because it creates every sub-panel
 * and text field the other methods read and write. setObjectToEdit or setClientToEdit either loads
 * a record through logic into the fields or clears them, and the record held in
 * currentPersJuridica decides whether saveButton updates it or adds a new partner. Back, delete
 * and update each clear the form and then run action; a successful add runs it only when
 * actionAtAdauga is set.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.clienti.PersJuridicaViewEntry;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.AdresaPanel;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;

public class PersJuridicaAddEditPanel extends ClientiAddEditPanel {
	private SocietatePanel	companyPanel;
	private FinanciarePanel	financePanel;
	private AdresaPanel		addressPanel;
	/**
	 * Null means the form is in add mode; otherwise saveButton updates this record and
	 * deleteButton erases it.
	 */
	private ClientPersJuridica	currentPersJuridica;
	/**
	 * Holds the id returned by the last addPersJuridica call; it is not cleared by a reset or by
	 * an update, so it keeps the value of the latest add.
	 */
	private int				newClientId;
	/**
	 * Created in createGroupsPanel, so it is null until buildContentPanel has run.
	 */
	private MultiboxList	groupsList;
	private JTextField clientExternalCode, supplierExternalCode, clientAnalytic, supplierAnalytic;
	
	
	/**
	 * Creates the sub-panels as a side effect, so it must be called once before any fill, reset or
	 * save method touches them.
	 */
	public JPanel buildContentPanel() {
		JPanel contentPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets = new Insets(2,0,2,0);
		
		companyPanel = new SocietatePanel();
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		// Spans the company panel over the four right-hand rows (groups, finance, transfer,
		// address) so both columns line up.
		gridBagConstraints.gridheight = 4;
		contentPanel.add(companyPanel, gridBagConstraints);
		
		// the right column holds the groups, finance, transfer and address panels
		JPanel groupsPanel = createGroupsPanel();
		// The groups row gets no extra vertical space; weighty is set back to 1 for the finance,
		// transfer and address rows below.
		gridBagConstraints.weighty = 0;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 1;
		contentPanel.add(groupsPanel, gridBagConstraints);
		
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridy = 1;
		financePanel = new FinanciarePanel();
		contentPanel.add(financePanel, gridBagConstraints);
		
		gridBagConstraints.gridy = 2;
		contentPanel.add(createTransferPanel(), gridBagConstraints);
		
		addressPanel = new AdresaPanel();
		final LanguageLogic lLogic = LanguageLogic.getInstance();
		addressPanel.setCountries(lLogic.getAllCountries());
		// Reloads the address panel's country list whenever LanguageLogic reports a data change,
		// so the combo stays in step after countries are edited elsewhere.
		lLogic.addListener(new EventListener() {
			public final void dataChanged() {
				addressPanel.setCountries(lLogic.getAllCountries());
			}
			public final String getName() {
				return "PersJuridicaAddEditPanelCountries";
			}
		}, 43);
		gridBagConstraints.gridy = 3;
		contentPanel.add(addressPanel, gridBagConstraints);
		
		return contentPanel;
	}
	
	public int getNewClientId() {
		return newClientId;
	}
	
	/**
	 * Clears every sub-panel; passing the full group list with false unselects all groups rather
	 * than selecting defaults.
	 */
	private void resetFields() {
		addressPanel.initFields();
		companyPanel.initFields();
		financePanel.resetFields();
		Vector defaultPartenerGroups = ClientLogic.getInstance().getParteneriGroups();
		groupsList.setSelectedItems(defaultPartenerGroups, false);
		supplierExternalCode.setText("");
		clientExternalCode.setText("");
		clientAnalytic.setText("");
		supplierAnalytic.setText("");
	}
	
	/**
	 * Expects a non-null record, since every getter is called on it directly.
	 */
	private void fillFields(ClientPersJuridica juridica) {
		// SocietatePanel fields fill
		companyPanel.setNume(juridica.getCompanyName());
		companyPanel.setCui(juridica.getCui());
		companyPanel.setJ(juridica.getJ());
		companyPanel.setIban(juridica.getBankIban());
		companyPanel.setBanca(juridica.getBank());
		companyPanel.setAlias(juridica.getAlias());
		
		// AdresaPanel fields fill
		addressPanel.setOras(juridica.getCity());
		addressPanel.setAdresa(juridica.getAddress1());
		Country c = LanguageLogic.getInstance().getCountryById(juridica.getIdCountry());
		addressPanel.setTara(c);
		
		// SocietatePanel - Contact fields fill
		companyPanel.setPunctLucru(juridica.getPunctDeLucru());
		companyPanel.setTelFix(juridica.getTelefonFix());
		companyPanel.setFax(juridica.getFax());
		companyPanel.setTelMobil(juridica.getTelefonMobil());
		companyPanel.setEmail(juridica.getEmail());
		companyPanel.setWeb(juridica.getPaginaWeb());
		companyPanel.setPersContact(juridica.getPersoanaContact());
		
		
		// FinanciarePanel - Financiar fields fill
		financePanel.setGarantie(Utils.getString2Decimals(juridica.getGarantie()));
		// The day count is turned into text by concatenation, so a stored 0 shows as "0" rather
		// than an empty field.
		financePanel.setNrZileScadenta(juridica.getNrZileScadenta() + "");
		financePanel.setObservatii(juridica.getObservatii());	
		financePanel.setCredit(Utils.getString2Decimals(juridica.getCredit()));
		// FinanciarePanel - Gestiuni fields fill
		financePanel.setIdAgent(juridica.getIdAgent());
		
		// Unselects every group first so selections left from a previously shown record do not
		// stay ticked, then selects only the groups linked to this partner id.
		Vector defaultPartenerGroups = ClientLogic.getInstance().getParteneriGroups();
		groupsList.setSelectedItems(defaultPartenerGroups, false);
		Vector selectedGroups = ClientLogic.getInstance().getGroupsForPartner(juridica.getId());
		groupsList.setSelectedItems(selectedGroups, true);
		supplierExternalCode.setText(juridica.getCodFurnizor());
		clientExternalCode.setText(juridica.getCodClient());
		clientAnalytic.setText(juridica.getAnaliticClient());
		supplierAnalytic.setText(juridica.getAnaliticFurnizor());
	}
	
	
	/**
	 * Expects a PersJuridicaViewEntry; only its id is used, and the full record is reloaded
	 * through logic so the form shows stored data rather than the list row.
	 */
	public void setObjectToEdit(Object object) {
		super.switchSaveLabels(object);
		if (object != null) {
			PersJuridicaViewEntry entry = (PersJuridicaViewEntry)object;
			currentPersJuridica = logic.getPersJuridicaById(entry.getId());
			fillFields(currentPersJuridica);
		} else {
			currentPersJuridica = null;
			resetFields();
		}
	}
	
	
	/**
	 * Looks the record up by getIdPersJuridica of the given client, not by its general id, and
	 * then behaves like setObjectToEdit.
	 */
	public void setClientToEdit(Client client) {
		super.switchSaveLabels(client);
		if (client != null) {
			ClientPersJuridica juridica = (ClientPersJuridica)client;
			currentPersJuridica = logic.getPersJuridicaById(juridica.getIdPersJuridica());
			fillFields(currentPersJuridica);
		} else {
			currentPersJuridica = null;
			resetFields();
		}
	}

	
	/**
	 * Nothing is saved, and the form is left as is, unless the company name passes
	 * Validators.correctString and a country is chosen (an id of -1 means none).
	 */
	public void saveButton() {
		if (Validators.correctString(companyPanel.getCompanyName()) && addressPanel.getIdTara() != -1) {
			// Joins the selected group ids with commas, for example groups 1, 3 and 7 give
			// "1,3,7"; with no group selected the string stays empty.
			String groupsString = "";
			Vector selectedItems = groupsList.getSelectedItems();
			for (int idx = 0; idx < selectedItems.size(); idx++) {
				PartenerGroup item = (PartenerGroup)selectedItems.elementAt(idx);
				groupsString += item.getId();
				if (idx < selectedItems.size() - 1) {
					groupsString += ",";
				}
			}
			// Invalid or empty numeric fields fall back to zero instead of blocking the save, for
			// example a credit of "abc" is stored as 0.0.
			int nrZile = 0;
			String nrZileString = financePanel.getNrZileScadenta();
			if (Validators.correctInteger(nrZileString))
				nrZile = Integer.parseInt(nrZileString);

			float credit = 0.0f;
			String creditString = financePanel.getCredit();
			if (Validators.correctFloat(creditString))
				credit = Float.parseFloat(creditString);
			
			float garantie = 0.0f;
			String garantieString = financePanel.getGarantie();
			if (Validators.correctFloat(garantieString))
				garantie = Float.parseFloat(garantieString);
			if (currentPersJuridica != null) {
				// The argument order differs between savePersJuridica and addPersJuridica (bank
				// and IBAN come before the address here but after it in the add call, and city and
				// country are swapped), so a change to one call must be checked against the other.
				logic.savePersJuridica(	currentPersJuridica,
										companyPanel.getCompanyName(),
										companyPanel.getCui(), companyPanel.getJ(),
										companyPanel.getBanca(), companyPanel.getIban(),
										addressPanel.getAdresa(), addressPanel.getOras(), addressPanel.getIdTara(),
										companyPanel.getPunctLucruField(), companyPanel.getTelFixField(), companyPanel.getFaxField(), companyPanel.getTelMobilField(), companyPanel.getEmailField(), companyPanel.getWebField(), companyPanel.getPersContactField(),
										garantie, financePanel.getIdAgent(), financePanel.getObservatii(), nrZile, credit, groupsString,
										supplierExternalCode.getText(), supplierAnalytic.getText(), clientExternalCode.getText(), clientAnalytic.getText(), companyPanel.getAlias());
				// Clearing the form after an update also sets currentPersJuridica to null, so the
				// next save adds a new partner.
				setObjectToEdit(null);
				action.doAction();
			} else {
				newClientId = logic.addPersJuridica(	companyPanel.getCompanyName(),
				        								companyPanel.getCui(), companyPanel.getJ(),
														addressPanel.getAdresa(), addressPanel.getIdTara(), addressPanel.getOras(),
														companyPanel.getBanca(), companyPanel.getIban(),
														companyPanel.getPunctLucruField(), companyPanel.getTelFixField(), companyPanel.getFaxField(), companyPanel.getTelMobilField(), companyPanel.getEmailField(), companyPanel.getWebField(), companyPanel.getPersContactField(),
														garantie, financePanel.getIdAgent(), financePanel.getObservatii(), nrZile, credit, groupsString,
														supplierExternalCode.getText(), supplierAnalytic.getText(), clientExternalCode.getText(), clientAnalytic.getText(), companyPanel.getAlias());
				// A result of -1 leaves the entered data on the form so the user can correct it
				// and save again.
				if (newClientId != -1) {
					resetFields();
					setObjectToEdit(null);
					// Whether a successful add leaves the form is controlled by actionAtAdauga, so
					// several partners can be added in a row.
					if (actionAtAdauga)
						action.doAction();
				}
			}
		}
	}

	
	public void backButton() {
		setObjectToEdit(null);
		action.doAction();
	}
	
	
	public void resetButton() {
		resetFields();		
	}
	
	
	/**
	 * In add mode nothing is erased, but the form is still cleared and the next action still runs.
	 */
	public void deleteButton() {
		// deleting the current company
		if (currentPersJuridica != null)
			logic.erasePersJuridica(currentPersJuridica);
		
		// clearing the form
		setObjectToEdit(null);
		
		// we do the next action
		action.doAction();
	}
	
	
	/**
	 * Lets callers prefill only the mobile phone, for example when a partner is created from a
	 * known number.
	 */
	public void setTelefonMobil(String telefon) {
		companyPanel.setTelMobil(telefon);
	}


	/**
	 * Creates the four external-code and analytic text fields that resetFields, fillFields and
	 * saveButton use, so it must run before any of them.
	 */
	private JPanel createTransferPanel() {
		JPanel transferPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets = new Insets(2,0,2,0);
		
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		transferPanel.add(new JLabel("Cod extern furnizor"), gridBagConstraints);
		gridBagConstraints.gridx++;
		supplierExternalCode = new JTextField(10);
		transferPanel.add(supplierExternalCode, gridBagConstraints);
		
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		transferPanel.add(new JLabel("Analitic furnizor"), gridBagConstraints);
		gridBagConstraints.gridx++;
		supplierAnalytic = new JTextField(10);
		transferPanel.add(supplierAnalytic, gridBagConstraints);
		
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		transferPanel.add(new JLabel("Cod extern client"), gridBagConstraints);
		gridBagConstraints.gridx++;
		clientExternalCode = new JTextField(10);
		transferPanel.add(clientExternalCode, gridBagConstraints);
		
		gridBagConstraints.gridy++;
		gridBagConstraints.gridx = 0;
		transferPanel.add(new JLabel("Analitic client"), gridBagConstraints);
		gridBagConstraints.gridx++;
		clientAnalytic = new JTextField(10);
		transferPanel.add(clientAnalytic, gridBagConstraints);
		
		transferPanel.setBorder(new TitledBorder("Transfer date"));
		
		return transferPanel;
	}
	
	
	/**
	 * The group list is filled once, at build time, from getParteneriGroups; groups added later do
	 * not appear until the panel is built again.
	 */
	private JPanel createGroupsPanel() {
		JPanel groupsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets = new Insets(2,0,2,0);
		
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;
		groupsPanel.add(new JLabel(LangRoAll.grup), gridBagConstraints);
		gridBagConstraints.gridx++;
		
		Vector allGroups = ClientLogic.getInstance().getParteneriGroups();
		groupsList = new MultiboxList(allGroups, 10);
		groupsPanel.add(groupsList, gridBagConstraints);
		
		groupsPanel.setBorder(new TitledBorder("Grupuri"));
		
		return groupsPanel;
	}
	
	
	/**
	 * Unselects all groups before the single selection below, so no earlier choice stays ticked.
	 */
	public void setClientGroup() {
		Vector allGroups = ClientLogic.getInstance().getParteneriGroups();
		groupsList.setSelectedItems(allGroups, false);
		// select only the group with id 2
		Vector itemsToSelect = new Vector();
		itemsToSelect.add(logic.getParteneriGroupById(2));
		groupsList.setSelectedItems(itemsToSelect, true);
	}

	/**
	 * Fills only these four fields on top of whatever is shown; it neither resets the form nor
	 * changes currentPersJuridica, so call setObjectToEdit(null) first to be sure the save adds a
	 * new partner.
	 */
	public void setNewClientData(String telefonMobil, String adresa, String nume, String email) {
		companyPanel.setTelMobil(telefonMobil);
		companyPanel.setNume(nume);
		companyPanel.setEmail(email);
		addressPanel.setAdresa(adresa);
	}
}
