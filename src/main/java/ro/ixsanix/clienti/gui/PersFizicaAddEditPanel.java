/*
 * Swing form for adding or editing a natural-person client, laid out on a GridBagLayout from
 * sub-panels for name, groups, address, picture, identity card and another document.
 * buildContentPanel must run first, because it creates every sub-panel and assigns logic, which
 * all other methods use. setObjectToEdit and setClientToEdit fill the persFizica, buletin and
 * altAct fields and copy them into the sub-panels; saveButton then updates those records, or adds
 * new ones when persFizica is null. A successful save, back or delete resets the form to add mode
 * and calls the inherited action.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientNumeProvider;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.AdresaPanel;
import ro.ixsanix.utils.gui.BuletinPanel;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.NamePanel;
import ro.ixsanix.utils.gui.PasaportPanel;
import ro.ixsanix.utils.gui.PersFizicaLabelProvider;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;

/**
 * Every isShow and show flag here returns true, so all optional panels are added and the name
 * panel shows all of its optional fields; the label getters return fixed Romanian or English
 * captions.
 */
public class PersFizicaAddEditPanel extends ClientiAddEditPanel implements ClientNumeProvider, PersFizicaLabelProvider {
	/**
	 * Person currently being edited; null puts saveButton on the add path.
	 */
	private ClientPersFizica persFizica;
	/**
	 * Identity card loaded with the person; when null, an update adds a new card only if the card
	 * panel holds a series, number or CNP.
	 */
	private BiCi buletin;
	/**
	 * Other identity document loaded with the person; when null, an update adds one only if the
	 * passport panel has a series.
	 */
	private AltAct altAct;

	// panouri
	private AdresaPanel adresaPanel;
	private NamePanel namePanel;
	private BuletinPanel buletinPanel;
	private PasaportPanel pasaportPanel;
	private ClientPicturePanel picturePanel;

	/**
	 * Set only by the add path of saveButton; -1 from addPersFizica is treated as a failed add.
	 */
	private int newClientId;
	/**
	 * Set after both updates and adds as nume, a space, then prenume.
	 */
	private String newClientName;
	private MultiboxList groupsList;

	public static final int CNP_LENGTH = 13;

	public boolean isShowAltActPanel() {
		return true;
	}

	public boolean isShowBuletinPanel() {
		return true;
	}

	public boolean isShowGrupuriPanel() {
		return true;
	}

	public boolean isShowPicturePanel() {
		return true;
	}

	public boolean showCetatenie() {
		return true;
	}

	public boolean showPrenume() {
		return true;
	}

	public boolean showWeb() {
		return true;
	}

	public boolean showLoculNasterii() {
		return true;
	}

	public boolean showNationalitate() {
		return true;
	}

	/**
	 * Column 0 holds the name panel over rows 0 to 2 and the card panel in row 3; column 1 holds
	 * groups, address, picture and passport in rows 0 to 3.
	 */
	public JPanel buildContentPanel() {
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);

		// namePanel
		c.weighty = 0.8;
		// Height 3 lets the name panel span the rows used by the groups, address and picture
		// panels on the right.
		c.gridheight = 3;
		namePanel = new NamePanel(this);
		c.gridy = 0;
		c.gridx = 0;
		content.add(namePanel, c);

		// logic is assigned here, so load, save and validation methods fail if called before this
		// method.
		logic = ClientLogic.getInstance();
		ComboUtils.replaceItemsForCombo(namePanel.getPersJuridiceCombo(), logic.getAllPersJuridiceSorted());
		// Refills the company combo whenever ClientLogic reports a data change, so newly added
		// companies become selectable without rebuilding the form.
		logic.addListener(new EventListener() {
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(namePanel.getPersJuridiceCombo(), logic.getAllPersJuridiceSorted());
			}

			public String getName() {
				return "PersFizicaAddEdit_persJuridice";
			}
		}, 42);
		
		// groupsPanel
		c.weighty = 0;
		// Height back to 1 and weighty 0, so the groups panel keeps its preferred height in row 0.
		c.gridheight = 1;
		c.gridy = 0;
		c.gridx = 1;
		// Kept for the mouse listener below, where this would refer to the anonymous listener
		// instead of the panel used as dialog parent.
		PersFizicaAddEditPanel owner = this;
		JPanel groupsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints d = new GridBagConstraints();
		d.anchor = GridBagConstraints.CENTER;
		d.fill = GridBagConstraints.HORIZONTAL;
		d.weightx = 1;
		d.weighty = 1;
		d.gridheight = 1;
		d.gridwidth = 1;
		d.insets = new Insets(2, 0, 2, 0);
		d.gridy = 0; d.gridx = 0;
		groupsPanel.add(new JLabel(LangRoAll.grup), d);
		d.gridx++;
		Vector<PartenerGroup> allPartenerGroups = ClientLogic.getInstance().getParteneriGroupsForPersoaneFizice();
		groupsList = new MultiboxList(allPartenerGroups, 10);
		groupsPanel.add(groupsList, d);
		groupsPanel.setBorder(new TitledBorder("Grupuri"));
		// The groups panel and groupsList are built even when hidden, because load, clear and save
		// read groupsList unconditionally.
		JPanel toAdd = groupsPanel;
		
		if (isShowGrupuriPanel())
			content.add(toAdd, c);

		// adresaPanel
		c.weighty = 0.8;
		c.gridy = 1;
		c.gridx = 1;
		adresaPanel = new AdresaPanel();
		final LanguageLogic languageLogic = LanguageLogic.getInstance();
		adresaPanel.setCountries(languageLogic.getAllCountries());
		// Keeps the address country list current when LanguageLogic reports changed data.
		languageLogic.addListener(new EventListener() {
			public void dataChanged() {
				adresaPanel.setCountries(languageLogic.getAllCountries());
			}

			public String getName() {
				return "PersFizicaAddEditPanelCountries";
			}
		}, 43);
		content.add(adresaPanel, c);

		// picturePanel
		c.gridy = 2;
		c.gridx = 1;
		// Created even when not shown, since loading, clearing and saving all call picturePanel.
		picturePanel = new ClientPicturePanel(this);
		if (isShowPicturePanel())
			content.add(picturePanel, c);
		
		// Only a press reacts: the user confirms, then picks a file; cancelling either step leaves
		// the current picture in place.
		picturePanel.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent arg0) {}
			public void mousePressed(MouseEvent arg0) {
				if (DialogUtils.confirmDialog((JComponent) owner, "Incarcam alta poza", LangRoAll.confirmare)) {
					String filename = FileDialog.getLoadDialogLocation((JComponent) owner, "Selectati poza in format jpg/png/gif", "gif,jpg,jpeg,png");
					if (filename != null) {
						picturePanel.reload(filename);
					}
				}
			}
			public void mouseExited(MouseEvent arg0) {}
			public void mouseEntered(MouseEvent arg0) {}
			public void mouseClicked(MouseEvent e) {}
		});

		// The bottom row with the card and passport panels gets less extra height than the rows
		// above.
		c.weighty = 0.2;
		buletinPanel = new BuletinPanel();

		c.gridy = 3;
		c.gridx = 0;
		if (isShowBuletinPanel())
			content.add(buletinPanel, c);

		// The passport panel is governed by the other-document flag, matching the altAct field it
		// edits.
		pasaportPanel = new PasaportPanel();
		c.gridx = 1;
		c.gridy = 3;

		if (isShowAltActPanel()) {
			content.add(pasaportPanel, c);
		}
		return content;
	}

	@Override
	public String getNumeClient() {
		// For nume A and prenume B the result is "A B"; a null part would appear as the text null.
		return namePanel.getNume() + " " + namePanel.getPrenume();
	}

	public String getNewClientName() {
		return newClientName;
	}

	public int getNewClientId() {
		return newClientId;
	}

	public String getEmailName() {
		return "Email";
	}

	public String getFaxName() {
		return "Fax";
	}

	public String getPaginaWebName() {
		return "Pagina web";
	}

	public String getTelefonMobilName() {
		return "Telefon mobil";
	}

	public String getTelFixName() {
		return "Telefon fix";
	}

	public String getCompanieName() {
		return "Companie";
	}

	/**
	 * Returns the configured default; the local k is only assigned, never read.
	 */
	public String getNationalitateDefault() {
		String k;
		return k = Config.getInstance().getString("clientPersFizicaNationalitateDefault");
	}

	public String getCetatenieDefault() {
		String k;
		return k = Config.getInstance().getString("clientPersFizicaCetatenieDefault");
	}

	/**
	 * Checks issue date, expiry date, then CNP, showing an error dialog and returning false at the
	 * first failure; on success it also sets the birth date.
	 */
	private boolean validateBuletin() {
		Date dataEliberarii = buletinPanel.getDataEliberarii();
		if (dataEliberarii == null) {
			DialogUtils.errorDialog(this, "Completati data eliberarii in formatul dat", LangRoAll.nuPotContinua);
			return false;
		}
		
		Date dataExpirarii = buletinPanel.getDataExpirarii();
		if (dataExpirarii == null) {
			DialogUtils.errorDialog(this, "Completati data expirarii in formatul dat", LangRoAll.nuPotContinua);
			return false;
		}
		
		// verifyCNP returns an error message or null; on error the CNP field is focused and
		// selected so it can be retyped.
		String cnpError = logic.verifyCNP(buletinPanel.getCnp());
		if (cnpError != null) { 
			DialogUtils.errorDialog(this, cnpError, "CNP invalid");
			buletinPanel.focusAndSelectCNP();
			return false;
		}

		String cnp = buletinPanel.getCnp();
		// The birth date is overwritten from the CNP, so whatever the name panel holds is replaced
		// on every valid save; with an empty CNP it becomes the current date only when none was entered.
		if (Validators.correctString(cnp)) { 
			Date dataNasterii = Utils.extractDateFromCNP(cnp);
			namePanel.setDataNasterii(dataNasterii);
		} else if (namePanel.getDataNasterii() == null) {
			namePanel.setDataNasterii(new Date());
		}
		return true;
	}
	
	/**
	 * Requires buletin and altAct to be set beforehand, since the document panels are filled from
	 * those fields rather than from the person; null dates are shown as empty text, others in
	 * DATE_FORMAT_RO.
	 */
	private void loadPersFizica(ClientPersFizica persFizica2) {
		picturePanel.reload(persFizica2.getIdPersFizica());
		namePanel.setNume(persFizica2.getLastname());
		namePanel.setPrenume(persFizica2.getFirstname());
		namePanel.setTelFix(persFizica2.getTelefonFix());
		namePanel.setFax(persFizica2.getFax());
		namePanel.setTelMobil(persFizica2.getTelefonMobil());
		namePanel.setEmail(persFizica2.getEmail());
		namePanel.setWeb(persFizica2.getPaginaWeb());
		namePanel.setCetatenie(persFizica2.getCetatenie());
		namePanel.setNationalitate(persFizica2.getNationalitate());
		namePanel.setLoculNasterii(persFizica2.getLoculNasterii());
		namePanel.setDataNasterii(persFizica2.getDataNasterii());
		
		int idPersJuridica = persFizica2.getIdPersJuridica();
		// -1 marks a person without a linked company.
		if (idPersJuridica != -1) {
			ClientPersJuridica persJ = logic.getPersJuridicaById(idPersJuridica);
			namePanel.getPersJuridiceCombo().setSelectedItem(persJ);
		}
		
		adresaPanel.setOras(persFizica2.getCity());
		adresaPanel.setAdresa(persFizica2.getAddress1());

		Country tara = LanguageLogic.getInstance().getCountryById(persFizica2.getIdCountry());
		adresaPanel.setTara(tara);
		
		if (altAct != null) {
			pasaportPanel.setSeria(altAct.getSeria());
			pasaportPanel.setTipAct(altAct.getTipAct());
			Date d;
			if ((d = altAct.getDataExpirarii()) != null)
				pasaportPanel.setDataExpirarii(Formatters.DATE_FORMAT_RO.format(d));
			else
				pasaportPanel.setDataExpirarii("");
			if ((d = altAct.getDataEliberarii()) != null)
				pasaportPanel.setDataEliberarii(Formatters.DATE_FORMAT_RO.format(d));
			else
				pasaportPanel.setDataEliberarii("");
		} else {
			pasaportPanel.initFields();
		}

		if (buletin != null) {
			buletinPanel.setSeria(buletin.getSeria());
			buletinPanel.setNumar(buletin.getNumarul());
			buletinPanel.setCnp(buletin.getCnp());
			buletinPanel.setSectia(buletin.getSectia());
			
			Date d;
			if ((d = buletin.getDataExpirarii()) != null)
				buletinPanel.setDataExpirarii(Formatters.DATE_FORMAT_RO.format(d));
			else
				buletinPanel.setDataExpirarii("");
			if ((d = buletin.getDataEliberarii()) != null)
				buletinPanel.setDataEliberarii(Formatters.DATE_FORMAT_RO.format(d));
			else
				buletinPanel.setDataEliberarii("");
		} else {
			buletinPanel.initFields();
		}
		
		// All groups are passed with false before the person's groups are passed with true, so
		// selections left from a previously shown person do not carry over.
		Vector<PartenerGroup> allGroups = ClientLogic.getInstance().getParteneriGroupsForPersoaneFizice();
		groupsList.setSelectedItems(allGroups, false);
		
		Vector<PartenerGroup> groups = ClientLogic.getInstance().getGroupsForPartner(persFizica2.getId());
		groupsList.setSelectedItems(groups, true);
		
	}

	/**
	 * Reload with -1 puts the picture panel into its no-person state.
	 */
	private void clearFields() {
		adresaPanel.initFields();
		namePanel.initFields();
		pasaportPanel.initFields();
		buletinPanel.initFields();
		picturePanel.reload(-1);
		
		Vector<PartenerGroup> allGroups = ClientLogic.getInstance().getParteneriGroupsForPersoaneFizice();
		groupsList.setSelectedItems(allGroups, false);
	}

	/**
	 * super.switchSaveLabels is called first with the same argument; a non-null object must be a
	 * PersFizicaViewEntry, and the person and documents are reloaded by id through logic.
	 */
	public void setObjectToEdit(Object object) {
		super.switchSaveLabels(object);
		if (object != null) {	
			PersFizicaViewEntry persFizicaViewEntry = (PersFizicaViewEntry) object;
			persFizica = logic.getPersFizicaById(persFizicaViewEntry.getPersFizicaId());
			buletin = logic.getBiCiById(persFizica.getIdBuletin());
			altAct = logic.getPassportById(persFizica.getIdPassport());
			loadPersFizica(persFizica);
		} else {
			persFizica = null;
			clearFields();
		}
	}
	
	/**
	 * Same as setObjectToEdit, but takes a ClientPersFizica and reloads it by its person id.
	 */
	public void setClientToEdit(Client client) {
		super.switchSaveLabels(client);
		if (client != null) {
			ClientPersFizica clientPF = (ClientPersFizica) client;
			persFizica = logic.getPersFizicaById(clientPF.getIdPersFizica());
			buletin = logic.getBiCiById(persFizica.getIdBuletin());
			altAct = logic.getPassportById(persFizica.getIdPassport());
			loadPersFizica(persFizica);
		} else {
			persFizica = null;
			clearFields();
		}
	}
	
	/**
	 * Besides the name rule, a country must be chosen (id other than -1); if either check fails
	 * the method returns without a dialog.
	 */
	public void saveButton() {
		// regulile de validare sunt: numele SAU prenumele sunt obligatorii
		if (namePanel.getNume() == null)
			namePanel.setNume("");
		if (namePanel.getPrenume() == null)
			namePanel.setPrenume("");
		// Null names were replaced with empty strings above, so both the check and the name
		// concatenation below work on strings.
		if ((Validators.correctString(namePanel.getNume()) || Validators.correctString(namePanel.getPrenume())) && adresaPanel.getIdTara() != -1) {
			int idBuletin, idPasaport;
			idBuletin = idPasaport = -1;
			
			// Selected group ids joined by commas, e.g. ids 3, 5 and 7 give "3,5,7"; no selection
			// gives an empty string.
			String groupIds = "";
			Vector<PartenerGroup> selectedItems = groupsList.getSelectedItems();
			for (int i = 0; i < selectedItems.size(); i++) {
				PartenerGroup pg = selectedItems.elementAt(i);
				groupIds += pg.getId();
				if (i < selectedItems.size() - 1)
					groupIds += ",";
			}
			
			int idPersJuridica = -1;
			JComboBox persJuridicaCombo = namePanel.getPersJuridiceCombo();
			// A company id is taken only when a real company, not the catch-all entry, is
			// selected; otherwise it stays -1.
			if (ComboUtils.anythingButAllSelected(persJuridicaCombo)) {
				ClientPersJuridica pers = (ClientPersJuridica) persJuridicaCombo.getSelectedItem();
				idPersJuridica = pers.getIdPersJuridica();
			}
			
			if (persFizica != null) {
				// avem deja persFizica, deci facem doar update
				// in caz de buletin e null si panelul nu e gol, se face add
				// altfel, se face update al buletinului existent
				if (buletin == null) {
					// Any non-empty series, number or CNP counts as an entered card and triggers
					// validation before the add.
					if (Validators.correctString(buletinPanel.getSeria()) || Validators.correctString(buletinPanel.getNumar()) || Validators.correctString(buletinPanel.getCnp())) {
						if (!validateBuletin())
							return;
						idBuletin = logic.addBuletin(buletinPanel.getSeria(), buletinPanel.getCnp(), buletinPanel.getNumar(),
								buletinPanel.getSectia(), buletinPanel.getDataEliberarii(), buletinPanel.getDataExpirarii());
					}
				} else {
					// An existing card is always validated, so it cannot be saved with empty or
					// malformed dates or an invalid CNP.
					if (!validateBuletin())
						return;
					
					idBuletin = buletin.getId();
					buletin.setSeria(buletinPanel.getSeria());
					buletin.setCnp(buletinPanel.getCnp());
					buletin.setNumarul(buletinPanel.getNumar());
					buletin.setSectia(buletinPanel.getSectia());
					buletin.setDataEliberarii(buletinPanel.getDataEliberarii());
					buletin.setDataExpirarii(buletinPanel.getDataExpirarii());
					logic.saveBiCi(buletin);
				}
				
				// On this path the passport fields are copied without the type and date checks
				// used when adding a person.
				if (altAct == null) {
					if (Validators.correctString(pasaportPanel.getSeria())) {
						idPasaport = logic.addPasaport(pasaportPanel.getSeria(), pasaportPanel.getDataEliberarii(), pasaportPanel.getDataExpirarii(),
									pasaportPanel.getTipAct());
					}
				} else {
					idPasaport = altAct.getId();
					altAct.setSeria(pasaportPanel.getSeria());
					altAct.setDataEliberarii(pasaportPanel.getDataEliberarii());
					altAct.setDataExpirarii(pasaportPanel.getDataExpirarii());
					altAct.setTipAct(pasaportPanel.getTipAct());
					logic.savePasaport(altAct);
				}

				// The ids are set after the documents are saved so the person refers to newly
				// added documents; with no document they remain -1.
				persFizica.setIdBuletin(idBuletin);
				persFizica.setIdPassport(idPasaport);

				persFizica.setAddress1(adresaPanel.getAdresa());
				persFizica.setCity(adresaPanel.getOras());
				persFizica.setFirstname(namePanel.getPrenume());
				persFizica.setIdCountry(adresaPanel.getIdTara());
				persFizica.setLastname(namePanel.getNume());
				persFizica.setTelefonFix(namePanel.getTelFixField());
				persFizica.setFax(namePanel.getFaxField());
				persFizica.setTelefonMobil(namePanel.getTelMobilField());
				persFizica.setEmail(namePanel.getEmailField());
				persFizica.setPaginaWeb(namePanel.getWebField());
				persFizica.setLoculNasterii(namePanel.getLoculNasterii());
				persFizica.setCetatenie(namePanel.getCetatenie());
				persFizica.setNationalitate(namePanel.getNationalitate());
				persFizica.setDataNasterii(namePanel.getDataNasterii());
				persFizica.setIdPersJuridica(idPersJuridica);
				
				// After saving, setObjectToEdit(null) clears the form and returns to add mode
				// before the action runs.
				logic.savePersFizica(persFizica, picturePanel.getNewPictureFile(), groupIds);
				newClientName = namePanel.getNume() + " " + namePanel.getPrenume();
				setObjectToEdit(null);
				action.doAction();

			} else {
				// nu avem deja persoana fizica, deci facem add
				// pentru buletin facem activitatea respectiva doar daca
				// buletinPanel nu este gol
				if (Validators.correctString(buletinPanel.getSeria()) || Validators.correctString(buletinPanel.getNumar()) || Validators.correctString(buletinPanel.getCnp())) {
					if (!validateBuletin())
						return;
					
					Date dataEliberarii = buletinPanel.getDataEliberarii();
					Date dataExpirarii = buletinPanel.getDataExpirarii();
					idBuletin = logic.addBuletin(buletinPanel.getSeria(),
							buletinPanel.getCnp(), buletinPanel.getNumar(),
							buletinPanel.getSectia(), dataEliberarii, dataExpirarii);
				}

				// A new document needs a type and both dates in the expected format; any missing
				// value shows a dialog and stops the save.
				if (Validators.correctString(pasaportPanel.getSeria())) {
					String tipAct = pasaportPanel.getTipAct();
					if (!Validators.correctString(tipAct)) {
						DialogUtils.errorDialog(this, "Completati tipul actului", LangRoAll.nuPotContinua);
						return;
					}
					Date dataEliberarii = pasaportPanel.getDataEliberarii();
					if (dataEliberarii == null) {
						DialogUtils.errorDialog(this, "Completati data eliberarii in formatul dat", LangRoAll.nuPotContinua);
						return;
					}
					
					Date dataExpirarii = pasaportPanel.getDataExpirarii();
					if (dataExpirarii == null) {
						DialogUtils.errorDialog(this, "Completati data expirarii in formatul dat", LangRoAll.nuPotContinua);
						return;
					}
					idPasaport = logic.addPasaport(pasaportPanel.getSeria(), dataEliberarii, dataExpirarii, tipAct);
				}

				String newPictureFile = picturePanel.getNewPictureFile();
				// se adauga persoana fizica
				newClientId = logic.addPersFizica(namePanel.getNume(),
						namePanel.getPrenume(), adresaPanel.getAdresa(),
						adresaPanel.getIdTara(), adresaPanel.getOras(),
						idBuletin, idPasaport, idPersJuridica, namePanel.getTelFixField(),
						namePanel.getFaxField(), namePanel.getTelMobilField(),
						namePanel.getEmailField(), namePanel.getWebField(),
						namePanel.getLoculNasterii(), namePanel.getCetatenie(), namePanel.getNationalitate(), namePanel.getDataNasterii(),
						newPictureFile, groupIds, null, "", false);
				newClientName = namePanel.getNume() + " "
						+ namePanel.getPrenume();
				// On failure the form keeps its contents; on success it is cleared, and the action
				// runs only when actionAtAdauga is set.
				if (newClientId != -1) {
					setObjectToEdit(null);
					if (actionAtAdauga)
						action.doAction();
				}
			}
		}
	}

	/**
	 * Discards edits, returns to add mode and runs the action.
	 */
	public void backButton() {
		setObjectToEdit(null);
		action.doAction();
	}

	/**
	 * Only the fields are cleared; persFizica stays set, so a later save still updates the loaded
	 * person.
	 */
	public void resetButton() {
		clearFields();
	}

	/**
	 * Erases only when a person is loaded; the reset and the action run in both cases.
	 */
	public void deleteButton() {
		if (persFizica != null)
			logic.erasePersFizica(persFizica);
		setObjectToEdit(null);
		action.doAction();
	}

	public void setTelefonMobil(String telefonMobil) {
		namePanel.setTelMobil(telefonMobil);
	}
	
	/**
	 * Clears all group selections, then selects only the group that logic returns for id 2.
	 */
	public void setClientGroup() {
		Vector<PartenerGroup> allGroups = ClientLogic.getInstance().getParteneriGroupsForPersoaneFizice();
		groupsList.setSelectedItems(allGroups, false);
		
		Vector<PartenerGroup> groupForThisClient = new Vector<PartenerGroup>();
		groupForThisClient.add(logic.getParteneriGroupById(2));
		groupsList.setSelectedItems(groupForThisClient, true);
	}

	/**
	 * Prefills a new client from the given values; prenume and the other fields are left as they
	 * are.
	 */
	public void setNewClientData(String telefonMobil, String firstAddress, String numeAdd, String emailAdd) {
		namePanel.setTelMobil(telefonMobil);
		namePanel.setNume(numeAdd);
		adresaPanel.setAdresa(firstAddress);
		namePanel.setEmail(emailAdd);
	}
}
