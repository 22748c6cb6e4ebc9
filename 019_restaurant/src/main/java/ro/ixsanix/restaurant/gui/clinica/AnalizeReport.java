/*
 * Shows laboratory analysis results as a filterable, printable report and lets staff edit values,
 * change statuses, print result sheets and export SIUI XML. The base report panel collects the
 * filter widgets from buildCustomParamsPanel, turns them into a query map through buildCriteria,
 * and fetches rows with getResult. Each row is an AnalysisResult kept in the shared data vector.
 * The table model, the print interface and the button handlers all read from that vector. A row is
 * selected when it is in selectedRows and its urgent flag is set; the left-click handler, invert
 * and clear change both of these together. doStuff needs the model from buildTableModel and the
 * combos from buildCustomParamsPanel to exist before it runs.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.base.reports.BonDetail;
import ro.ixsanix.restaurant.clinicabase.AnalysisResult;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class AnalizeReport extends AbstractReportPanel implements CleanupRequired {
	private ReportInterface reportInterface;
	/**
	 * Holds display strings for the active filters, not query values. It lives across report runs
	 * and reportInterface.getCriteria returns it for the printed header. buildCriteria puts or
	 * removes each entry on every run.
	 */
	private Hashtable criteria = new Hashtable();
	private JComboBox categoryCombo;
	private JComboBox productCombo;
	private JComboBox statusCombo; 
	private JComboBox companyCombo; 
	private JComboBox patientCombo; 
	private JComboBox externalCombo; 
	private JComboBox resultCombo; 
	JComboBox healthHouseCombo;
	private JTextField orderCodeField;
	private JTextField ticketField;
	private JLabel categoryLabel;
	private JLabel analysisLabel;
	private JLabel statusLabel;
	/**
	 * Results the user has picked for bulk printing or validation. It is kept in step with each
	 * row's urgent flag, which the renderer and the selection handlers use as the visible mark.
	 */
	Vector selectedRows = new Vector();
	private JLabel rowCountLabel;
	JLabel selectedCountLabel;
	private JButton clearSelectionButton;
	private JButton invertSelectionButton;
	private JButton printAnalysisButton;
	private JButton validateButton;
	private JButton exportButton;
	private NoteCellRenderer cellRenderer;
	
	/**
	 * The order of these names must match the index switches in getValueAt, getCellContent,
	 * setValueAt and isCellEditable. The "Externa" header text is also matched by
	 * applyCellRenderer.
	 */
	private static final String columnNames[] = new String[] { 
		"Pacient",
		LangRoAll.produs,
		"Rezultat",
		"Valori normale",
		"Externa",
		LangRoAll.data
	};
	/**
	 * Float at index 2 makes the table edit the result as a number, so setValueAt can cast the new
	 * value to Float. Boolean at index 4 gives the external flag a checkbox.
	 */
	private static final Class columnTypes[] = new Class[] {
		String.class,
		String.class,
		Float.class,
		String.class,
		Boolean.class,
		String.class
	};

	/**
	 * Fills two maps from the same widgets. The returned local map holds typed query values such
	 * as objects, ids and status codes. The criteria field gets readable strings for the report
	 * header. Each filter either writes its entry or removes it from the field, so a filter
	 * cleared since the last run does not stay in the printed header.
	 */
	public Hashtable buildCriteria(final Date start, final Date stop) {
		Hashtable criteria = new Hashtable();
		criteria.put(Constants.START_KEY, start);
		criteria.put(Constants.STOP_KEY, stop);
		this.criteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(start));
		this.criteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stop));
		
		if (ComboUtils.anythingButAllSelected(patientCombo)) {
			Object selectedPatient = patientCombo.getSelectedItem();
			criteria.put("Pacient", selectedPatient);
			this.criteria.put("Pacient", selectedPatient);
		} else {
			this.criteria.remove("Pacient");
		}
		// A company filter is expanded into the Integer ids of its employees from getAnjagati, so
		// the query filters by patient ids. For example, a company with employees 3 and 8 gives
		// "Angajati ids" = [3, 8]. The header keeps the company object.
		if (ComboUtils.anythingButAllSelected(companyCombo)) {
			ClientPersJuridica selectedCompany = (ClientPersJuridica) companyCombo.getSelectedItem();
			final Vector pacienti = ClientLogic.getInstance().getAnjagati(selectedCompany.getIdPersJuridica());
			Vector pacientiIds = new Vector();
			for (int j = 0; j < pacienti.size(); j++) {
				ClientPersFizica patient = (ClientPersFizica) pacienti.elementAt(j);
				pacientiIds.addElement(Integer.valueOf(patient.getId()));
			}
			criteria.put("Angajati ids", pacientiIds);
			this.criteria.put("Companie", selectedCompany);
		} else {
			this.criteria.remove("Companie");
		}
		
		if (ComboUtils.anythingButAllSelected(categoryCombo)) {
			Categorie category = (Categorie) categoryCombo.getSelectedItem();
			criteria.put("Categorie", category);
			this.criteria.put(LangRoAll.categorie, category.getName());
		} else {
			this.criteria.remove(LangRoAll.categorie);
		}
		if (ComboUtils.anythingButAllSelected(productCombo)) {
			Product p = (Product) productCombo.getSelectedItem();
			criteria.put("Product", p.getId());
			this.criteria.put(LangRoAll.produs, p.getName());
		} else {
			this.criteria.remove(LangRoAll.produs);
		}
		// The ticket and order code filters are used only when Validators.correctString accepts
		// the field text. Otherwise they are dropped from both maps.
		final String ticketText = ticketField.getText();
		if (Validators.correctString(ticketText)) {
			criteria.put("Bilet trimitere", ticketText);
			this.criteria.put("Bilet trimitere", ticketText);
		} else {
			this.criteria.remove("Bilet trimitere");
		}
		// Unlike the other filters, the local/external choice is always stored, including its
		// "All" option. The query side is left to decide what "All" means.
		String selectedItem = (String) externalCombo.getSelectedItem();
		criteria.put("Locala / Externa", selectedItem);
		this.criteria.put("Locala / Externa", selectedItem);
		if (ComboUtils.anythingButAllSelected(healthHouseCombo)) {
			Client selectedPartner = (Client) healthHouseCombo.getSelectedItem();
			criteria.put("Casa sanatate", selectedPartner.getId());
			this.criteria.put("Casa sanatate", selectedPartner.toString());
		} else {
			this.criteria.remove("Casa sanatate");
		}
		final String orderCode = orderCodeField.getText();
		if (Validators.correctString(orderCode)) {
			criteria.put("Cod bare comanda", orderCode);
			this.criteria.put("Cod bare comanda", orderCode);
		} else {
			this.criteria.remove("Cod bare comanda");
		}
		if (ComboUtils.anythingButAllSelected(resultCombo)) {
			String resultFilterComboStr = (String) resultCombo.getSelectedItem();
			criteria.put("Rezultat", resultFilterComboStr);
			this.criteria.put("Rezultat", resultFilterComboStr);
		} else {
			this.criteria.remove("Rezultat");
		}
		// The status label is turned into its numeric code by ClinicaLogic.getStatusCode for the
		// query, while the header shows the label itself.
		if (ComboUtils.anythingButAllSelected(statusCombo)) {
			String someStatus = (String) statusCombo.getSelectedItem();
			criteria.put("Status analiza", ClinicaLogic.getStatusCode(someStatus));
			this.criteria.put("Status analiza", someStatus);
		} else {
			this.criteria.remove("Status analiza");
		}
		return criteria;
	}

	
	@Override
	public void printReport() {
		// Builds PDF text from the current rows and the column layout in reportInterface, then
		// opens a preview of that text.
		final String fullText = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(fullText);
	}

	@Override
	public void printPreview() {
		// Passes this panel, the column layout and the current rows to PrintLogic.printReport.
		PrintLogic.getInstance().printReport(this, reportInterface, null, data);
	}

	

	/**
	 * Runs the analysis query in ClinicaLogic with whatever criteria map it is given.
	 */
	public Vector getResult(final Hashtable criteria) {
		return ClinicaLogic.getInstance().getAnalysisResults(criteria);
	}

	@Override
	public void writeExcel(File selectedFile) {
		
	}
	@Override
	public String getName() {
		return "Analize";
	}

	@Override
	public AbstractTM buildTableModel() {
		// The model reads and writes AnalysisResult rows in the data vector through these
		// TmInterface callbacks. It keeps the model in the tm field, which the handlers later use
		// to refresh rows.
		tm = new AbstractTM(columnNames, columnTypes, new TmInterface() {
			@Override
			public void setValueAt(Object aValue, final int rowIndex, final int columnIndex, Vector data) {
				final AnalysisResult anRez = (AnalysisResult) data.elementAt(rowIndex);
				switch (columnIndex) {
					// Only the result column is written. The row is marked validated and gets the
					// new value, the change is saved through updateValueAndFinalize using the
					// row's getPatientAge() value as its key, and then just that row is repainted.
					case 2:
						Float f = (Float) aValue;
						anRez.setValidated(true);
						anRez.setValue(f.floatValue());
						ClinicaLogic.getInstance().updateValueAndFinalize(
								anRez.getPatientAge(),
								f.floatValue());
						tm.fireTableRowsUpdated(rowIndex, rowIndex);
						break;
				}
			}
			@Override
			public boolean isCellEditable(final int rowIndex, final int columnIndex) {
				AnalysisResult result = (AnalysisResult) data.elementAt(rowIndex);
				// Only the result column can be edited. The getCopies() code decides it: code 5 is
				// locked, code 4 is open only to members of group_sef_laborator, and every other
				// code is editable. The same numeric codes are passed to updateStatus elsewhere in
				// this class.
				if (columnIndex == 2)
				{
					if (result.getCopies() == 5 || result.getCopies() == 5)
						return false;
					if (result.getCopies() == 4)
						if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(), "group_sef_laborator"))
							return true;
						else
							return false;
					
					return true;
				}
				return false;
			}

			@Override
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				AnalysisResult anRes = (AnalysisResult) data.elementAt(rowIndex);
				// A null row gives null for every column, so the table shows it as empty instead
				// of failing.
				if (anRes == null)
					return null;
				switch (columnIndex) {
					case 0:
						return anRes.getPatientName();
					case 1:
						return anRes.getAnalysis();
					case 2:
						return anRes.getValue();
					case 3:
						return anRes.getRangeText();
					case 4:
						// The external flag is wrapped as a Boolean to match columnTypes, so the
						// default checkbox renderer shows it.
						return new Boolean(anRes.isExternal());
					case 5:
						return anRes.getDateText();
					default:
						return null;
				}
			}
		});
		return tm;
	}

	@Override
	public Comparator getComparatorForColumn(int col) {
		return null;
	}

	@Override
	public JPanel buildTotalPanel() {
		// Lays out one row of counts and buttons from left to right by increasing gridx.
		// refreshTotalPanel and the selection handlers update the two count labels.
		JPanel totalPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 0;
		constraints.gridx = 0;
		totalPanel.add(new JLabel("Nr linii"), constraints);
		constraints.gridx++;
		rowCountLabel = new JLabel("");
		totalPanel.add(rowCountLabel, constraints);
		constraints.gridx++;
		totalPanel.add(new JLabel("Selectate"), constraints);
		constraints.gridx++;
		selectedCountLabel = new JLabel("");
		totalPanel.add(selectedCountLabel, constraints);
		constraints.gridx ++;
		final AnalizeReport report = this;
		constraints.gridx ++;
		invertSelectionButton = new JButton("Invert selection");
		invertSelectionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Flips the urgent flag of every row in data and adds or removes the row from
				// selectedRows to match. cnt counts the rows selected after the flip. For example,
				// with 5 rows of which 2 are selected, the other 3 become selected and the label
				// shows 3.
				int cnt = 0;
				for (int i = 0; i < data.size(); i++) {
					AnalysisResult resultNow = (AnalysisResult) data.elementAt(i);
					if (resultNow.isUrgent()) {
						resultNow.setUrgent(false);
						selectedRows.remove(resultNow);
					} else {
						selectedRows.add(resultNow);
						resultNow.setUrgent(true);
					}
					if (resultNow.isUrgent())
						cnt ++;
				}
				selectedCountLabel.setText(cnt + "");
				// A full data-changed event is needed because every row's selection mark may have
				// changed.
				tm.fireTableDataChanged();
				
			}
		});
		totalPanel.add(invertSelectionButton, constraints);
		constraints.gridx ++;
		clearSelectionButton = new JButton("Sterge selectia");
		clearSelectionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				clearSelection();
			}
		});
		totalPanel.add(clearSelectionButton, constraints);
		constraints.gridx ++;
		printAnalysisButton = new JButton("Tipareste buletin analiza");
		printAnalysisButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				/* Valid ones */
				final Vector analysesForPrint = new Vector();
				// Only selected rows with code 4 or 5 go to print. Other selected rows are
				// skipped, and the count in the confirmation counts only the rows that will print.
				for (int i = 0; i < selectedRows.size(); i++) {
					final AnalysisResult anRes = (AnalysisResult) selectedRows.elementAt(i);
					if (anRes.getCopies() == 4 || anRes.getCopies() == 5) {
						analysesForPrint.add(anRes);
					}
				}
				String toPrint = "Tiparim " + analysesForPrint.size() + " analize";
				if (DialogUtils.confirmDialog(report, toPrint, LangRoAll.confirmare)) {
					/* split by person */
					Hashtable personAnalysis = new Hashtable();
					for (int i = 0; i < analysesForPrint.size(); i++) {
						final AnalysisResult anRes = (AnalysisResult) analysesForPrint.elementAt(i);
						final int client = anRes.getNumber();
						Vector linii = (Vector) personAnalysis.get(client);
						if (linii == null) {
							linii = new Vector();
							personAnalysis.put(client, linii);
						}
						linii.add(anRes);
					}
					final Set idClienti = personAnalysis.keySet();
					for (Iterator iterator = idClienti.iterator(); iterator.hasNext();) {
						// The keys were autoboxed from getNumber()'s int, so they come back as
						// Integer. Each one is looked up as a person before printing.
						int idClient = ((Integer) iterator.next()).intValue();
						Vector analize = (Vector) personAnalysis.get(idClient);
						final ClientPersFizica persFizica = ClientLogic.getInstance().getPersFizicaById(idClient);
						ClinicaLogic.getInstance().printAnalysisResults(persFizica, analize);
					}
					DialogUtils.okDialog(report, LangRoAll.operatieExecutata, LangRoAll.succes);
					// Clicking the clear button resets the selection through clearSelection, but
					// only after a confirmed print.
					clearSelectionButton.doClick();
				}
			}
		});
		totalPanel.add(printAnalysisButton, constraints);
		constraints.gridx ++;
		validateButton = new JButton("Valideaza analize");
		validateButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Bulk validation is allowed only for members of group_sef_laborator. Other users
				// get an error dialog.
				if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(),
						"group_sef_laborator")) {

					/* Valid ones */
					final Vector analysesForValidation = new Vector();
					for (int i = 0; i < selectedRows.size(); i++) {
						final AnalysisResult anRes = (AnalysisResult) selectedRows.elementAt(i);
						// Only selected rows with code 4 are included, and each one is moved to
						// status 5 through its getPatientAge() value.
						if (anRes.getCopies() == 4) {
							analysesForValidation.add(anRes);
						}
					}
					String toValidate = "Validam " + analysesForValidation.size() + " analize finalizate";
					if (DialogUtils.confirmDialog(report, toValidate, LangRoAll.confirmare)) {
						for (int i = 0; i < analysesForValidation.size(); i++) {
							final AnalysisResult anRes = (AnalysisResult) analysesForValidation.elementAt(i);
							ClinicaLogic.getInstance().updateStatus(anRes.getPatientAge(), 5);
						}
						DialogUtils.okDialog(report, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
				} else {
					DialogUtils.errorDialog(report, "Nu aveti acces la aceasta functie", LangRoAll.nuPotContinua);
				}

				// This clear runs after both branches, so the selection is also reset when access
				// is refused or the user cancels.
				clearSelectionButton.doClick();
			}

		});
		totalPanel.add(validateButton, constraints);
		constraints.gridx ++;
		exportButton = new JButton("Export analize");
		// The export menu is rebuilt on every mouse press and opens at the press point. This
		// listener does not check which mouse button was pressed.
		exportButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				JPopupMenu menu = new JPopupMenu();
				JMenuItem siuiMenu = new JMenuItem("SIUI XML");
				siuiMenu.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// SIUI export needs a single health house. It sends the current rows, that
						// partner's display text and the start and end dates from dateSelector.
						if (ComboUtils.anythingButAllSelected(healthHouseCombo)) {
							ClinicaLogic.getInstance().exportSiuiReport(data,
									healthHouseCombo.getSelectedItem().toString(),
									dateSelector.getDates()[0],
									dateSelector.getDates()[1]);
							DialogUtils.okDialog(report, LangRoAll.operatieExecutata, LangRoAll.succes);
						} else
							DialogUtils.errorDialog(report, "Alegeti o casa de sanatate", LangRoAll.nuPotContinua);
					
					}
				});
				menu.add(siuiMenu);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		
		totalPanel.add(exportButton, constraints);
		return totalPanel;
	}

	public JPanel buildCustomParamsPanel() {
		// Builds the filter widgets in a grid of two label and field pairs per row. The combos are
		// created empty here, and doStuff fills them and wires them later.
		JPanel paramsPanelAux = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridy = 0;
		constraints.gridx = 0;
		paramsPanelAux.add(new JLabel("Bilet"), constraints);
		constraints.gridx++;
		ticketField = new JTextField(10);
		paramsPanelAux.add(ticketField, constraints);
		constraints.gridx++;
		paramsPanelAux.add(new JLabel(LangRoAll.comanda), constraints);
		constraints.gridx++;
		orderCodeField = new JTextField(10);
		paramsPanelAux.add(orderCodeField, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		paramsPanelAux.add(new JLabel("Companie"), constraints);
		constraints.gridx++;
		companyCombo = new JComboBox();
		paramsPanelAux.add(companyCombo, constraints);
		constraints.gridx++;
		paramsPanelAux.add(new JLabel("CAS"), constraints);
		constraints.gridx++;
		healthHouseCombo = new JComboBox();
		paramsPanelAux.add(healthHouseCombo, constraints);
		constraints.gridy++;
		constraints.gridx = 0;
		paramsPanelAux.add(new JLabel("Pacient"), constraints);
		constraints.gridx++;
		patientCombo = new JComboBox();
		paramsPanelAux.add(patientCombo, constraints);
		
		constraints.gridx++;
		paramsPanelAux.add(new JLabel("Rezultat"), constraints);
		constraints.gridx++;
		resultCombo = new JComboBox();
		paramsPanelAux.add(resultCombo, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		categoryLabel = new JLabel(LangRoAll.categorie);
		categoryCombo = new JComboBox();
		paramsPanelAux.add(categoryLabel, constraints);
		constraints.gridx++;
		paramsPanelAux.add(categoryCombo, constraints);
		constraints.gridx++;
		analysisLabel = new JLabel("Analiza");
		productCombo = new JComboBox();
		// The prototype value fixes the combo's width, so long or short product names do not
		// resize the layout.
		productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		paramsPanelAux.add(analysisLabel, constraints);
		constraints.gridx++;
		paramsPanelAux.add(productCombo, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		statusLabel = new JLabel(LangRoAll.status);
		paramsPanelAux.add(statusLabel, constraints);
		constraints.gridx++;
		statusCombo = new JComboBox();
		paramsPanelAux.add(statusCombo, constraints);
		
		constraints.gridx++;
		paramsPanelAux.add(new JLabel("Externa"), constraints);
		constraints.gridx++;
		externalCombo = new JComboBox();
		paramsPanelAux.add(externalCombo, constraints);
		return paramsPanelAux;
	}

	@Override
	public void refreshTotalPanel() {
		// The row count label shows how many results the last query returned.
		rowCountLabel.setText(data.size() + "");
	}

	/**
	 * Gives every column the shared NoteCellRenderer except "Externa", which keeps the table's
	 * default Boolean checkbox renderer.
	 */
	private void applyCellRenderer(final JTable jt) {
		Enumeration enumeration = jt.getColumnModel().getColumns();
		while (enumeration.hasMoreElements()) {
			TableColumn column = (TableColumn) enumeration.nextElement();
			if (!column.getHeaderValue().equals("Externa"))
				column.setCellRenderer(cellRenderer);
		}
	}
	@Override
	public void doStuff() {
		// The renderer is built from tm, so buildTableModel must already have run. Single
		// selection leaves the click handler to manage multi-row picking. terminateEditOnFocusLost
		// ends a half-typed result edit when focus leaves the table.
		cellRenderer = new NoteCellRenderer(tm);
		applyCellRenderer(table);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		// Describes the columns for PrintLogic: the same names as the table, a width of 1 for each
		// column, no totals, and landscape pages. The printed criteria come from the criteria
		// field filled by buildCriteria.
		reportInterface = new ReportInterface() {

			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public int getColumnSize(int colIndex) {
				switch (colIndex) {
					default:
						return 1;
				}
			}

			public String getColumnName(int colIndex) {
				return columnNames[colIndex];
			}

			public String getTotal(int colIndex) {
				switch (colIndex) {
					default:
						return "";
				}
			}

			@Override
			public String getReportTitle() {
				return AnalizeReport.this.getName();
			}

			@Override
			public Hashtable getCriteria() {
				return criteria;
			}

			@Override
			public boolean isLandscape() {
				return true;
			}

			// Each row is an AnalysisResult, printed with the same 6 columns as the table.
			public String getCellContent(Object object, int colIndex) {
				AnalysisResult anRes = (AnalysisResult) object;
				if (anRes == null)
					return null;
				switch (colIndex) {
					case 0:
						return String.valueOf(anRes.getPatientName());
					case 1:
						return String.valueOf(anRes.getAnalysis());
					case 2:
						return String.valueOf(anRes.getValue());
					case 3:
						return String.valueOf(anRes.getRangeText());
					case 4:
						return String.valueOf(anRes.isExternal());
					case 5:
						return String.valueOf(anRes.getDateText());
					default:
						return null;
				}
			}
		};
		// The combos are filled before their listeners are attached, so this first fill does not
		// trigger the dependent patient or product refresh.
		ComboUtils.replaceItemsForCombo(companyCombo, ClientLogic.getInstance().getClientiPersJuridice());
		ComboUtils.replaceItemsForCombo(patientCombo, ClientLogic.getInstance().getClientiPersFizice());
		companyCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Picking a company narrows the patient combo to that company's employees. Going
				// back to "All" restores every person.
				if (ComboUtils.anythingButAllSelected(companyCombo)) {
					ClientPersJuridica selectedCompany = (ClientPersJuridica) companyCombo.getSelectedItem();
					final Vector pacienti = ClientLogic.getInstance().getAnjagati(selectedCompany.getIdPersJuridica());
					ComboUtils.replaceItemsForCombo(patientCombo, pacienti);
				} else {
					ComboUtils.replaceItemsForCombo(patientCombo, ClientLogic.getInstance().getClientiPersFizice());
				}
			}
		});
		ComboUtils.replaceItemsForCombo(healthHouseCombo, ClinicaLogic.getInstance().getHealthInsurancePartners());
		ComboUtils.replaceItemsForCombo(categoryCombo, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
		fillProductCombo();
		categoryCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Picking a category narrows the product combo to that category's products.
				// Otherwise fillProductCombo restores the full sorted list.
				if (ComboUtils.anythingButAllSelected(categoryCombo)) {
					Categorie selectedCategory = (Categorie) categoryCombo.getSelectedItem();
					final Vector pacienti = NomeclaturaLogic.getInstance().getProductsForCategorie(selectedCategory);
					ComboUtils.replaceItemsForCombo(productCombo, pacienti);
				} else {
					fillProductCombo();
				}
			}
		});
		
		// These labels are the ones buildCriteria sends through ClinicaLogic.getStatusCode. A
		// label the code does not know would still reach that call.
		statusCombo.addItem("All");
		statusCombo.addItem("Noua");
		statusCombo.addItem("In lucru");
		statusCombo.addItem("Lipsa proba");
		statusCombo.addItem("Finalizata");
		statusCombo.addItem("Validata");
		statusCombo.addItem("Predata");
		statusCombo.addItem("Nefinalizata");
		
		externalCombo.addItem("All");
		externalCombo.addItem("Externa");
		externalCombo.addItem("Locala");
		
		resultCombo.addItem("All");
		resultCombo.addItem("Normal");
		resultCombo.addItem("Anormal");
		resultCombo.addItem("Hiper");
		resultCombo.addItem("Hipo");
		// A left-button press toggles the row's selection. Any other button opens a menu of status
		// changes for that row.
		table.addMouseListener(new MouseListener() {
			public void mouseReleased(MouseEvent e) {
			}
			@Override
			public void mousePressed(MouseEvent e) {
				JTable target = (JTable) e.getSource();
				int row = target.rowAtPoint(e.getPoint());
				// A press below the last row hits no row, so it is ignored.
				if (row == -1)
					return;
				final AnalysisResult objectAt = (AnalysisResult) tm.getObjectAt(row);
				if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
					// The row is added to selectedRows or removed from it before its urgent flag
					// is flipped, and the label shows the list's new size.
					if (!objectAt.isUrgent()) {
						selectedRows.add(objectAt);
						selectedCountLabel.setText(selectedRows.size() + "");
					} else {
						selectedRows.remove(objectAt);
						selectedCountLabel.setText(selectedRows.size() + "");
					}
					objectAt.setUrgent(!objectAt.isUrgent());
					tm.fireTableRowsUpdated(row, row);
				} else {
					// All menu items are created for each press, but only those fitting the row's
					// getCopies() code are added below. The status update uses the row's
					// getPatientAge() value.
					final JPopupMenu menu = new JPopupMenu();
					
					JMenuItem inConstructie = new JMenuItem("In lucru");
					inConstructie.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							changeAnalysisStatus(objectAt.getPatientAge(), 2, AnalizeReport.this, "In lucru");
						}
					});
					
					JMenuItem lipsaProba = new JMenuItem("Lipsa proba");
					lipsaProba.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							changeAnalysisStatus(objectAt.getPatientAge(), 3, AnalizeReport.this, "Lipsa proba");
						}
					});
					
					JMenuItem valideaza = new JMenuItem("Validata");
					valideaza.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							changeAnalysisStatus(objectAt.getPatientAge(), 5, AnalizeReport.this, "Validata");
						}

					});
					
					JMenuItem tipareste = new JMenuItem("Tipareste buletin analiza");
					tipareste.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							changeAnalysisStatus(objectAt.getPatientAge(), 5, AnalizeReport.this, "Predata");
						}
					});

					JMenuItem nefinalizata = new JMenuItem("Nefinalizata");
					nefinalizata.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							changeAnalysisStatus(objectAt.getPatientAge(), 6, AnalizeReport.this, "Nefinalizata");
						}
					});
					
					JMenuItem istoric = new JMenuItem("Istoric client");
					istoric.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							// Loads the client by the row's getNumber() and opens the client
							// details panel in a dialog over the current frame.
							final ClientPersFizica persFizica = (ClientPersFizica) ClientLogic.getInstance().getClientById(objectAt.getNumber());
							DialogUtils.getJDialog(
									new ClientDetailsPanel(persFizica), GuiUtils.currentFrame, "Alegere analize", 1.1).setVisible(true);
						}
					});
					// Code 1 offers "In lucru" and "Lipsa proba". Code 2 offers "Nefinalizata".
					// Code 3 offers "In lucru" and "Nefinalizata". Code 4 offers "Validata" to lab
					// chiefs only. Code 5 offers the print item. Any other code shows only the
					// client history.
					switch(objectAt.getCopies()) {
						case 1: {
							menu.add(inConstructie);
							menu.add(lipsaProba);
							break;
						}
						case 2: {
							menu.add(nefinalizata);
							break;
						}
						case 3: {
							menu.add(inConstructie);
							menu.add(nefinalizata);
							break;
						}
						case 4: {
							if (UsersLogic.getInstance().isUserInGroup(AdministrationPanel.loggedUser.getId(),
									"group_sef_laborator")) {
								menu.add(valideaza);
							}
							break;
						}
						case 5: {
							menu.add(tipareste);
							break;
						}
					}
					menu.add(istoric);
					menu.setInvoker(table);
					// A second listener on the validate item hides the menu. Both listeners run on
					// one click.
					valideaza.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							menu.setVisible(false);
						}
					});
					
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});
		// daca schimba cineva ceva in informatiile legate de persoanele
		// juridice, sa fie update si aici
		ClientLogic.getInstance().addListener(new EventListener() {
			@Override
			public String getName() {
				return "AnalizeReport_persJuridice";
			}

			@Override
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(companyCombo, ClientLogic.getInstance().getClientiPersJuridice());
			}
		}, 42);
		
	}

	/**
	 * Asks for confirmation, then saves the new status code and reports success. Declining shows
	 * the failure dialog, not a silent cancel.
	 */
	final void changeAnalysisStatus(int id, int status, Component source, String text) {
		if (DialogUtils.confirmDialog(source, "Schimbam status analiza la " + text, "Confirma")) {
			ClinicaLogic.getInstance().updateStatus(id, status);
			DialogUtils.okDialog(source, LangRoAll.operatieExecutata, LangRoAll.succes);
		}
		else 
			DialogUtils.errorDialog(source, LangRoAll.operatieEsuata, LangRoAll.eroare);
	}
	
	private void fillProductCombo() {
		// Loads the full product list and sorts it by name ignoring case, so "abc" and "ABC" sort
		// together.
		Vector products = NomeclaturaLogic.getInstance().getAllProducts(1);
		Collections.sort(products, new Comparator() {

			@Override
			public int compare(Object o1, Object o2) {
				Product p1 = (Product) o1;
				Product p2 = (Product) o2;
				return p1.getName().compareToIgnoreCase(p2.getName());
			}
		});
		ComboUtils.replaceItemsForCombo(productCombo, products);
	}
	
	@Override
	public void cleanup() {
		
	}
	
	private void clearSelection() {
		// Empties selectedRows, resets the label to 0 and clears the urgent flag on every row. The
		// full data-changed event repaints all selection marks.
		selectedRows.clear();
		selectedCountLabel.setText("0");
		for (int i = 0; i < data.size(); i++) {
			AnalysisResult rez = (AnalysisResult) data.elementAt(i);
			rez.setUrgent(false);
		}
		tm.fireTableDataChanged();
	}

}
