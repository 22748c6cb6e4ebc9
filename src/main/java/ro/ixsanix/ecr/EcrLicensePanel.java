/*
 * Builds a Swing request form for a new license, prefilled from an existing LicenseBean and from
 * app and module lists fetched through ExportLicense. The original values are captured in final
 * locals, so each failed validation shows an error, puts that field back to its original value and
 * stops, and at most one problem is reported per click. When every check passes, the save button
 * passes an anonymous LicenseBeanInterface over the fields to ExportLicense.composeNewLicenseBean,
 * stores the result and disposes the dialog. The caller must hand over the dialog with setDialog
 * before either button is pressed, and then read getResultLicense, which stays null after a
 * cancel.
 */
package ro.ixsanix.ecr;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.prinezo.licensing.ExportEnums;
import ro.prinezo.licensing.ExportLicense;
import ro.prinezo.licensing.LicenseBean;
import ro.prinezo.licensing.LicenseBeanInterface;

public class EcrLicensePanel extends JPanel {
	private JTextField bdID;
	private JTextField clientName;
	private JTextField brand;
	private JTextField societate;
	private JTextField cui;
	private JTextField hddId;
	private JTextField sequence;
	private JTextField dataExpirare;
	private JTextField mainVersion;
	private JTextField emailAddress;
	private JTextField mobileNumber;
	private JComboBox<String> chosenApp;
	private MultiboxList modulesMultichoiceCombo;
	private JDialog dialog;

	private LicenseBean resultLicense;
	public static final String defaultMainVersion = "2016";
	/**
	 * Upper bound, in days from today, for the new expiry date; used both for the prefilled date
	 * and for the check on save.
	 */
	public static final int maxLicenseDays = 380;

	public EcrLicensePanel(LicenseBean existingData, String APPS_URL, String MODULES_URL) {
		this.setLayout(new MigLayout());
		// The constructor needs a Licenta_App list with at least one entry and a DateContact list;
		// only the first Licenta_App entry is read.
		Map<String, List<Map<String, String>>> attributes = existingData.getAttributes();
		List<Map<String, String>> list = attributes.get(ExportEnums.LicenseMicrosheet.Licenta_App.name());
		Map<String, String> licentaAppMap = list.get(0);
		Map<String, String> commonAttr = existingData.getCommonAttr();

		emailAddress = new JTextField(30);
		emailAddress.setEditable(true);
		this.add(new JLabel("Adresa email - aici veti primi licenta (*)"));
		this.add(emailAddress, "wrap");
		mobileNumber = new JTextField(20);
		mobileNumber.setEditable(true);
		this.add(new JLabel("Telefon mobil - daca avem neclaritati (*)"));
		this.add(mobileNumber, "wrap");
		List<Map<String, String>> contactsList = attributes.get(ExportEnums.LicenseMicrosheet.DateContact.name());
		// Each contact entry fills its field; a later entry of the same type overwrites an earlier
		// one, and a tip value that is not a DateContact_Tip constant makes valueOf throw an
		// IllegalArgumentException out of the constructor.
		for (Map<String, String> contactMap : contactsList) {
			String tipS = contactMap.get(ExportEnums.DateContact.tip.name());
			String valoare = contactMap.get(ExportEnums.DateContact.valoare.name());
			ExportEnums.DateContact_Tip tip = ExportEnums.DateContact_Tip.valueOf(tipS);
			switch (tip) {
			case Email:
				emailAddress.setText(valoare);
				break;
			case Tel:
				mobileNumber.setText(valoare);
				break;
			default:
				break;
			}
		}
		// Snapshots taken after the contact prefill, used by the save handler to restore the
		// fields when they fail validation.
		final String mobil = mobileNumber.getText();
		final String email = emailAddress.getText();
		clientName = new JTextField(20);
		clientName.setEditable(true);
		this.add(new JLabel("Client / Grup (*)"));
		this.add(clientName, "wrap");
		final String clientName1 = existingData.getClientName();
		clientName.setText(clientName1);
		bdID = new JTextField(20);
		bdID.setEditable(true);
		this.add(new JLabel("Locatie / Punct de lucru (*)"));
		this.add(bdID, "wrap");
		final String bdID1 = existingData.getBdID();
		bdID.setText(bdID1);
		brand = new JTextField(20);
		brand.setEditable(true);
		this.add(new JLabel("Brand (*)"));
		this.add(brand, "wrap");
		final String brandS = commonAttr.get(ExportEnums.Licenta_Attr_Comune.brand.name());
		brand.setText(brandS);
		societate = new JTextField(20);
		societate.setEditable(true);
		this.add(new JLabel("Societate (*)"));
		this.add(societate, "wrap");
		final String societateS = commonAttr.get(ExportEnums.Licenta_Attr_Comune.societate.name());
		societate.setText(societateS);
		cui = new JTextField(20);
		cui.setEditable(true);
		this.add(new JLabel("CUI (*)"));
		this.add(cui, "wrap");
		final String cuiS = commonAttr.get(ExportEnums.Licenta_Attr_Comune.cui.name());
		cui.setText(cuiS);
		this.add(new JLabel("Tip licenta (*)"));
		Vector<String> apps = ExportLicense.getInstance().parseFileFromUrl(APPS_URL);
		chosenApp = new JComboBox<String>(apps);
		String licenta = licentaAppMap.get(ExportEnums.Licenta_App.tip_aplicatie.name());
		chosenApp.setSelectedItem(licenta);
		this.add(chosenApp, "wrap");
		Vector<String> modules = ExportLicense.getInstance().parseFileFromUrl(MODULES_URL);
		// The list object is created even when no modules were fetched, so getChosenModules can
		// still read it; only its label and display are skipped.
		modulesMultichoiceCombo = new MultiboxList(modules, 10);
		if (modules.size() > 0) {
			modulesMultichoiceCombo.setSelectedItems(modules, false);
			this.add(new JLabel("Module suplimentare (*)"));
			this.add(modulesMultichoiceCombo, "wrap");
		}
		hddId = new JTextField(20);
		hddId.setEditable(true);
		this.add(new JLabel("Identificator hardware (*)"));
		this.add(hddId, "wrap");
		String hdd = licentaAppMap.get(ExportEnums.Licenta_App.hdd_id.name());
		hddId.setText(hdd);
		sequence = new JTextField(5);
		sequence.setEditable(true);
		this.add(new JLabel("Secventa curenta (*)"));
		String seqS = licentaAppMap.get(ExportEnums.Licenta_App.sequence.name());
		// Parsed immediately, so a stored sequence that is not a number throws
		// NumberFormatException from the constructor; currentSeq is later the lower bound and the
		// restore value.
		int currentSeq = Integer.parseInt(seqS);
		sequence.setText(seqS);
		// The field is read-only, so in practice the integer and lower-bound checks on save see
		// the stored value.
		sequence.setEditable(false);
		this.add(sequence, "wrap");
		dataExpirare = new JTextField(10);
		dataExpirare.setEditable(true);
		this.add(new JLabel("Noua licenta va fi valabila pana la (*)"));
		this.add(dataExpirare, "wrap");
		String expirareS = licentaAppMap.get(ExportEnums.Licenta_App.data_expirare.name());
		// The proposed expiry ignores the stored date and is always today plus maxLicenseDays,
		// e.g. 380 days after the day the form opens.
		Date newExpireDate = DateUtils.addDaysToDate(new Date(), maxLicenseDays);
		dataExpirare.setText(Formatters.DATE_FORMAT.format(newExpireDate));
		mainVersion = new JTextField(10);
		// The field is not editable, and a failed check on save restores defaultMainVersion, not
		// the stored version.
		mainVersion.setEditable(false);
		this.add(new JLabel("Versiune majora (*)"));
		this.add(mainVersion, "wrap");
		String mainVersionS = licentaAppMap.get(ExportEnums.Licenta_App.main_version.name());
		mainVersion.setText(mainVersionS);
		final Component panel = this;
		JButton save = new JButton("Trimite cererea");
		save.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checks run top to bottom in form order; the first failure wins.
				if (!Validators.correctString(emailAddress.getText())) {
					DialogUtils.errorDialog(panel, "Adresa email incorecta", LangRoAll.nuPotContinua);
					emailAddress.setText(email);
					return;
				}
				if (!Validators.correctString(mobileNumber.getText())) {
					DialogUtils.errorDialog(panel, "Numar mobil incorect", LangRoAll.nuPotContinua);
					mobileNumber.setText(mobil);
					return;
				}

				if (!Validators.correctString(clientName.getText())) {
					DialogUtils.errorDialog(panel, "Client incorect", LangRoAll.nuPotContinua);
					clientName.setText(clientName1);
					return;
				}
				if (!Validators.correctString(bdID.getText())) {
					DialogUtils.errorDialog(panel, "Identificator baza incorect", LangRoAll.nuPotContinua);
					bdID.setText(bdID1);
					return;
				}
				if (!Validators.correctString(brand.getText())) {
					DialogUtils.errorDialog(panel, "Brand incorect", LangRoAll.nuPotContinua);
					brand.setText(brandS);
					return;
				}
				if (!Validators.correctString(societate.getText())) {
					DialogUtils.errorDialog(panel, "Societate incorecta", LangRoAll.nuPotContinua);
					societate.setText(societateS);
					return;
				}
				if (!Validators.correctString(cui.getText())) {
					DialogUtils.errorDialog(panel, "CUI incorect", LangRoAll.nuPotContinua);
					cui.setText(cuiS);
					return;
				}
				if (!Validators.correctString(hddId.getText())) {
					DialogUtils.errorDialog(panel, "Identificator hardware incorect", LangRoAll.nuPotContinua);
					hddId.setText(hdd);
					return;
				}
				if (!Validators.correctInteger(sequence.getText())) {
					DialogUtils.errorDialog(panel, "Secventa incorecta", LangRoAll.nuPotContinua);
					sequence.setText(currentSeq + "");
					return;
				}
				int userLastSeq = Integer.parseInt(sequence.getText());
				// A lower sequence than the stored one is accepted only after the user confirms;
				// declining restores the stored value.
				if (userLastSeq < currentSeq) {
					if (!DialogUtils.confirmDialog(panel, "Secventa introdusa " + userLastSeq + " este mai mica decat ultima secventa " + currentSeq + " . Doriti sa continuati ", LangRoAll.confirmare)) {
						sequence.setText(currentSeq + "");
						return;
					}
				}
				// Both this proposal and the bound below are computed at click time from the
				// current date, so they hold the same moment.
				Date proposedExpireDate = DateUtils.addDaysToDate(new Date(), maxLicenseDays);
				Date newExpireDate = null;
				try {
					newExpireDate = Formatters.DATE_FORMAT.parse(dataExpirare.getText());
					Date maxExpireDate = DateUtils.addDaysToDate(new Date(), maxLicenseDays);
					// Only dates later than today plus 380 days are questioned: confirming clamps
					// the date to that bound, declining resets the field to the proposal and
					// stops.
					if (newExpireDate.after(maxExpireDate)) {
						if (!DialogUtils.confirmDialog(panel,
								"Licenta se acorda pe maxim " + maxLicenseDays + " zile, adica pana la " + Formatters.DATE_FORMAT.format(maxExpireDate) + " . Folosim aceasta data ", LangRoAll.confirmare)) {
							dataExpirare.setText(Formatters.DATE_FORMAT.format(proposedExpireDate));
							return;
						} else
							newExpireDate = maxExpireDate;
					}
				} catch (ParseException e1) {
					DialogUtils.errorDialog(panel, "Data expirare incorecta", LangRoAll.nuPotContinua);
					dataExpirare.setText(Formatters.DATE_FORMAT.format(proposedExpireDate));
					return;
				}
				// Copied into a final local so the anonymous bean below can return it.
				final Date expireDateFinal = newExpireDate;
				if (!Validators.correctString(mainVersion.getText())) {
					DialogUtils.errorDialog(panel, "Versiune majora incorecta", LangRoAll.nuPotContinua);
					mainVersion.setText(defaultMainVersion);
					return;
				}
				// Apart from the expiry date, the getters read the text fields and selections at
				// the moment composeNewLicenseBean calls them, not values captured here.
				resultLicense = ExportLicense.getInstance().composeNewLicenseBean(new LicenseBeanInterface() {

					@Override
					public Date getExpireDate() {
						return expireDateFinal;
					}

					@Override
					public String getChosenApp() {
						return chosenApp.getSelectedItem().toString();
					}

					@Override
					public Vector<String> getChosenModules() {
						// The selected modules are joined with commas, e.g. A and B into "A,B",
						// and that text is passed to Utils.splitString with ',' as separator; its
						// result, not the selection vector, is returned.
						Vector<String> selected = modulesMultichoiceCombo.getSelectedItems();
						String printString = "";
						for (int i = 0; i < selected.size(); i++) {
							String modul = selected.elementAt(i);
							printString += modul;
							if (i < selected.size() - 1) {
								printString += ",";
							}
						}
						Vector<String> moduleString = Utils.splitString(printString, ',');
						return moduleString;
					}

					@Override
					public String getBrand() {
						return brand.getText();
					}

					@Override
					public String getSocietate() {
						return societate.getText();
					}

					@Override
					public String getCui() {
						return cui.getText();
					}

					@Override
					public String getPCName() {
						// Derived from the hardware field with an "ecr_" prefix, e.g.
						// "ecr_ABC123".
						return "ecr_" + hddId.getText();
					}

					@Override
					public String getDBId() {
						return bdID.getText();
					}

					@Override
					public String getClientName() {
						return clientName.getText();
					}

					@Override
					public String getHDDId() {
						return hddId.getText();
					}

					@Override
					public int getCurrentSequence() {
						// The text passed the integer check before composeNewLicenseBean was
						// called.
						return Integer.parseInt(sequence.getText());
					}

					@Override
					public String getMajorVersion() {
						return mainVersion.getText();
					}

					@Override
					public String getEmailAddress() {
						return emailAddress.getText();
					}

					@Override
					public String getMobileNumber() {
						return mobileNumber.getText();
					}
				});
				// Reached only after resultLicense is assigned, so a caller reading it once the
				// dialog closes sees the new bean.
				dialog.dispose();
			}

		});
		add(save);
		JButton cancel = new JButton("Renunta");
		cancel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes without touching resultLicense, which stays null unless an earlier save
				// succeeded.
				dialog.dispose();
			}
		});
		add(cancel, "wrap");

	}

	/**
	 * Must be called before the form is used, since both buttons dispose this dialog.
	 */
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Null until a save click passes every check.
	 */
	public LicenseBean getResultLicense() {
		return resultLicense;
	}
}
