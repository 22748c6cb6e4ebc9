/*
 * Report of orders filtered by a date range and a set of combo boxes. buildCustomParamsPanel
 * creates the filter widgets, doStuff fills them and attaches the listeners, and buildCriteria
 * turns the current selections into the criteria passed to RestLogic.getNote by getResult.
 * buildCriteria also records readable labels in printCriteria, which the Excel and XML exports
 * reuse. The widget fields stay null until buildCustomParamsPanel and buildTotalPanel have run, so
 * doStuff, buildCriteria, updateTotals and clearSelection must be called after them.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import jxl.write.WriteException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.facturi.gui.AddFacturaPanel;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NoteView;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;

@SuppressWarnings("serial")
public class NoteReportPanel extends AbstractReportPanel {

	/**
	 * Read once when the class loads. When showDetaliiNota is on, the first header gains a details
	 * prefix that matches the value format in getFirstColumnValue.
	 */
	public static String[] columns = { (VpConfig.getInstance().showDetaliiNota ? LangRoAll.detalii + "," : "") + LangRoAll.operatorMasaTotal, LangRoAll.produs, LangRoAll.cantitate, LangRoAll.suma, LangRoAll.inchisNota };

	public RestLogic logic;

	protected JComboBox waiters;

	protected JComboBox tables;

	protected JComboBox tip;

	protected JComboBox clienti;

	protected JComboBox angajati;

	protected JComboBox ture;

	protected JComboBox modPlata;

	protected JLabel totalSuma;

	protected JLabel selectateLabel;

	protected JLabel totalDiscount;

	protected JTextField detalii;

	/**
	 * Decides only whether the tables combo is placed in the layout. The combo is created either
	 * way, so buildCriteria and doStuff can always use it.
	 */
	protected static boolean showMasaFilter = true;

	protected static boolean showTuraFilter = true;

	protected static boolean popupShowFacturare = true;

	protected static boolean popupShowExportCiel = true;

	/**
	 * Holds the orders the user has picked for the total-panel actions. clearSelection empties it
	 * together with each row's selected flag.
	 */
	Hashtable selectedOrders;

	private ReportInterface pdfReportInterface;

	private ReportInterface asciiReportInterface;

	/**
	 * Lives across searches, so every filter branch in buildCriteria removes its key when that
	 * filter is unset; otherwise a label from the previous search would stay in the exports.
	 */
	Hashtable printCriteria = new Hashtable();

	public NoteReportPanel() {
		selectedOrders = new Hashtable();
		logic = RestLogic.getInstance();
	}

	public Hashtable buildCriteria(Date start, Date stop) {
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, stop);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		Object sel = waiters.getSelectedItem();
		// Only a User item filters by operator; any other selection leaves the user_fo key out.
		if (sel instanceof User) {
			criteria.put("user_fo", sel);
			printCriteria.put(LangRoAll.utilizator, sel);
		} else {
			printCriteria.remove(LangRoAll.utilizator);
		}

		sel = tables.getSelectedItem();
		if (sel instanceof Table) {
			criteria.put(Constants.TABLE_KEY, sel);
			printCriteria.put(Constants.TABLE_KEY, sel);
		} else {
			printCriteria.remove(Constants.TABLE_KEY);
		}
		sel = clienti.getSelectedItem();
		// A legal-entity client adds client_pj, plus the chosen employee as client_pf. A
		// natural-person client goes directly under client_pf. The angajati combo is read only in
		// the legal-entity case.
		if (sel instanceof ClientPersJuridica) {
			criteria.put("client_pj", sel);
			printCriteria.put(LangRoAll.clientPJ, sel);
			if (ComboUtils.anythingButAllSelected(angajati)) {
				Object sel2 = angajati.getSelectedItem();
				criteria.put("client_pf", sel2);
				printCriteria.put(LangRoAll.clientPF, sel2);
			} else {
				printCriteria.remove(LangRoAll.clientPF);
			}
		} else {
			if (sel instanceof ClientPersFizica) {
				criteria.put("client_pf", sel);
				printCriteria.remove(LangRoAll.clientPJ);
				printCriteria.put(LangRoAll.clientPF, sel);
			} else {
				printCriteria.remove(LangRoAll.clientPJ);
				printCriteria.remove(LangRoAll.clientPF);
			}
		}
		// The selection must not be null, so tip needs the items added in doStuff. Any value other
		// than "All" or "Normal" maps to protocol "true".
		String sel2 = (String) tip.getSelectedItem();
		if (!sel2.equalsIgnoreCase("All")) {
			if (sel2.equalsIgnoreCase("Normal")) {
				criteria.put("Tip protocol", "false");
				printCriteria.put(LangRoAll.tipNota, LangRoAll.clienti);
			} else {
				criteria.put("Tip protocol", "true");
				printCriteria.put(LangRoAll.tipNota, LangRoAll.protocol);
			}
		} else {
			printCriteria.remove(LangRoAll.tipNota);
		}

		// detalii is created only when this flag is on, so this check also keeps the null field
		// from being read.
		if (VpConfig.getInstance().showDetaliiNota) {
			String d = detalii.getText();
			if (Validators.correctString(d)) {
				criteria.put(LangRoAll.detalii, d);
				printCriteria.put(LangRoAll.detalii, d);
			} else {
				printCriteria.remove(LangRoAll.detalii);
			}
		}
		sel = modPlata.getSelectedItem();
		if (sel instanceof TipPlata) {
			criteria.put("Tip plata", sel);
			printCriteria.put(LangRoAll.modPlata, sel);
		} else {
			printCriteria.put(LangRoAll.modPlata, LangRoAll.toate);
		}
		return criteria;
	}

	@Override
	public void printPreview() {
		// Builds the PDF text from the loaded data through the NoteDetailReport that doStuff
		// assigns.
		String text = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(text);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, this.pdfReportInterface, this.asciiReportInterface, this.data);
	}

	public Vector getResult(Hashtable criteria) {
		return logic.getNote(criteria, false, whatToPrint);
	}

	public void writeExcel(File file) {
		try {
			// Exports the loaded rows with the labels from the last buildCriteria call. A failure
			// is only logged and is not shown to the user.
			ExcelUtils.writeExcel(file, data, new NoteReportExcelProcessor(this), printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}

	}

	@Override
	public String getName() {
		return LangRoAll.note;
	}

	public AbstractTM buildTableModel() {
		// Every column is typed as String.
		Class[] clazz = Utils.getStringClass(columns.length);
		tm = new AbstractTM(columns, clazz, new NoteTableModel(this));
		return tm;
	}

	protected String getFirstColumnValue(NoteView nv) {
		// Produces details, operator/table and total joined by commas, matching the header built
		// in columns. When getData is null it returns an empty string.
		return nv.getData() != null ? (VpConfig.getInstance().showDetaliiNota ? nv.getDetalii() + "," : "") + nv.getOspatarMasa() + "," + Utils.getString2Decimals(nv.getTotalNota()) : "";
	}

	/**
	 * Clears both the map and each row's flag, then fires a table change so the renderer repaints
	 * rows without highlighting.
	 */
	final void clearSelection() {
		selectedOrders.clear();
		for (int i = 0; i < data.size(); i++) {
			((NoteView) data.elementAt(i)).setSelected(false);
		}
		selectateLabel.setText("0");
		this.tm.fireTableDataChanged();
	}

	private JButton invertSelection;

	JButton stergeSelectia;

	/**
	 * Lays every control out on one GridBag row, advancing gridx for each one. Each button hands
	 * the panel to its listener class, which does the actual work.
	 */
	@Override
	public JPanel buildTotalPanel() {

		JPanel totalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridy = 0;
		gc.gridx = 0;
		totalPanel.add(new JLabel(LangRoAll.total), gc);
		gc.gridx++;
		totalSuma = new JLabel("");
		totalPanel.add(totalSuma, gc);
		gc.gridx++;
		totalPanel.add(new JLabel(LangRoAll.discount), gc);
		gc.gridx++;
		totalDiscount = new JLabel("");
		totalPanel.add(totalDiscount, gc);

		// Refers to the same object as this; the listeners receive it as their second argument.
		final NoteReportPanel parent = this;

		gc.gridx++;
		totalPanel.add(new JLabel("Note selectate"), gc);
		gc.gridx++;
		selectateLabel = new JLabel("");
		totalPanel.add(selectateLabel, gc);

		gc.gridx++;
		invertSelection = new JButton("Inverseaza selectia");
		invertSelection.addActionListener(new SelectAllOrdersListener(this));
		invertSelection.setMargin(new Insets(1, 1, 1, 1));
		totalPanel.add(invertSelection, gc);

		gc.gridx++;
		stergeSelectia = new JButton("Sterge selectia");
		stergeSelectia.addActionListener(new ClearSelectionListener(this));
		stergeSelectia.setMargin(new Insets(1, 1, 1, 1));
		totalPanel.add(stergeSelectia, gc);

		gc.gridx++;
		final JButton reprocess = new JButton(LangRoAll.reproceseazaFisaStoc);
		reprocess.addActionListener(new ReprocessStockListener(this, parent));
		reprocess.setMargin(new Insets(1, 1, 1, 1));
		totalPanel.add(reprocess, gc);

		gc.gridx++;
		final JButton facturare = new JButton(LangRoAll.factura);
		facturare.addActionListener(new AddNoteToInvoiceListener(this, parent));
		facturare.setMargin(new Insets(1, 1, 1, 1));
		totalPanel.add(facturare, gc);
		gc.gridx++;
		final JButton deleteNotes = new JButton(LangRoAll.sterge);
		deleteNotes.addActionListener(new DeleteNotesListener(this, parent));
		deleteNotes.setMargin(new Insets(1, 1, 1, 1));
		totalPanel.add(deleteNotes, gc);
		return totalPanel;
	}

	/**
	 * Builds the filter rows from top to bottom, and gridy advances only when a row is actually
	 * added. ture and tables are created even when hidden, so the rest of the class can use them.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel totalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridy = 0;
		gc.gridx = 0;
		// Labels get weightx 0 and input fields get 1, so the fields take all the extra width.
		gc.weightx = 0;
		ture = new JComboBox();
		if (showTuraFilter) {
			totalPanel.add(new JLabel(LangRoAll.tura), gc);
			gc.gridx++;
			gc.weightx = 1;
			totalPanel.add(ture, gc);
			gc.gridx = 0;
			gc.gridy++;
		}

		if (VpConfig.getInstance().showDetaliiNota) {
			gc.weightx = 0;
			totalPanel.add(new JLabel(LangRoAll.detalii), gc);
			gc.gridx++;
			gc.weightx = 1;
			detalii = new JTextField(10);
			totalPanel.add(detalii, gc);
			gc.gridy++;
			gc.gridx = 0;
		}

		gc.weightx = 0;
		totalPanel.add(new JLabel(LangRoAll.operator), gc);
		gc.gridx++;
		gc.weightx = 1;
		waiters = new JComboBox();
		totalPanel.add(waiters, gc);
		tables = new JComboBox();
		if (showMasaFilter) {
			gc.gridx = 0;
			gc.gridy++;
			gc.weightx = 0;
			totalPanel.add(new JLabel(LangRoAll.masa), gc);
			gc.gridx++;
			gc.weightx = 1;
			totalPanel.add(tables, gc);
		}
		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0;
		totalPanel.add(new JLabel(LangRoAll.tip), gc);
		gc.gridx++;
		gc.weightx = 1;
		tip = new JComboBox();
		totalPanel.add(tip, gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0;
		totalPanel.add(new JLabel(LangRoAll.client), gc);
		gc.gridx++;
		gc.weightx = 1;
		clienti = new JComboBox();
		totalPanel.add(clienti, gc);

		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0;
		totalPanel.add(new JLabel(LangRoAll.angajat), gc);
		gc.gridx++;
		gc.weightx = 1;
		angajati = new JComboBox();
		totalPanel.add(angajati, gc);

		gc.gridx = 0;
		gc.gridy++;
		gc.weightx = 0;
		totalPanel.add(new JLabel(LangRoAll.modPlata), gc);
		gc.gridx++;
		gc.weightx = 1;
		modPlata = new JComboBox();
		totalPanel.add(modPlata, gc);
		return totalPanel;
	}

	public void refreshTotalPanel() {
		updateTotals(data);
	}

	/**
	 * Adds the given orders to an invoice, either line by line or as a single generic product.
	 * order2orderObject keeps each distinct order id once as a key; the stored value 1 is never
	 * read. For example, two lines of 10 and 15.5 from the same order give total 25.5 and a list
	 * with one order id.
	 */
	final void addNoteToFactura(Component parent, Vector notesToAdd, AddFacturaPanel addFacturaPanel, Client client) {
		float total = 0;
		boolean replaceNote = false;
		if (VpConfig.getInstance().inlocuireNotaLaFacturareDialog) {
			replaceNote = DialogUtils.confirmDialog(parent, LangRoAll.adaugamFacturaCuDescarcare, LangRoAll.confirmare);
		}
		Hashtable order2orderObject = new Hashtable();
		for (int i = 0; i < notesToAdd.size(); i++) {
			NoteView nv = (NoteView) notesToAdd.elementAt(i);
			total += nv.getSuma();
			order2orderObject.put(nv.getIdOrder(), 1);
		}

		boolean separateProducts = true;
		int codProdusGenericFacturare = VpConfig.getInstance().livrariCodProdusFacturare;
		// The single generic line is used only when a generic product code above 0 is configured
		// and the user confirms. Otherwise each note becomes its own invoice line.
		if (codProdusGenericFacturare > 0
				&& DialogUtils.confirmDialog(parent, "Adaugam produsul generic ", LangRoAll.confirmare)) {
			Product genericProduct = NomeclaturaLogic.getInstance().getProductByCod(codProdusGenericFacturare);
			if (genericProduct == null) {
				DialogUtils.errorDialog(parent, "Produsul cu codul intern " + codProdusGenericFacturare
						+ " nu a fost gasit. ", LangRoAll.confirmare);
				// Stops before adding any line or sorting, so the invoice is left unchanged.
				return;
			}
			NoteView nv = new NoteView();
			nv.setCantitate(1);
			nv.setProdus(genericProduct.getName());
			nv.setIdProdus(genericProduct.getId());
			nv.setSuma(total);
			nv.setIdOrder(-1);
			// Replaces the contents of the caller's vector with the single generic line, which has
			// quantity 1, the summed amount and order id -1.
			notesToAdd.clear();
			notesToAdd.add(nv);
			addFacturaPanel.addNotaEntry(nv, LangRoAll.faraDescarcare, 0, client, new Vector(
					order2orderObject.keySet()));
			separateProducts = false;
		}

		if (separateProducts) {
			for (int i = 0; i < notesToAdd.size(); i++) {
				NoteView nv = (NoteView) notesToAdd.elementAt(i);
				int idMagazie = 0;
				String codGestiune = LangRoAll.faraDescarcare;
				// replaceNote is true only when the config enables the dialog and the user
				// confirms. The warehouse is then found from the product and the location of the
				// note's table.
				if (replaceNote) {
					int idLocatie = RestLogic.getInstance().getTableById(nv.getIdTable()).getIdLocatie();
					idMagazie = RestLogic.getInstance().getIdMagazie(nv.getIdProdus(), idLocatie);
					codGestiune = StockLogic.getInstance().getMagazieById(idMagazie).getLabel();
				}
				addFacturaPanel.addNotaEntry(nv, codGestiune, idMagazie, client, null);
			}
		}
		// Runs after either path, so generic and separate lines are sorted the same way.
		addFacturaPanel.sortEntries();
	}

	/**
	 * Fills every filter combo from the logic singletons and registers the listeners. These lines
	 * assume the widgets already exist and that the inherited table is set.
	 */
	public void doStuff() {
		ComboUtils.replaceItemsForCombo(waiters, logic.getWaiters());
		ComboUtils.replaceItemsForCombo(tables, logic.getTables());
		ClientLogic cl = ClientLogic.getInstance();
		ComboUtils.replaceItemsForCombo(clienti, cl.getAllClientsSorted());
		ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance().getShifts());
		ComboUtils.replaceItemsForCombo(modPlata, TipPlataProvider.getInstance().getTipPlata());
		tip.addItem("All");
		tip.addItem("Normal");
		tip.addItem(Constants.PROTOCOL_STRING);
		table.addMouseListener(new NoteRowMouseListener(this, this));
		// client change event codes
		cl.addListener(new ClientsRefreshListener(this), 42);
		cl.addListener(new NoteReportClientsRefresher(this), 41);
		clienti.addActionListener(new NoteReportEmployeeListener(this, cl));
		pdfReportInterface = new NoteDetailReport(this);
		asciiReportInterface = new NoteSummaryReport(this);
		ture.addActionListener(new ShiftDateRangeListener(this));
		// Puts the highlight renderer on the columns the table has at this moment.
		updateJTableColumns(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	public Comparator getComparatorForColumn(int columNumber) {
		return null;
	}

	public void updateTotals(Vector data) {
		float totalS = 0;
		float totalDiscountS = 0;
		// Each element must be a NoteView, or the cast fails. An empty vector shows 0 for both
		// totals.
		for (NoteView nv : (Vector<NoteView>) data) {
			totalS += nv.getSuma();
			totalDiscountS += nv.getDiscount();
		}
		totalSuma.setText(Utils.getString2Decimals(totalS));
		totalDiscount.setText(Utils.getString2Decimals(totalDiscountS));
	}

	private void updateJTableColumns(JTable table) {
		// One renderer instance is shared by all columns.
		TableCellRenderer tcr = new SelectedRowRenderer(this);
		Enumeration enum1 = table.getColumnModel().getColumns();
		while (enum1.hasMoreElements()) {
			((TableColumn) enum1.nextElement()).setCellRenderer(tcr);
		}
	}

	@Override
	public void exportToXml() {
		String dest = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xml");
		// When no location is returned, nothing is exported and no dialog is shown. The export
		// uses the model's current rows and the labels from the last search.
		if (dest != null) {
			logic.exportOrdersToXml(printCriteria, this.tm.getData(), dest);
			DialogUtils.okDialog(this, LangRoAll.operatieExecutata, LangRoAll.succes);
		}
	}

	@Override
	public boolean showXmlButton() {
		return true;
	}
}
