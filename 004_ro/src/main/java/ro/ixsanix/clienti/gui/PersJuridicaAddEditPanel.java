/*
 * Swing form for adding or editing a company-type partner, built from a name panel, a group
 * multi-select, a financial panel, a transfer-codes panel and an address panel. The client field
 * holds the mode: setObjectToEdit and setClientToEdit load a stored record by id into every field,
 * while null clears the form for a new entry. Save validates the name and country, collects the
 * field values, then calls logic to update the existing record or add a new one. The CUI button
 * passes the typed code to AnafUtils, and AnafCuiObserver copies the returned company data into
 * the fields or shows the returned error text.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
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
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.prinezo.anaf.AnafUtils;
import ro.prinezo.anaf.RmiObserver;
import ro.prinezo.anaf.beans.FoundOrNotBean;

public class PersJuridicaAddEditPanel extends ClientiAddEditPanel {
	private AdresaPanel adresaPanel;
	private SocietatePanel namePanel;
	private FinanciarePanel financiarePanel;
	/**
	 * Record currently being edited; null means add mode, which sends save down the add branch and
	 * makes erase do nothing.
	 */
	private ClientPersJuridica client;
	/**
	 * Id returned by the last addPersJuridica call; save treats -1 as a failed add. It stays 0
	 * until the first add.
	 */
	private int newClientId;
	private MultiboxList multiBoxGroup;
	private JTextField codExternClient;
	private JTextField codExtendFurnizor;
	private JTextField analiticClient;
	private JTextField analiticFurnizor;

	@Override
	public JPanel buildContentPanel() {
		// Column 0 holds namePanel spanning four rows. Column 1 stacks groups, financial, transfer
		// and address at rows 0 to 3, because gridx stays 1 after the groups panel is placed.
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);
		namePanel = new SocietatePanel();
		c.gridy = 0;
		c.gridx = 0;
		c.gridheight = 4;
		result.add(namePanel, c);
		JPanel groupsPanel = getGrupPanel();
		// The groups row gets no extra vertical space; weighty goes back to 1 for the rows below
		// it.
		c.weighty = 0;
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 1;
		result.add(groupsPanel, c);
		c.weighty = 1;
		c.gridy = 1;
		financiarePanel = new FinanciarePanel();
		result.add(financiarePanel, c);
		c.gridy = 2;
		JPanel transferPanel = getTransferPanel();
		result.add(transferPanel, c);
		adresaPanel = new AdresaPanel();
		final LanguageLogic langLogic = LanguageLogic.getInstance();
		adresaPanel.setCountries(langLogic.getAllCountries());
		// Reloads the country list whenever the language logic reports a change, so the address
		// panel keeps matching it.
		langLogic.addListener(new EventListener() {
			@Override
			public void dataChanged() {
				adresaPanel.setCountries(langLogic.getAllCountries());
			}

			@Override
			public String getName() {
				return "PersJuridicaAddEditPanelCountries";
			}
		}, 43);
		c.gridy = 3;
		result.add(adresaPanel, c);
		return result;
	}

	private JPanel getGrupPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.grup), c);
		c.gridx++;
		Vector allItems = ClientLogic.getInstance().getParteneriGroups();
		multiBoxGroup = new MultiboxList(allItems, 10);
		result.add(multiBoxGroup, c);
		result.setBorder(new TitledBorder("Grupuri"));
		return result;
	}

	private JPanel getTransferPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel("Cod extern furnizor"), c);
		c.gridx++;
		codExtendFurnizor = new JTextField(10);
		result.add(codExtendFurnizor, c);
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Analitic furnizor"), c);
		c.gridx++;
		analiticFurnizor = new JTextField(10);
		result.add(analiticFurnizor, c);
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Cod extern client"), c);
		c.gridx++;
		codExternClient = new JTextField(10);
		result.add(codExternClient, c);
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel("Analitic client"), c);
		c.gridx++;
		analiticClient = new JTextField(10);
		result.add(analiticClient, c);
		result.setBorder(new TitledBorder("Transfer date"));
		return result;
	}

	public int getNewClientId() {
		return newClientId;
	}

	private boolean validateData() {
		// Only the company name and a chosen country (id other than -1) are required. Numeric
		// financial fields are not checked here, because save falls back to 0 for them.
		return Validators.correctString(namePanel.getCompanyName()) && adresaPanel.getIdTara() != -1;
	}

	private void erase(ClientPersJuridica client) {
		// In add mode client is null, so delete only resets the form.
		if (client != null) {
			logic.erasePersJuridicaLocally(client);
		}
	}

	private void clearFields() {
		adresaPanel.initFields();
		namePanel.initFields();
		financiarePanel.resetFields();
		// Passing every group with false unticks them all.
		Vector allItems = ClientLogic.getInstance().getParteneriGroups();
		multiBoxGroup.setSelectedItems(allItems, false);
		codExtendFurnizor.setText("");
		codExternClient.setText("");
		analiticClient.setText("");
		analiticFurnizor.setText("");
	}

	private void initialValues(ClientPersJuridica client) {
		namePanel.setNume(client.getCompanyName());
		namePanel.setCui(client.getCui());
		namePanel.setJ(client.getJ());
		namePanel.setIban(client.getBankIban());
		namePanel.setBanca(client.getBank());
		namePanel.setAlias(client.getAlias());
		adresaPanel.setOras(client.getCity());
		adresaPanel.setAdresa(client.getAddress1());
		Country c = LanguageLogic.getInstance().getCountryById(client.getIdCountry());
		adresaPanel.setTara(c);
		namePanel.setPunctLucru(client.getPunctDeLucru());
		namePanel.setTelFix(client.getTelefonFix());
		namePanel.setFax(client.getFax());
		namePanel.setTelMobil(client.getTelefonMobil());
		namePanel.setEmail(client.getEmail());
		namePanel.setWeb(client.getPaginaWeb());
		namePanel.setPersContact(client.getPersoanaContact());
		financiarePanel.setGarantie(Utils.getString2Decimals(client.getGarantie()));
		// The day count is an int, so it is turned into text by concatenation.
		financiarePanel.setNrZileScadenta(client.getNrZileScadenta() + "");
		financiarePanel.setObservatii(client.getObservatii());
		financiarePanel.setCredit(Utils.getString2Decimals(client.getCredit()));
		financiarePanel.setIdAgent(client.getIdAgent());
		// Every group is unticked first and only this partner's groups are ticked again, so ticks
		// from a previously shown partner do not carry over.
		Vector allItems = ClientLogic.getInstance().getParteneriGroups();
		multiBoxGroup.setSelectedItems(allItems, false);
		Vector selectedItems = ClientLogic.getInstance().getGroupsForPartner(client.getId());
		multiBoxGroup.setSelectedItems(selectedItems, true);
		codExtendFurnizor.setText(client.getCodFurnizor());
		codExternClient.setText(client.getCodClient());
		analiticClient.setText(client.getAnaliticClient());
		analiticFurnizor.setText(client.getAnaliticFurnizor());
	}

	private void save() {
		// Selected group ids are joined with commas. Groups 2, 5 and 7 give "2,5,7"; an empty
		// selection gives "".
		String groups = "";
		Vector items = multiBoxGroup.getSelectedItems();
		for (int i = 0; i < items.size(); i++) {
			PartenerGroup pg = (PartenerGroup) items.elementAt(i);
			groups += pg.getId();
			if (i < items.size() - 1) {
				groups += ",";
			}
		}
		// Unparseable or blank numeric input is saved as 0 rather than blocking the save. For
		// example, credit "abc" stores 0.
		int nrZile = 0;
		String s = financiarePanel.getNrZileScadenta();
		if (Validators.correctInteger(s)) {
			nrZile = Integer.parseInt(s);
		}
		double credit = 0;
		s = financiarePanel.getCredit();
		if (Validators.correctDouble(s)) {
			credit = Utils.parseDouble(s);
		}
		double garantie = 0;
		s = financiarePanel.getGarantie();
		if (Validators.correctDouble(s)) {
			garantie = Utils.parseDouble(s);
		}
		// An existing record is updated in place, after which the form returns to add mode and the
		// action callback runs.
		if (client != null) {
			logic.savePersJuridica(client, namePanel.getCompanyName(), namePanel.getCui(), namePanel.getJ(), namePanel
					.getBanca(), namePanel.getIban(), adresaPanel.getAdresa(), adresaPanel.getOras(), adresaPanel
					.getIdTara(), namePanel.getPunctLucruField(), namePanel.getTelFixField(), namePanel.getFaxField(),
					namePanel.getTelMobilField(), namePanel.getEmailField(), namePanel.getWebField(), namePanel
							.getPersContactField(), garantie, financiarePanel.getIdAgent(), financiarePanel
							.getObservatii(), nrZile, credit, groups, codExtendFurnizor.getText(), analiticFurnizor
							.getText(), codExternClient.getText(), analiticClient.getText(), namePanel.getAlias());
			// Resets client to null and clears all fields.
			setObjectToEdit(null);
			action.doAction();
		} else {
			// Creates a new record; the final true is passed straight through to addPersJuridica.
			newClientId = logic.addPersJuridica(namePanel.getCompanyName(), namePanel.getCui(), namePanel.getJ(),
					adresaPanel.getAdresa(), adresaPanel.getIdTara(), adresaPanel.getOras(), namePanel.getBanca(),
					namePanel.getIban(), namePanel.getPunctLucruField(), namePanel.getTelFixField(), namePanel
							.getFaxField(), namePanel.getTelMobilField(), namePanel.getEmailField(), namePanel
							.getWebField(), namePanel.getPersContactField(), garantie, financiarePanel.getIdAgent(),
					financiarePanel.getObservatii(), nrZile, credit, groups, codExtendFurnizor.getText(),
					analiticFurnizor.getText(), codExternClient.getText(), analiticClient.getText(), namePanel
							.getAlias(), true);
			// On failure the typed data is left in place so the user can correct it. On success
			// the form is cleared, and the callback runs only when the inherited actionAtAdauga
			// flag is set.
			if (newClientId != -1) {
				clearFields();
				setObjectToEdit(null);
				if (actionAtAdauga) {
					action.doAction();
				}
			}
		}
	}

	/**
	 * A non-null argument must be a PersJuridicaViewEntry, or the cast throws ClassCastException.
	 * Only its id is used, and the full record is reloaded from logic.
	 */
	public void setObjectToEdit(Object o) {
		super.switchSaveLabels(o);
		if (o != null) {
			PersJuridicaViewEntry ve = (PersJuridicaViewEntry) o;
			client = logic.getPersJuridicaById(ve.getId());
			initialValues(client);
		} else {
			client = null;
			clearFields();
		}
	}

	/**
	 * Same flow as setObjectToEdit, but it takes a Client that must be a ClientPersJuridica and
	 * looks it up by getIdPersJuridica.
	 */
	public void setClientToEdit(Client o) {
		super.switchSaveLabels(o);
		if (o != null) {
			ClientPersJuridica ve = (ClientPersJuridica) o;
			client = logic.getPersJuridicaById(ve.getIdPersJuridica());
			initialValues(client);
		} else {
			client = null;
			clearFields();
		}
	}

	@Override
	public void saveButton() {
		if (validateData()) {
			save();
		}
	}

	@Override
	public void backButton() {
		// Leaves without saving: the form is cleared and the callback runs.
		setObjectToEdit(null);
		action.doAction();
	}

	@Override
	public void resetButton() {
		clearFields();
	}

	/**
	 * Erases the edited record locally, then resets the form and runs the callback.
	 */
	@Override
	public void deleteButton() {
		erase(client);
		setObjectToEdit(null);
		action.doAction();
	}

	/**
	 * Prefills only phone, name, email and address. Other fields, including city and country, keep
	 * whatever they already hold.
	 */
	public void setNewClientData(String telefonMobil, String adresa, String nume, String email) {
		namePanel.setTelMobil(telefonMobil);
		namePanel.setNume(nume);
		namePanel.setEmail(email);
		adresaPanel.setAdresa(adresa);
	}

	/**
	 * Unticks every group and then ticks exactly one: the group logic returns for id 2.
	 */
	public void setClientGroup() {
		Vector allItems = ClientLogic.getInstance().getParteneriGroups();
		multiBoxGroup.setSelectedItems(allItems, false);
		Vector selectedItems = new Vector();
		PartenerGroup pg = logic.getParteneriGroupById(2);
		selectedItems.add(pg);
		multiBoxGroup.setSelectedItems(selectedItems, true);
	}

	@Override
	public JButton addNewButton() {
		JButton verificaButton = new JButton("Verifica CUI");
		verificaButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The code is trimmed, and a blank code makes no call.
				String cui = namePanel.getCui().trim();
				if (!Validators.correctString(cui)) {
					return;
				}
				// The result is not returned here; AnafCuiObserver.onUpdate reads it later through
				// AnafUtils.pullFoundBean.
				AnafUtils.invokeAnafCall(cui, new AnafCuiObserver());
			}
		});
		return verificaButton;
	}

	public class AnafCuiObserver implements RmiObserver {
		@Override
		public void onUpdate(String requestObject) {
			// The outcome is read from AnafUtils, not from requestObject. A FoundOrNotBean carries
			// data, a String carries an error message, and any other object is ignored.
			Object o = AnafUtils.pullFoundBean();
			if (o instanceof FoundOrNotBean) {
				FoundOrNotBean foundOrNotBean = (FoundOrNotBean) o;
				String denumire = foundOrNotBean.getDenumire();
				// A value overwrites its field only when correctString accepts it, so user input
				// stays where the bean has no value.
				if (Validators.correctString(denumire)) {
					namePanel.setNume(denumire);
				}
				String adresa = foundOrNotBean.getAdresa();
				if (Validators.correctString(adresa)) {
					// The returned address is split. The extracted city fills the city field only
					// when correctString accepts it, but the address field is always replaced with
					// the address minus the city.
					String oras = AnafUtils.getCityFromAddress(adresa);
					if (Validators.correctString(oras)) {
						adresaPanel.setOras(oras);
					}
					adresaPanel.setAdresa(AnafUtils.getAdressWithoutCity(adresa));
				}
				// The Boolean has three states: null leaves the group tick alone, while true or
				// false ticks or unticks the group matched by its label text.
				Boolean tva = foundOrNotBean.isTva();
				if (tva != null) {
					multiBoxGroup.selectItem("Platitor TVA", tva);
				}
				Boolean tvaIncasare = foundOrNotBean.isTva_la_incasare();
				if (tvaIncasare != null) {
					multiBoxGroup.selectItem("Aplica TVA la incasare", tvaIncasare);
				}
				String fullText = foundOrNotBean.getFullText();
				// The whole response text is shown in a dialog so the user can read details that
				// have no field.
				if (Validators.correctString(fullText)) {
					DialogUtils.bigConfirmDialog(GuiUtils.currentFrame, "Date primite de la server:", fullText,
							"Date extra");
				}
				String j = foundOrNotBean.getJ();
				if (Validators.correctString(j)) {
					namePanel.setJ(j);
				}
				foundOrNotBean.getCodTvaIntracomunitar();
			} else if (o instanceof String) {
				// After showing the error, name, address and city are blanked; registration
				// number, groups and other fields keep their values.
				String mesaj = (String) o;
				DialogUtils.errorDialog(GuiUtils.currentFrame, mesaj, LangRoAll.eroare);
				namePanel.setNume("");
				adresaPanel.setAdresa("");
				adresaPanel.setOras("");
			}
		}
	}
}
