/*
 * Lists a supplier's unpaid invoices in a table, lets the user enter or pick a per-row amount to
 * pay now, and records those amounts as one payment; it also adds, edits and deletes invoices that
 * have no NIR. buildCriteria turns the dates and the supplier filter into query parameters plus
 * human-readable criteria, and getResult passes the supplier id and whatToPrint to
 * ContaLogic.getFacturiNeplatite. Editing column 5 or choosing "Plata integrala" calls
 * fillPaymentFields, which rebuilds the shared payments list that the payment tab's add button
 * hands to addPlata. editedInvoice decides whether the invoice form inserts or updates. doStuff
 * fills the combos and installs listeners on fields the panel builders create, so those builders
 * must run first.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.contabilitate.Factura;
import ro.ixsanix.contabilitate.PlatiEntry;
import ro.ixsanix.contabilitate.TipCheltuiala;
import ro.ixsanix.contabilitate.TipRegistru;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FacturiNeplatiteEntry;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.AddingCombo;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateAndTimeChooser;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.addingcombo.AddingItemInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class FacturiFurnizoriReport extends AbstractReportPanel {

	/**
	 * Tabs are added in a fixed order (0 Totaluri, 1 Plata, 2 Detalii factura); fillPaymentFields
	 * selects index 1 and "Modifica factura" selects index 2, so reordering the tabs breaks both.
	 */
	JTabbedPane tabbedPane;
	private JComboBox supplierFilterCombo;
	private JComboBox paymentRegisterCombo;
	private JComboBox invoiceSupplierCombo;
	private JComboBox vatCombo;
	private AddingCombo expenseTypeCombo;

	private DateAndTimeChooser paymentDateChooser, invoiceDateChooser;

	private JTextField paymentAmountField, explanationField, annexNumberField,
			invoiceSeriesField, totalField, totalVatField, grandTotalField;
	private JButton addButton, cancelButton;
	private ReportInterface reportInterface;
	/**
	 * Printable form of the current filter, kept between runs and handed to the print and Excel
	 * code; its "Furnizor" entry holds the supplier's toString and also prefills the payment
	 * explanation.
	 */
	private Hashtable criteria = new Hashtable();

	private JLabel totalInvoicesLabel, totalPaidLabel, totalToPayLabel;
	/**
	 * PlatiEntry objects, one per row with a positive "Platim acum" amount; rebuilt from scratch
	 * by fillPaymentFields, passed to addPlata and emptied by the payment cancel button.
	 */
	private Vector payments = new Vector();
	/**
	 * Null means the invoice form adds a new invoice; a non-null value is updated in place and
	 * saved. Only loadInvoice changes it.
	 */
	private Factura editedInvoice = null;

	/**
	 * Fills two maps: the returned one holds the raw Date objects and the supplier id for the
	 * query, while the criteria field receives formatted dates and the supplier name for
	 * printouts.
	 */
	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable h = new Hashtable();
		h.put(Constants.START_KEY, start);
		h.put(Constants.STOP_KEY, stop);
		criteria.put(Constants.START_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		criteria.put(Constants.STOP_KEY, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		Object supplier = supplierFilterCombo.getSelectedItem();
		if (ComboUtils.anythingButAllSelected(supplierFilterCombo)) {
			Client c = (Client) supplier;
			h.put("Furnizor", c.getId());
			criteria.put("Furnizor", c.toString());
		}else {
			// -1 stands for "all suppliers" in the query; the criteria entry is removed so
			// printouts show no supplier filter and fillPaymentFields later reads null as the
			// explanation.
			h.put("Furnizor", -1);
			criteria.remove("Furnizor");
		}
		return h;
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview() {
		String body = PrintLogic.getInstance().buildReportPdfText(data,
				reportInterface);
		PrintLogic.getInstance().printPreview(body);
	}

	public Vector getResult(Hashtable params) {
		// The "Furnizor" key must have been put by buildCriteria; without it the cast unboxes null
		// and throws NullPointerException.
		int furnizor = ((Integer) params.get("Furnizor")).intValue();
		int toPrint = whatToPrint;
		return ContaLogic.getInstance().getFacturiNeplatite(furnizor, toPrint);
	}

	public void writeExcel(File x) {
		try {
			// The sheet has no extra header rows (buildHeader returns 0) and no totals row; each
			// entry becomes one row whose six cells follow the columns array.
			ExcelUtils.writeExcel(x, data, new ExcelProcessor() {
						public int buildHeader(WritableSheet sheet, int baseLine) {
							return 0;
						}

						public void buildTotal(WritableSheet sheet, int totBool,
								int baseLine, int totalStart) {
						}

						public void processLine(Object o, WritableSheet sheet,
								int baseLine) {
							FacturiNeplatiteEntry crtEntry = (FacturiNeplatiteEntry) o;
							try {
								// Date and invoice go in as text Labels, the four amounts as
								// numeric cells so the spreadsheet can calculate with them.
								sheet.addCell(new Label(0, baseLine,  crtEntry.getData()));
								sheet.addCell(new Label(1, baseLine,  crtEntry.getFactura()));
								sheet.addCell(new jxl.write.Number(2, baseLine,  crtEntry.getTotal()));
								sheet.addCell(new jxl.write.Number(3, baseLine,  crtEntry.getPlatit()));
								sheet.addCell(new jxl.write.Number(4, baseLine,  crtEntry.getDePlata()));
								sheet.addCell(new jxl.write.Number(5, baseLine,  crtEntry.getPlatimAcum()));
							} catch (RowsExceededException rToo) {
								// A failing cell is logged and the rest of the export goes on.
								Logger.logException(this, rToo);
							} catch (WriteException wToo) {
								Logger.logException(this, wToo);
							}
						}

						public String[] getColumns() {
							return columns;
						}

						public String getSheetName() {
							return getName();
						}

					}, criteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public String getName() {
		return "Evidenta furnizori";
	}

	public AbstractTM buildTableModel() {
		// Six String columns; all amounts are shown through getString2Decimals, and only column 5
		// ("Platim acum") can be edited.
		tm = new AbstractTM(columns, Utils.getStringClass(6),
				new TmInterface() {

					public Object getValueAt(int row, int col, Vector data) {
						FacturiNeplatiteEntry fn = (FacturiNeplatiteEntry) data
								.elementAt(row);
						switch (col) {
							case 0 : {
								return fn.getData();
							}
							case 1 : {
								return fn.getFactura();
							}
							case 2 : {
								return Utils.getString2Decimals(fn.getTotal());
							}
							case 3 : {
								return Utils.getString2Decimals(fn.getPlatit());
							}
							case 4 : {
								return Utils.getString2Decimals(fn.getDePlata());
							}
							case 5 : {
								return Utils.getString2Decimals(fn.getPlatimAcum());
							}
						}
						return null;
					}

					public boolean isCellEditable(int row, int col) {
						if (col == 5) {
							return true;
						}
						return false;
					}

					// A value that fails Validators.correctFloat is dropped without a message,
					// leaving the old amount; a valid one, for example "150.5", sets platimAcum to
					// 150.5 and recomputes the payment tab at once.
					public void setValueAt(Object aValue, int row, int col,
							Vector data) {
						String newVal = (String) aValue;
						FacturiNeplatiteEntry entry = (FacturiNeplatiteEntry) data
								.elementAt(row);
						if (Validators.correctFloat(newVal)) {
							entry.setPlatimAcum(Float.parseFloat(newVal));
							fillPaymentFields();
						}
					}

				});
		return tm;
	}

	/**
	 * The labels stay empty until refreshTotalPanel runs; the print totals row copies their text,
	 * so printouts show whatever these labels last displayed.
	 */
	private JPanel buildTotalsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints cc = new GridBagConstraints();
		cc.insets = new Insets(2,2,2,2);
		cc.gridheight = 1;
		cc.gridwidth = 1;
		cc.weightx = 1;
		cc.weighty = 1;
		cc.anchor = GridBagConstraints.CENTER;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.gridy = 0;
		cc.gridx = 0;
		p.add(new JLabel("Total facturi"),cc);
		cc.gridx++;
		totalInvoicesLabel = new JLabel("");
		p.add(totalInvoicesLabel,cc);
		cc.gridx++;
		p.add(new JLabel("Platit"),cc);
		cc.gridx++;
		totalPaidLabel = new JLabel("");
		p.add(totalPaidLabel,cc);
		cc.gridx++;
		p.add(new JLabel("De plata"),cc);
		cc.gridx++;
		totalToPayLabel = new JLabel("");
		p.add(totalToPayLabel,cc);
		return p;
	}
	/**
	 * Reference to the panel for the anonymous listeners, used as the parent of their dialogs.
	 */
	final FacturiFurnizoriReport report = this;
	private JPanel buildInvoiceDetailsPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints cc = new GridBagConstraints();
		cc.insets = new Insets(2,2,2,2);
		cc.gridheight = 1;
		cc.gridwidth = 1;
		cc.weightx = 1;
		cc.weighty = 0;
		cc.anchor = GridBagConstraints.CENTER;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.gridx = 0;
		cc.gridy = 0;
		cc.weightx = 0;
		p.add(new JLabel("Furnizor"),cc);
		cc.gridx++;
		cc.weightx = 1;
		cc.gridwidth = 5;
		invoiceSupplierCombo = new JComboBox();
		p.add(invoiceSupplierCombo,cc);
		cc.gridwidth = 1;
		cc.gridx += 5;
		cc.weightx = 0;
		p.add(new JLabel(LangRoAll.tva),cc);
		vatCombo = new JComboBox();
		cc.gridx++;
		p.add(vatCombo,cc);
		cc.gridy++;
		cc.gridx = 0;
		cc.weightx = 0;
		p.add(new JLabel("Tip cheltuiala"),cc);
		// The add callback asks for a name and then an account; a missing name stops it with an
		// error, while a missing account is accepted after confirmation and stored as an empty
		// string, after which the combo is reloaded.
		expenseTypeCombo = new AddingCombo(new AddingItemInterface() {
			public void addButtonPressed() {
				String newItem = DialogUtils.inputDialog(report,"","Tip cheltuiala noua");
				String contItem = DialogUtils.inputDialog(report,"","Cont Analitic sau sintetic");
				if (!Validators.correctString(newItem)) {
					DialogUtils.errorDialog(report,"Nu ati ales tipul de cheltuiala",LangRoAll.nuPotContinua);
					return;
				}else {
					if (!Validators.correctString(contItem)) {
						if (!DialogUtils.confirmDialog(report,"Nu ati ales contul. Continuam",LangRoAll.confirmare)) {
							return;
						}else {
							contItem = "";
						}
					}
				}
				ContaLogic.getInstance().addTipCheltuiala(contItem,newItem);
				reloadExpenseTypes();
			}
		});
		cc.gridx++;
		cc.weightx = 1;
		p.add(expenseTypeCombo, cc);
		cc.gridx++;
		cc.weightx = 0;
		p.add(new JLabel("Serie si nr"),cc);
		invoiceSeriesField = new JTextField(10);
		cc.gridx++;
		cc.weightx = 1;
		p.add(invoiceSeriesField,cc);
		cc.gridx++;
		cc.weightx = 0;
		p.add(new JLabel(LangRoAll.data),cc);
		cc.gridx++;
		cc.weightx = 1;
		invoiceDateChooser = new DateAndTimeChooser("Alege data",false);
		p.add(invoiceDateChooser,cc);
		cc.gridx++;
		cc.gridwidth = 2;
		cc.weightx = 0;
		addButton = new JButton(LangRoAll.adauga);
		addButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Fields are checked in order series, total, VAT, grand total; the first failure
				// shows an error, focuses that field and stops. The three amounts are not checked
				// against each other.
				if (!Validators.correctString(invoiceSeriesField.getText())) {
					DialogUtils.errorDialog(report,"Completati seria",LangRoAll.nuPotContinua);
					invoiceSeriesField.requestFocus();
					return;
				}
				float total = 0;
				String stringToValidate = totalField.getText();
				if (!Validators.correctFloat(stringToValidate)) {
					DialogUtils.errorDialog(report,"Completati totalul",LangRoAll.nuPotContinua);
					totalField.requestFocus();
					return;
				}else {
					total = Float.parseFloat(stringToValidate);
				}
				float totalTva = 0;
				stringToValidate = totalVatField.getText();
				if (!Validators.correctFloat(stringToValidate)) {
					DialogUtils.errorDialog(report,"Completati total TVA",LangRoAll.nuPotContinua);
					totalVatField.requestFocus();
					return;
				}else {
					totalTva = Float.parseFloat(stringToValidate);
				}
				float grandTotal = 0;
				stringToValidate = grandTotalField.getText();
				if (!Validators.correctFloat(stringToValidate)) {
					DialogUtils.errorDialog(report,"Completati total general",LangRoAll.nuPotContinua);
					grandTotalField.requestFocus();
					return;
				}else {
					grandTotal = Float.parseFloat(stringToValidate);
				}
				String series = invoiceSeriesField.getText();
				Client supplier = (Client) invoiceSupplierCombo.getSelectedItem();
				Tva vatRate = (Tva) vatCombo.getSelectedItem();
				Date invDate = invoiceDateChooser.getDateAndTime();
				Timestamp invTs = new Timestamp(invDate.getTime());
				// -1 is sent when the combo shows its "all" entry, meaning no expense type is
				// chosen.
				int tipCheltuiala = -1;
				if (ComboUtils.anythingButAllSelected(expenseTypeCombo.getCombo())) {
					TipCheltuiala crt = (TipCheltuiala) expenseTypeCombo.getCombo().getSelectedItem();
					tipCheltuiala = crt.getId();
				}
				// With no invoice loaded, a new invoice without NIR is inserted; otherwise every
				// form value is copied into editedInvoice and saved with updateFacturaFaraNir.
				if (editedInvoice == null) {
					boolean inRegisters = true;
					// When whatToPrint is 3 the invoice is created with inRegisters false; the
					// payment add button follows the same rule.
					if (whatToPrint == 3) {
						inRegisters = false;
					}
					ContaLogic.getInstance().addFacturaFaraNir(supplier.getId(),series,invTs,vatRate.getId(),total,totalTva,grandTotal,tipCheltuiala,inRegisters);
				}else {
					editedInvoice.setIdFurnizor(supplier.getId());
					editedInvoice.setSerieFactura(series);
					editedInvoice.setDateadd(invTs);
					editedInvoice.setIdTva(vatRate.getId());
					editedInvoice.setTotal(total);
					editedInvoice.setTotalTva(totalTva);
					editedInvoice.setTotalGeneral(grandTotal);
					editedInvoice.setIdTipCheltuiala(tipCheltuiala);
					ContaLogic.getInstance().updateFacturaFaraNir(editedInvoice);
				}
				// Resetting the form first clears editedInvoice, so the next press adds a new
				// invoice instead of overwriting the one just saved.
				loadInvoice(null);
				raport();
			}

		});
		p.add(addButton,cc);
		cc.gridwidth = 1;
		cc.gridy++;
		cc.gridx = 0;
		cc.weightx = 0;
		p.add(new JLabel(LangRoAll.total),cc);
		totalField = new JTextField(10);
		cc.gridx++;
		cc.weightx = 1;
		p.add(totalField,cc);
		cc.gridx++;
		cc.weightx = 0;
		p.add(new JLabel("Total tva"),cc);
		totalVatField = new JTextField(10);
		cc.gridx++;
		cc.weightx = 1;
		p.add(totalVatField,cc);
		cc.gridx++;
		cc.weightx = 0;
		p.add(new JLabel("Total general"),cc);
		grandTotalField = new JTextField(10);
		cc.gridx++;
		cc.weightx = 1;
		p.add(grandTotalField,cc);
		cc.gridx++;
		cc.weightx = 0;
		cc.gridwidth = 2;
		cancelButton = new JButton(LangRoAll.renunta);
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Clears the form and leaves edit mode without saving anything.
				loadInvoice(null);
			}
		});
		p.add(cancelButton,cc);
		return p;
	}

	private JPanel buildPaymentPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints cc = new GridBagConstraints();
		cc.insets = new Insets(2,2,2,2);
		cc.gridheight = 1;
		cc.gridwidth = 1;
		cc.weightx = 1;
		cc.weighty = 0;
		cc.anchor = GridBagConstraints.CENTER;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.gridx = 0;
		cc.gridy = 0;
		cc.weightx = 0;
		p.add(new JLabel("Act casa"),cc);
		cc.gridx++;
		cc.weightx = 1;
		// Local and final so the cancel and add listeners below can clear it.
		final JTextField actField = new JTextField(25);
		p.add(actField,cc);
		cc.gridx++;
		cc.weightx = 0;
		p.add(new JLabel("Valoare plata"),cc);
		cc.gridx++;
		cc.weightx = 1;
		paymentAmountField = new JTextField(25);
		// Read-only: the amount is always the sum that fillPaymentFields computes from the table
		// rows, keeping it equal to the total of the payments list.
		paymentAmountField.setEditable(false);
		p.add(paymentAmountField,cc);
		cc.gridx++;
		cc.weightx = 0;
		paymentRegisterCombo = new JComboBox();
		p.add(paymentRegisterCombo,cc);
		cc.gridx++;
		cc.weightx = 1;
		paymentDateChooser = new DateAndTimeChooser("Alege data platii");
		p.add(paymentDateChooser,cc);
		cc.gridx = 0;
		cc.gridy++;
		cc.weightx = 0;
		p.add(new JLabel("Numar anexa"),cc);
		cc.gridx++;
		cc.weightx = 1;
		annexNumberField = new JTextField(25);
		p.add(annexNumberField,cc);
		cc.gridx++;
		cc.weightx = 0;
		p.add(new JLabel("Explicatii"),cc);
		cc.gridx++;
		cc.weightx = 1;
		explanationField = new JTextField(25);
		p.add(explanationField,cc);
		cc.gridx++;
		// Clears the payment text fields and the payments list, then calls raport().
		JButton crtButton = new JButton(LangRoAll.renunta);
		crtButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actField.setText("");
				paymentAmountField.setText("");
				explanationField.setText("");
				annexNumberField.setText("");
                payments.clear();
                raport();
			}
		});
		p.add(crtButton,cc);
		cc.gridx++;
		cc.weightx = 1;
		JButton addButton = new JButton(LangRoAll.adauga);
		addButton.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				try {
					// An empty or non-numeric amount, for instance when no row has been marked,
					// throws NumberFormatException here and ends in the "Valoare incorecta"
					// dialog, so no payment is recorded.
					float suma = Float.parseFloat(paymentAmountField.getText());
					String actCasa = actField.getText();
					String explicatii = explanationField.getText();
					String anexa = annexNumberField.getText();
					int tipRegistru = -1;
					// A destination register is required; with the "all" entry selected the user
					// is told to choose one and nothing is saved.
					if (ComboUtils.anythingButAllSelected(paymentRegisterCombo)){
						TipRegistru reg2 = (TipRegistru) paymentRegisterCombo.getSelectedItem();
						tipRegistru = reg2.getId();
					}else {
						DialogUtils.errorDialog(p,"Alegeti contul destinatie",LangRoAll.nuPotContinua);
						paymentRegisterCombo.requestFocus();
						return;
					}
					Date payDate = paymentDateChooser.getDateAndTime();
					// A null payment date ends the action without a message and keeps the fields
					// as they are.
					if (payDate == null) {
						return;
					}
					boolean inRegisters = true;
					if (whatToPrint == 3) {
						inRegisters = false;
					}
					// suma is the total while payments carries the split per invoice; the fields
					// are cleared only after the payment is stored and raport() has been called.
					ContaLogic.getInstance().addPlata(actCasa,anexa,explicatii,suma,tipRegistru,payDate,payments,inRegisters);
					raport();
					actField.setText("");
					paymentAmountField.setText("");
					explanationField.setText("");
					annexNumberField.setText("");
				}catch (NumberFormatException mai) {
					DialogUtils.errorDialog(p,"Valoare incorecta",LangRoAll.nuPotContinua);
					return;
				}
			}

		});
		p.add(addButton,cc);
		p.setBorder(new TitledBorder("Adauga plata"));
		return p;
	}

	/**
	 * Builds the three tabs and puts them in a single-cell panel that fills the width.
	 */
	public JPanel buildTotalPanel() {
		tabbedPane = new JTabbedPane();
		tabbedPane.add("Totaluri",buildTotalsPanel());
		tabbedPane.add("Plata",buildPaymentPanel());
		tabbedPane.add("Detalii factura",buildInvoiceDetailsPanel());
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints cc = new GridBagConstraints();
		cc.insets = new Insets(2,2,2,2);
		cc.gridheight = 1;
		cc.gridwidth = 1;
		cc.weightx = 1;
		cc.weighty = 1;
		cc.anchor = GridBagConstraints.CENTER;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.gridy = 0;
		cc.gridx = 0;
		p.add(tabbedPane,cc);
		return p;
	}

    public JPanel buildCustomParamsPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints cc = new GridBagConstraints();
        cc.insets = new Insets(2,2,2,2);
        cc.gridheight = 1;
        cc.gridwidth = 1;
        cc.weightx = 1;
        cc.weighty = 1;
        cc.anchor = GridBagConstraints.WEST;
        cc.fill = GridBagConstraints.HORIZONTAL;
        cc.gridy = 0;
        cc.gridx = 0;
        p.add(new JLabel("Furnizor"),cc);
        cc.gridx++;
        supplierFilterCombo = new JComboBox();
        p.add(supplierFilterCombo,cc);
        return p;
    }

	/**
	 * Shared by the table model, the Excel export and the print interface, so column order and
	 * count must match in all three.
	 */
	public static final String[] columns = new String[] {LangRoAll.data,LangRoAll.factura,LangRoAll.total,"Platit","De plata","Platim acum"};

	/**
	 * Sums the total, paid and to-pay values of every loaded row; for rows with totals 100 and 50,
	 * paid 30 and 0, to pay 70 and 50, the labels show 150, 30 and 120, each formatted with two
	 * decimals.
	 */
	public void refreshTotalPanel() {
		float totalInvoices = 0;
		float totalPayed = 0;
		float totalToPay = 0;
		for (int i = 0; i < data.size();i++) {
			FacturiNeplatiteEntry crt = (FacturiNeplatiteEntry) data.elementAt(i);
			totalInvoices += crt.getTotal();
			totalPayed += crt.getPlatit();
			totalToPay += crt.getDePlata();
		}
		totalInvoicesLabel.setText(Utils.getString2Decimals(totalInvoices));
		totalPaidLabel.setText(Utils.getString2Decimals(totalPayed));
		totalToPayLabel.setText(Utils.getString2Decimals(totalToPay));
	}

    /**
     * Rows with an amount of zero or less are skipped. For rows F1 with 100 and F2 with 25.5, the
     * amount field gets 125.5, the annex field gets "F1=100.00, F2=25.50, " built from each
     * invoice and its amount, and payments holds two entries.
     */
    final void fillPaymentFields() {
        String detalii = "";
        float sumaPlati = 0;
        payments.clear();
        for (int i = 0; i < data.size();i++) {
            FacturiNeplatiteEntry fn = (FacturiNeplatiteEntry) data.elementAt(i);
            if (fn.getPlatimAcum() > 0) {
                sumaPlati += fn.getPlatimAcum();
                detalii += fn.getFactura()+"="+Utils.getString2Decimals(fn.getPlatimAcum())+", ";
                PlatiEntry pe = new PlatiEntry();
                pe.setIdFactura(fn.getIdFactura());
                pe.setSuma(fn.getPlatimAcum());
                payments.add(pe);
            }
        }
        // The payment fields are filled only when something is to be paid; if every amount drops
        // back to zero, the amount and annex fields are cleared along with the payments list.
        if (sumaPlati > 0) {
            paymentAmountField.setText(Utils.getString2Decimals(sumaPlati));
            annexNumberField.setText(detalii);
            // Gives null, an empty explanation, when the report ran for all suppliers, because
            // buildCriteria then removes this key.
            String supplier = (String) criteria.get("Furnizor");
            explanationField.setText(supplier);
        } else {
            paymentAmountField.setText("");
            annexNumberField.setText("");
        }
        // Always switches to the payment tab, even when the amounts were cleared.
        tabbedPane.setSelectedIndex(1);
    }

	/**
	 * A non-null entry is reloaded from the database by invoice id, fills every form field, turns
	 * the button into "save" and enters edit mode; null empties the fields, sets today's date and
	 * returns to add mode.
	 */
	final void loadInvoice(FacturiNeplatiteEntry fne) {
		if (fne != null) {
			Factura selected = ContaLogic.getInstance().getFacturaById(fne.getIdFactura());
			invoiceSeriesField.setText(selected.getSerieFactura());
			invoiceDateChooser.setDate(selected.getDateadd());
			Tva tva = TvaLogic.getInstance().getTvaById(selected.getIdTva());
			vatCombo.setSelectedItem(tva);
			Client supplier = ClientLogic.getInstance().getClientById(selected.getIdFurnizor());
			invoiceSupplierCombo.setSelectedItem(supplier);
			addButton.setText(LangRoAll.salveaza);
			totalField.setText(Utils.getString2Decimals(selected.getTotal()));
			totalVatField.setText(Utils.getString2Decimals(selected.getTotalTva()));
			grandTotalField.setText(Utils.getString2Decimals(selected.getTotalGeneral()));
			TipCheltuiala tipCheltuiala = ContaLogic.getInstance().getTipCheltuialaById(selected.getIdTipCheltuiala());
			// When the stored expense type is not found, the first combo entry is selected instead
			// of keeping a stale choice.
			if (tipCheltuiala != null) {
				expenseTypeCombo.getCombo().setSelectedItem(tipCheltuiala);
			}else {
				expenseTypeCombo.getCombo().setSelectedIndex(0);
			}
			editedInvoice = selected;
		}else {
			invoiceSeriesField.setText("");
			totalField.setText("");
			totalVatField.setText("");
			grandTotalField.setText("");
			invoiceDateChooser.today();
			addButton.setText(LangRoAll.adauga);
			editedInvoice = null;
            expenseTypeCombo.getCombo().setSelectedIndex(0);
		}
	}

    /**
     * Loads suppliers, VAT rates and payment registers into their combos, builds the print
     * interface, subscribes to client changes, adds the table's context menu and loads expense
     * types.
     */
    public void doStuff() {
        ComboUtils.replaceItemsForCombo(supplierFilterCombo, ContaLogic.getInstance().getFurnizori(-1), false);
        ComboUtils.replaceItemsForCombo(invoiceSupplierCombo, ContaLogic.getInstance().getFurnizori(-1), false);
        ComboUtils.replaceItemsForCombo(vatCombo, TvaLogic.getInstance().getTvas(), false);
        reportInterface = new ReportInterface() {

            public int getColumnCount() {
                return columns.length;
            }

            // Every column gets the same relative width of 1.
            public int getColumnSize(int columnIndex) {
                return 1;
            }

            public String getColumnName(int columnIndex) {
                return columns[columnIndex];
            }

            // Totals row for printing: column 0 holds the label and columns 2 to 4 copy the total
            // labels, so refreshTotalPanel must have run for the printed totals to match the data;
            // columns 1 and 5 stay empty.
            public String getTotal(int columnIndex) {
                switch(columnIndex) {
                case 0 : {
                    return LangRoAll.total;
                }
                case 2 : {
                    return totalInvoicesLabel.getText();
                }
                case 3 : {
                    return totalPaidLabel.getText();
                }
                case 4 : {
                    return totalToPayLabel.getText();
                }
                }
                return "";
            }

            public String getReportTitle() {
                return getName();
            }

            public Hashtable getCriteria() {
                return criteria;
            }

            public boolean isLandscape() {
                return false;
            }

            public String getCellContent(Object entry,int columnIndex) {
                FacturiNeplatiteEntry fn = (FacturiNeplatiteEntry) entry;
                switch(columnIndex) {
                        case 0 : {
                            return fn.getData();
                        }
                        case 1 : {
                            return fn.getFactura();
                        }
                        case 2 : {
                            return Utils.getString2Decimals(fn.getTotal());
                        }
                        case 3 : {
                            return Utils.getString2Decimals(fn.getPlatit());
                        }
                        case 4 : {
                            return Utils.getString2Decimals(fn.getDePlata());
                        }
                        case 5 : {
                            return Utils.getString2Decimals(fn.getPlatimAcum());
                        }
                    }
                return null;
            }
        };
        // When client data changes, both supplier combos are refilled so new or renamed suppliers
        // show up in the filter and in the invoice form.
        ClientLogic.getInstance().addListener(new EventListener() {
            public void dataChanged() {
                ComboUtils.replaceItemsForCombo(supplierFilterCombo,
                        ContaLogic.getInstance().getFurnizori(-1), false);
                ComboUtils.replaceItemsForCombo(invoiceSupplierCombo,
                        ContaLogic.getInstance().getFurnizori(-1), false);                
                
            }            

            public String getName() {
                return "FacturiFurnizoriReport_furnizori";
            }
        },42);
        Vector v = ContaLogic.getInstance().getAllTipRegistru(AdministrationPanel.loggedUser
				.getLanguage());
		ComboUtils.replaceItemsForCombo(paymentRegisterCombo, v, false);
        table.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				
			}

			public void mouseEntered(MouseEvent e) {
				
			}

			public void mouseExited(MouseEvent e) {
				
			}

			// The menu is built on press; a press outside any row (rowAtPoint returns -1) does
			// nothing.
			public void mousePressed(MouseEvent e) {
				final JTable source = (JTable) e.getSource();
				final int rowAtPoint = source.rowAtPoint(e.getPoint());
				if (rowAtPoint == -1) {
					return;
				}
				final FacturiNeplatiteEntry objectAt = 
                    (FacturiNeplatiteEntry) tm.getObjectAt(rowAtPoint);
				int modifiers = e.getModifiers();
				// the popup menu is not shown for left clicks
				if ((modifiers & MouseEvent.BUTTON1_MASK) > 0) {
					return;
				}
				final JPopupMenu menu = new JPopupMenu();
                                
				JMenuItem paidItem = new JMenuItem("Plata integrala");
				menu.add(paidItem);
				paidItem.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						// Marks the whole remaining amount for payment, repaints that row and
						// recomputes the payment fields.
						objectAt.setPlatimAcum(objectAt.getDePlata());
						tm.fireTableRowsUpdated(rowAtPoint,rowAtPoint);
						fillPaymentFields();
						menu.setVisible(false);
					}
				});
                
                JMenuItem paidItem2 = new JMenuItem("Plata anterioara");
				menu.add(paidItem2);
				paidItem2.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						// After confirmation the invoice is marked through platesteFactura with
						// the value 1 and the report is reloaded; the dialog states such payments
						// are not entered in the register.
						if (DialogUtils.confirmDialog(report,"Platile anterioare nu se inregistreaza in registru.\nAceasta operatie este ireversibila.\nContinuam",LangRoAll.confirmare)) {
							ContaLogic.getInstance().platesteFactura(objectAt.getIdFactura(),1);
							raport();
							menu.setVisible(false);
						}
					}
				});

				JMenuItem modifyItem = new JMenuItem("Modifica factura");
				menu.add(modifyItem);
				modifyItem.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						// Invoices linked to a NIR are refused here and must be changed in the NIR
						// module; other invoices are loaded into the form and the details tab is
						// shown.
						boolean isFacturaNir = ContaLogic.getInstance().isFacturaCuNir(objectAt.getIdFactura());
						if (isFacturaNir) {
							DialogUtils.errorDialog(report,"Facturile cu NIR se modifica din modulul de Niruri.",LangRoAll.nuPotContinua);
						}else {
							loadInvoice(objectAt);
							tabbedPane.setSelectedIndex(2);
						}
						menu.setVisible(false);
					}
				});
                
				JMenuItem deleteItem = new JMenuItem("Sterge factura");
				menu.add(deleteItem);
				deleteItem.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent e) {
						// Same NIR check as for modifying; deletion also needs the user to confirm
						// the registers were checked.
						boolean isFacturaNir = ContaLogic.getInstance().isFacturaCuNir(objectAt.getIdFactura());
						if (isFacturaNir) {
							DialogUtils.errorDialog(report,"Facturile cu NIR se sterg din modulul de Niruri.",LangRoAll.nuPotContinua);
						}else {
							if (DialogUtils.confirmDialog(report,"Ati verificat registrele pentru factura de sters",LangRoAll.confirmare)) {
								ContaLogic.getInstance().stergeFacturaFaraNir(objectAt.getIdFactura());
								// confirmDialog is only used to show the success message; its
								// result is ignored.
								DialogUtils.confirmDialog(report,"Operatie efectuata",LangRoAll.succes);
								raport();
							}
						}
						menu.setVisible(false);
					}
				});

				
				// The table is set as invoker and the menu is shown at the press point within the
				// pressed component.
				menu.setInvoker(table);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
				
			}
			
		});
        reloadExpenseTypes();
    }

    /**
     * Null is returned for every column.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

    /**
     * Refills the expense type combo from the database; called at the end of doStuff and after a
     * new expense type is added.
     */
    private void reloadExpenseTypes() {
        ComboUtils.replaceItemsForCombo(expenseTypeCombo.getCombo(),
        		ContaLogic.getInstance().getAllTipCheltuiala());
        
    }
}
