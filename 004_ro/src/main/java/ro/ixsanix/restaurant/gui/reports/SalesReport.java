/*
 * Swing panel for a sales report: the user picks a shift, section, category, product, operator,
 * status, location, protocol, product type, payment method, grouping and VAT rate, and
 * buildCriteria turns that choice into the map passed to RestLogic.getSalesReport. The returned
 * SalesEntry rows are mapped to eight table columns by buildTableModel and to two print layouts
 * built in doStuff. buildCustomParamsPanel creates and lays out the filter combos through
 * buildAddObjects, and doStuff then fills them and wires their listeners, so doStuff needs the
 * combos to exist already. buildCriteria also keeps printCriteria, a label-to-text map that both
 * print layouts and the Excel and XML exports use as the report header. The total panel sums the
 * rows, lists promotion and protocol values, and offers sending recipes to the purchases screen,
 * WinMentor and CSV export, and an Excel 394 layout.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import jxl.write.WriteException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.SalesExcel394Processor;
import ro.ixsanix.restaurant.SalesExcelProcessor;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.gui.achizitii.AchizitiiProdusePanel;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.restaurant.logic.winmentor.WinmentorExportLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tva.Tva;
import ro.ixsanix.utils.tva.TvaLogic;

/**
 * Reads the inherited fields data, tm, criteria, whatToPrint and dateSelector; data is the vector
 * of SalesEntry rows that every total, export and print method here works on.
 */
public class SalesReport extends AbstractReportPanel {
	protected JLabel _categoryLabel, _subcategoryLabel, _productsLabel,
			_tipLabel, tvaLabel, grupareLabel, ospatarLabel, locatieLabel,
			protocolLabel, statusLabel;
	protected JComboBox _categoryComboBox, _subCategoryComboBox,
			_productsComboBox, _tipComboBox, tvaCombo, ture, tipPlata,
			grupareCombo, ospatarCombo, locatieCombo, protocolCombo,
			statusCombo;

	protected JMultilineLabel _salesTotalLabel;
	private RestLogic logic;
	private ReportInterface pdfReportInterface;
	private ReportInterface asciiReportInterface;

	/**
	 * Filled by buildCriteria and shared by reference with both print layouts, writeExcel,
	 * exportToXml and excel394, so all of them show the filters of the last buildCriteria call.
	 */
	private Hashtable printCriteria = new Hashtable();
	private JButton trimiteLaAchizitie, exportCSV, excel394;

	/**
	 * Parallel to types: index i here is the header of table column i, and getValueAt,
	 * getCellContent, getComparatorForColumn and the PDF column sizes all use the same eight
	 * indexes.
	 */
	private final static String[] columns = new String[] { LangRoAll.grouping,
			LangRoAll.sectie, LangRoAll.categorie, LangRoAll.produs,
			LangRoAll.unitati, LangRoAll.pret, LangRoAll.valoare,
			LangRoAll.promotie };
	/**
	 * Column classes for the table model; the Double entries at 4 to 6 match the Double objects
	 * getValueAt returns for quantity, price and value.
	 */
	private final static Class[] types = new Class[] { String.class,
			String.class, String.class, String.class, Double.class,
			Double.class, Double.class, String.class };

	public SalesReport() {
		super();
		logic = RestLogic.getInstance();
	}

	/**
	 * Only creates the components; items and listeners are added later in doStuff, and
	 * ospatarLabel, statusLabel, locatieLabel and protocolLabel are created in
	 * buildCustomParamsPanel instead.
	 */
	protected void buildAddObjects() {
		_categoryLabel = new JLabel(LangRoAll.sectie);
		_categoryComboBox = new JComboBox();
		_subcategoryLabel = new JLabel(LangRoAll.categorie);
		_subCategoryComboBox = new JComboBox();
		_productsLabel = new JLabel(LangRoAll.produs);
		_productsComboBox = new JComboBox();
		// A prototype value makes the combo size itself from this 33-character string rather than
		// measuring every product name, so long names do not widen the filter panel.
		_productsComboBox
				.setPrototypeDisplayValue("111111111111111111111111111111111");
		_tipLabel = new JLabel(LangRoAll.finitReteta);
		_tipComboBox = new JComboBox();

		grupareLabel = new JLabel(LangRoAll.grupare);
		grupareCombo = new JComboBox();

		tvaLabel = new JLabel(LangRoAll.tva);
		tvaCombo = new JComboBox();
		ture = new JComboBox();

		ospatarCombo = new JComboBox();
		statusCombo = new JComboBox();
		locatieCombo = new JComboBox();
		protocolCombo = new JComboBox();
		tipPlata = new JComboBox();
	}

	/**
	 * Returns the query map for getSalesReport and, as a side effect, rewrites printCriteria with
	 * readable values. Each optional filter either puts its entry or removes the old one, so a
	 * filter cleared since the previous run does not stay in the printed header.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();

		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		// Start and stop are always present, so the printed header always shows the period.
		printCriteria.put(
				LangRoAll.start,
				Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT
						.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT
				.format(stopDate));

		// anythingButAllSelected guards each cast below; when "All" is selected no key is added
		// and the query is unfiltered on that field.
		if (ComboUtils.anythingButAllSelected(_categoryComboBox)) {
			Sectie cat = (Sectie) _categoryComboBox.getSelectedItem();
			result.put("category", cat);
			printCriteria.put(LangRoAll.sectie, cat.getName());
		} else
			printCriteria.remove(LangRoAll.sectie);

		if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
			Categorie subcat = (Categorie) _subCategoryComboBox
					.getSelectedItem();
			result.put("subcategory", subcat);
			printCriteria.put(LangRoAll.categorie, subcat.getName());
		} else
			printCriteria.remove(LangRoAll.categorie);

		if (ComboUtils.anythingButAllSelected(tvaCombo)) {
			Tva tvaCat = (Tva) tvaCombo.getSelectedItem();
			result.put(LangRoAll.tva, tvaCat);
			printCriteria.put(LangRoAll.tva, tvaCat.getId());
		} else
			printCriteria.remove(LangRoAll.tva);

		if (ComboUtils.anythingButAllSelected(_productsComboBox)) {
			Product p = (Product) _productsComboBox.getSelectedItem();
			// Unlike section and category, which are stored as objects, the product filter passes
			// only its id.
			result.put("product", p.getId());
			printCriteria.put(LangRoAll.produs, p.getName());
		} else
			printCriteria.remove(LangRoAll.produs);

		// The product type is stored even when it is "All", so the query side receives the literal
		// string and printCriteria always shows it.
		String tip = (String) _tipComboBox.getSelectedItem();
		result.put("tip_produs_key", tip);
		printCriteria.put(LangRoAll.tip, tip);

		if (ComboUtils.anythingButAllSelected(tipPlata)) {
			TipPlata tp = (TipPlata) tipPlata.getSelectedItem();
			result.put("Tip plata", tp.getId());
			printCriteria.put("Tip plata", tp.getLabel());
		} else
			printCriteria.remove("Tip plata");

		if (ComboUtils.anythingButAllSelected(grupareCombo)) {
			String g = (String) grupareCombo.getSelectedItem();
			result.put(Constants.GRUPARE_KEY, g);
			printCriteria.put(Constants.GRUPARE_KEY, g);
		} else
			printCriteria.remove(Constants.GRUPARE_KEY);

		if (ComboUtils.anythingButAllSelected(ospatarCombo)) {
			User u = (User) ospatarCombo.getSelectedItem();
			result.put(Constants.WAITER_KEY, u.getId());
			printCriteria.put(Constants.WAITER_KEY, u.getName());
		} else
			printCriteria.remove(Constants.WAITER_KEY);

		if (ComboUtils.anythingButAllSelected(locatieCombo)) {
			Location l = (Location) locatieCombo.getSelectedItem();
			result.put(Constants.LOCATIE_KEY, l.getId());
			printCriteria.put(Constants.LOCATIE_KEY, l.getName());
		} else
			printCriteria.remove(Constants.LOCATIE_KEY);

		String tipProtocol = (String) protocolCombo.getSelectedItem();
		// Protocol maps to the string flags "false" for "Normal" and "true" for any other
		// non-"All" choice; "All" leaves the key out. This assumes doStuff has filled the combo,
		// since a null selection is not handled.
		if (!tipProtocol.equalsIgnoreCase("All")) {
			if (tipProtocol.equalsIgnoreCase("Normal")) {
				result.put("Tip protocol", "false");
				printCriteria.put("Tip protocol", "Normal");

			} else {
				result.put("Tip protocol", "true");
				printCriteria.put("Tip protocol", Constants.PROTOCOL_STRING);
			}

		} else {
			printCriteria.remove("Tip protocol");
		}

		// Status codes: "Deschisa" gives 1, "Inchisa" gives 2, and any other item, such as
		// Constants.STATUS_NOTA_TOATE, keeps 3. The code is always stored, unlike the optional
		// filters above.
		int status = 3;
		String statusNota = (String) statusCombo.getSelectedItem();
		if (statusNota.equalsIgnoreCase("Deschisa")) {
			status = 1;
		} else if (statusNota.equalsIgnoreCase("Inchisa")) {
			status = 2;
		}

		printCriteria.put("StatusNota", statusNota);
		result.put("StatusNota", status);
		return result;
	}

	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data,
				pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, pdfReportInterface,
				asciiReportInterface, data);
	}

	/**
	 * whatToPrint is the inherited selector passed straight through; the WinMentor export calls
	 * the same method with 2 instead.
	 */
	public Vector<SalesEntry> getResult(Hashtable criteria) {
		return logic.getSalesReport(criteria, whatToPrint);
	}

	/**
	 * Failures are only logged, so the caller gets no dialog or return value when the file cannot
	 * be written.
	 */
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, new SalesExcelProcessor(),
					printCriteria);
		} catch (WriteException writeEx) {
			Logger.logException(this, writeEx);
		} catch (IOException ioEx) {
			Logger.logException(this, ioEx);
		}
	}

	public String getName() {
		return LangRoAll.vanzari;
	}

	public AbstractTM buildTableModel() {
		// Read-only model: isCellEditable is always false and setValueAt ignores its input.
		AbstractTM model = new AbstractTM(columns, types, new TmInterface() {
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public void setValueAt(Object aValue, int rowIndex,
					int columnIndex, Vector data) {
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				SalesEntry se = (SalesEntry) data.elementAt(rowIndex);
				if (se == null)
					return null;

				switch (columnIndex) {
				case 0:
					// Column 0 shows getDataOra, while date_sorter orders this column by
					// getDateAndTime.
					return se.getDataOra();
				case 1:
					return se.getCategory();
				case 2:
					return se.getSubcategory();
				case 3:
					return se.getProduct();
				case 4:
					return new Double(se.getQuantity());
				case 5:
					return new Double(se.getPrice());
				case 6:
					return new Double(se.getTotalValue());
				case 7:
					return se.getPromotion();
				default:
					return null;
				}
			}
		});
		return model;
	}

	public void exportToXml() {
		String inputFile = FileDialog.getSaveDialogLocation(this,
				LangRoAll.alegetiFisierulDestinatie, "xml");
		if (inputFile != null) {
			// Exports tm.getData(), the model's current rows, together with printCriteria, then
			// reports success without checking a result.
			logic.exportSalesToXml(printCriteria, tm.getData(), inputFile, 0.0,
					0, System.currentTimeMillis(), "");
			DialogUtils.okDialog(this, LangRoAll.operatieExecutata,
					LangRoAll.succes);
		}
	}

	public boolean showXmlButton() {
		return true;
	}

	/**
	 * Lays out the total label and three buttons left to right on grid row 0, each in the next
	 * column via gridx++.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0, 0, 0, 0);

		c.gridx = 0;
		c.gridy = 0;
		_salesTotalLabel = new JMultilineLabel();
		_salesTotalLabel.setText(LangRoAll.total);
		result.add(_salesTotalLabel, c);

		// Listeners below use parent as the dialog owner because this inside an anonymous listener
		// would refer to the listener object.
		JComponent parent = this;
		c.gridx++;
		trimiteLaAchizitie = new JButton(LangRoAll.trimiteLaAchizitie);
		trimiteLaAchizitie.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				AchizitiiProdusePanel app = logic.getAchizitiiPanel();
				if (app != null) {
					// Only rows whose product is a recipe, according to logic.isReteta, are sent,
					// each with its sold quantity; other products are skipped silently.
					for (int i = 0; i < data.size(); i++) {
						SalesEntry salesEntry = (SalesEntry) data.elementAt(i);
						int idProduct = salesEntry.getIdProduct();
						if (logic.isReteta(idProduct))
							app.addEntry(idProduct, salesEntry.getQuantity());
					}
					DialogUtils.okDialog(parent,
							LangRoAll.exportInEcranAchizitii,
							LangRoAll.succes);
				} else {
					DialogUtils.errorDialog(parent,
							LangRoAll.nuAvetiAccesLaAchizitii,
							LangRoAll.nuPotContinua);
				}
			}
		});
		result.add(trimiteLaAchizitie, c);

		c.gridx++;
		exportCSV = new JButton("Export");
		// The popup is built anew on every press and shown at the click point, so its two items
		// always act on the current data and criteria.
		exportCSV.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				JPopupMenu menu = new JPopupMenu();
				JMenuItem exportWinmentor = new JMenuItem("Export WinMentor");
				exportWinmentor.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						if (DialogUtils.confirmDialog(parent,
								"Exportam datele pentru WinMentor",
								LangRoAll.confirmare)) {
							// criteria is the inherited map from the last report run, so the check
							// below looks at the grouping the user actually ran, not the current
							// combo choice.
							Date start = (Date) criteria.get(Constants.START_KEY);
							Date stop = (Date) criteria.get(Constants.STOP_KEY);
							String grupare = (String) criteria
									.get(Constants.GRUPARE_KEY);
							// Export is refused unless the last run was grouped "Dupa data", the
							// exact string added to grupareCombo in doStuff.
							if (grupare == null
									|| !grupare.equalsIgnoreCase("Dupa data")) {
								DialogUtils
										.errorDialog(
												parent,
												"Datele trebuie sa fie grupate dupa data !",
												LangRoAll.nuPotContinua);
								return;
							}

							// A fresh map is built with only the widened period and the date
							// grouping, so section, product, operator and other filters of the
							// displayed report do not apply here; for example a start at 14:30
							// becomes the start of that day.
							Hashtable result = new Hashtable();
							Date startDay = DateUtils.getStartOfDay(start);
							Date endDay = DateUtils.getEndOfDay(stop);
							result.put(Constants.START_KEY, startDay);
							result.put(Constants.STOP_KEY, endDay);
							result.put(Constants.GRUPARE_KEY, "Dupa data");
							// Uses 2 as the whatToPrint argument rather than the panel's own
							// whatToPrint value.
							Vector<SalesEntry> correctSales = RestLogic.getInstance()
									.getSalesReport(result, 2);
							String saveDir = WinmentorExportLogic.getInstance()
									.exportDateWinMentorSales(parent, start,
											stop, correctSales);
							if (saveDir != null) {
								DialogUtils.okDialog(parent,
										"Datele au fost salvate la " + saveDir,
										LangRoAll.succes);
							} else {
								DialogUtils.errorDialog(parent,
										"Export esuat", LangRoAll.eroare);
							}
						}
					}
				});
				menu.add(exportWinmentor);
				// This local menu item shadows the exportCSV button field inside the handler; the
				// field still refers to the button added to the panel.
				JMenuItem exportCSV = new JMenuItem("Export CSV");
				exportCSV.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String inputFile = FileDialog.getSaveDialogLocation(
								parent, LangRoAll.alegetiFisierulDestinatie,
								"csv");
						if (inputFile != null) {
							// Writes tm.getData() and picks the dialog from the boolean result.
							boolean ok = logic.exportSalesToCSV(tm.getData(),
									inputFile);

							if (ok)
								DialogUtils.okDialog(parent,
										LangRoAll.operatieExecutata,
										LangRoAll.succes);
							else
								DialogUtils.errorDialog(parent,
										LangRoAll.eroareLaScriere,
										LangRoAll.eroare);
						}
					}
				});
				menu.add(exportCSV);
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		result.add(exportCSV, c);

		c.gridx++;
		excel394 = new JButton("Excel 394");
		excel394.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Delegates to excel394, which checks verifyData before asking for a file.
				excel394();
			}
		});
		result.add(excel394, c);

		return result;
	}

	/**
	 * Calls buildAddObjects first, so every call replaces the combo fields with new, empty
	 * components that doStuff must fill again.
	 */
	public JPanel buildCustomParamsPanel() {
		buildAddObjects();

		JPanel categPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2, 2, 2, 2);

		c.gridx = 0;
		c.gridy = 0;
		// Labels get weightx 0 and combos 1, so extra width goes to the combos; the left pair of
		// columns holds shift, section, category, product, operator and status in rows 0 to 5.
		c.weightx = 0;
		categPanel.add(new JLabel(LangRoAll.tura), c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(ture, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		categPanel.add(_categoryLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(_categoryComboBox, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		categPanel.add(_subcategoryLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(_subCategoryComboBox, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		categPanel.add(_productsLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(_productsComboBox, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		ospatarLabel = new JLabel(LangRoAll.operator);
		categPanel.add(ospatarLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(ospatarCombo, c);

		c.gridx = 0;
		c.gridy++;
		c.weightx = 0;
		statusLabel = new JLabel(LangRoAll.status);
		categPanel.add(statusLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(statusCombo, c);

		// The right pair of columns restarts at row 0 and holds location, protocol, product type,
		// payment method, grouping and VAT in rows 0 to 5.
		c.gridx = 2;
		c.gridy = 0;
		c.weightx = 0;
		locatieLabel = new JLabel(LangRoAll.locatie);
		categPanel.add(locatieLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(locatieCombo, c);

		c.gridx = 2;
		c.gridy++;
		c.weightx = 0;
		protocolLabel = new JLabel(LangRoAll.protocol);
		categPanel.add(protocolLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(protocolCombo, c);

		c.gridx = 2;
		c.gridy++;
		c.weightx = 0;
		categPanel.add(_tipLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(_tipComboBox, c);

		c.gridy++;
		c.gridx = 2;
		c.weightx = 0;
		categPanel.add(new JLabel(LangRoAll.modPlata), c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(tipPlata, c);

		c.gridx = 2;
		c.gridy++;
		c.weightx = 0;
		categPanel.add(grupareLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(grupareCombo, c);

		c.gridx = 2;
		c.gridy++;
		c.weightx = 0;
		categPanel.add(tvaLabel, c);
		c.gridx++;
		c.weightx = 1;
		categPanel.add(tvaCombo, c);

		return categPanel;
	}

	/**
	 * Builds a two-line text: the summed value, then each getDetails pair as label=value, for
	 * example "Total value: 120.00" over " Promo=-10.00 Total discount=-10.00 Protocol=30.00 ".
	 */
	public void refreshTotalPanel() {
		String newLabel = LangRoAll.valoareTotala
				+ ": "
				+ Utils.getString2Decimals(getTotalValue())
				+ "\n"
				+ " "
				+ this.getString(getDetails());
		_salesTotalLabel.setText(newLabel);
	}

	/**
	 * Builds both print layouts and fills and wires the filter combos; printPreview and
	 * printReport use pdfReportInterface, so they depend on this having run.
	 */
	public void doStuff() {
		pdfReportInterface = new ReportInterface() {
			public int getColumnCount() {
				return SalesReport.columns.length;
			}

			// Relative widths for the PDF: product gets 3, category 2, every other column 1.
			public int getColumnSize(int column) {
				switch (column) {
				case 0:
					return 1;
				case 1:
					return 1;
				case 2:
					return 2;
				case 3:
					return 3;
				case 4:
					return 1;
				case 5:
					return 1;
				case 6:
					return 1;
				case 7:
					return 1;
				default:
					return 1;
				}
			}

			public String getColumnName(int column) {
				return SalesReport.columns[column];
			}

			// Only column 0 (label), 6 (sum of row values) and 7 (sum of discount times quantity
			// over all rows) get a footer; other columns get an empty string.
			public String getTotal(int column) {
				switch (column) {
				case 0:
					return LangRoAll.total;
				case 6:
					return Utils.getString2Decimals(getTotalValue());
				case 7:
					return Utils.getString2Decimals(getTotalDiscountValue());
				default:
					return "";
				}
			}

			public String getReportTitle() {
				return SalesReport.this.getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object row, int column) {
				SalesEntry ie = (SalesEntry) row;
				if (ie == null)
					return null;

				switch (column) {
				case 0:
					return ie.getDataOra();
				case 1:
					return ie.getCategory();
				case 2:
					return ie.getSubcategory();
				case 3:
					return ie.getProduct();
				case 4:
					return Utils.getString3Decimals(ie.getQuantity());
				case 5:
					return Utils.getString2Decimals(ie.getPrice());
				case 6:
					return Utils.getString2Decimals(ie.getTotalValue());
				case 7:
					return ie.getPromotion();
				default:
					return null;
				}
			}
		};

		// Text layout with a single column whose cells join product, quantity and value with "|",
		// matching the header built in getColumnName.
		asciiReportInterface = new ReportInterface() {
			public int getColumnCount() {
				return 1;
			}

			public int getColumnSize(int column) {
				switch (column) {
				case 0:
					return 1;
				default:
					return 1;
				}
			}

			public String getColumnName(int column) {
				switch (column) {
				case 0:
					return LangRoAll.produs + "|" + LangRoAll.cantitate + "|"
							+ LangRoAll.valoare;
				default:
					return null;
				}
			}

			// Footer lists each getDetails pair on its own line, a blank line, then the
			// upper-cased total label directly followed by the value with no separator, e.g.
			// "Promo -10.00" then the total line.
			public String getTotal(int column) {
				if (column == 0) {
					double totalValue = getTotalValue();
					String[][] details = SalesReport.this.getDetails();
					String s = "";
					for (int i = 0; i < details[0].length; i++) {
						s = s + details[0][i] + " " + details[1][i] + "\n";
					}
					s = s + "\n";
					s = s + LangRoAll.total.toUpperCase()
							+ Utils.getString2Decimals(totalValue);
					return s;
				} else
					return "";
			}

			public String getReportTitle() {
				return SalesReport.this.getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}

			public String getCellContent(Object row, int column) {
				if (column == 0) {
					SalesEntry se = (SalesEntry) row;
					String product = se.getProduct();
					double quantity = se.getQuantity();
					String total = Utils.getString2Decimals(se.getTotalValue());
					return product + "|" + Utils.getString3Decimals(quantity)
							+ "|" + total;
				} else
					return "";
			}
		};

		// Shifts are loaded once here; the listener below drives the inherited date selector from
		// the chosen shift.
		ComboUtils.replaceItemsForCombo(ture, RestLogic.getInstance()
				.getShifts());
		// Choosing a shift switches to period mode and copies its start and stop; choosing "All"
		// resets to the whole current day and day mode.
		ture.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if (ComboUtils.anythingButAllSelected(ture)) {
					Shift s = (Shift) ture.getSelectedItem();
					dateSelector.selectPeriod();
					dateSelector.setStartDate(s.getStart());
					dateSelector.setStopDate(s.getStop());
				} else {
					dateSelector.setStartDate(DateUtils.getStartOfDay(new Date()));
					dateSelector.setStopDate(DateUtils.getEndOfDay(new Date()));
					dateSelector.selectDay();
				}
			}
		});

		ComboUtils.replaceItemsForCombo(tipPlata, TipPlataProvider
				.getInstance().getTipPlata());
		// These literals are compared as plain strings elsewhere, for example "All" and "Normal"
		// in buildCriteria, so renaming an item changes the query.
		_tipComboBox.addItem("All");
		_tipComboBox.addItem("Produs finit");
		_tipComboBox.addItem("Produs reteta");

		// "Dupa data" must match the string the WinMentor export checks for in the last criteria.
		grupareCombo.addItem("All");
		grupareCombo.addItem("Dupa data");
		grupareCombo.addItem("Dupa ora");
		grupareCombo.addItem("Dupa comanda");

		ComboUtils.replaceItemsForCombo(ospatarCombo, RestLogic.getInstance()
				.getWaiters());
		ComboUtils.replaceItemsForCombo(locatieCombo, RestLogic.getInstance()
				.getLocations());

		protocolCombo.addItem("All");
		protocolCombo.addItem(Constants.PROTOCOL_STRING);
		protocolCombo.addItem("Normal");

		ComboUtils.replaceItemsForCombo(_categoryComboBox,
				RestLogic.getInstance().getSectii());
		ComboUtils
				.replaceItemsForCombo(_subCategoryComboBox, NomeclaturaLogic
						.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));

		this.rebuildAllProducts();

		// Cascades section to category: a chosen section limits the category combo to its
		// categories, while "All" reloads every category using -1.
		_categoryComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(_categoryComboBox)) {
					Sectie cat = (Sectie) _categoryComboBox.getSelectedItem();
					Collection subcats = NomeclaturaLogic.getInstance()
							.getCategoriiNaturalOrder(Integer.valueOf(cat.getId()));
					ComboUtils.replaceItemsForCombo(_subCategoryComboBox,
							subcats);
				} else {
					ComboUtils.replaceItemsForCombo(_subCategoryComboBox,
							NomeclaturaLogic.getInstance()
									.getCategoriiNaturalOrder(Integer.valueOf(-1)));
				}
			}
		});

		// Cascades category to product: a chosen category shows only its products, while "All"
		// reloads the full, sorted product list.
		_subCategoryComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
					Categorie subcat = (Categorie) _subCategoryComboBox
							.getSelectedItem();
					Collection products = NomeclaturaLogic.getInstance()
							.getProductsForCategorie(subcat);
					ComboUtils.replaceItemsForCombo(_productsComboBox,
							products);
				} else {
					rebuildAllProducts();
				}
			}
		});

		// Closed notes are preselected, so by default buildCriteria sends status 2.
		statusCombo.addItem("Inchisa");
		statusCombo.addItem("Deschisa");
		statusCombo.addItem(Constants.STATUS_NOTA_TOATE);
		statusCombo.setSelectedItem("Inchisa");

		ComboUtils
				.replaceItemsForCombo(tvaCombo, TvaLogic.getInstance().getTvas(), true);
	}

	/**
	 * Loads products from NomeclaturaLogic and sorts them by name ignoring case before filling the
	 * product combo.
	 */
	private void rebuildAllProducts() {
		Vector all = NomeclaturaLogic.getInstance().getAllProducts(1);
		Collections.sort(all, new Comparator() {
			public int compare(Object o1, Object o2) {
				String c1 = ((Product) o1).getName();
				String c2 = ((Product) o2).getName();
				return c1.compareToIgnoreCase(c2);

			}
		});
		ComboUtils.replaceItemsForCombo(this._productsComboBox, all);
	}

	/**
	 * Indexes follow the columns array; any other index returns null.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		switch (columnIndex) {
		case 0:
			return date_sorter;
		case 1:
			return category_sorter;
		case 2:
			return subcategory_sorter;
		case 3:
			return product_sorter;
		case 4:
			return quantity_sorter;
		case 5:
			return price_sorter;
		case 6:
			return value_sorter;
		case 7:
			return promotion_sorter;
		default:
			return null;
		}
	}

	private static Comparator category_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			String c1 = ((SalesEntry) o1).getCategory();
			String c2 = ((SalesEntry) o2).getCategory();
			// String.compareTo is case-sensitive, so uppercase names sort before lowercase ones,
			// unlike the product combo sort.
			return c1.compareTo(c2);
		}
	};

	private static Comparator subcategory_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			String c1 = ((SalesEntry) o1).getSubcategory();
			String c2 = ((SalesEntry) o2).getSubcategory();
			return c1.compareTo(c2);
		}
	};

	private static Comparator product_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			String c1 = ((SalesEntry) o1).getProduct();
			String c2 = ((SalesEntry) o2).getProduct();
			return c1.compareTo(c2);
		}
	};

	private static Comparator quantity_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			Double c1 = new Double(((SalesEntry) o1).getQuantity());
			Double c2 = new Double(((SalesEntry) o2).getQuantity());
			return c1.compareTo(c2);
		}
	};

	private static Comparator value_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			Double c1 = new Double(((SalesEntry) o1).getTotalValue());
			Double c2 = new Double(((SalesEntry) o2).getTotalValue());
			return c1.compareTo(c2);
		}
	};

	private static Comparator price_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			Double c1 = new Double(((SalesEntry) o1).getPrice());
			Double c2 = new Double(((SalesEntry) o2).getPrice());
			return c1.compareTo(c2);
		}
	};

	/**
	 * Orders null date strings before any non-null one and treats two nulls as equal.
	 */
	private static Comparator date_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			String c1 = ((SalesEntry) o1).getDateAndTime();
			String c2 = ((SalesEntry) o2).getDateAndTime();
			if (c1 != null) {
				if (c2 != null)
					return c1.compareTo(c2);
				else
					return 1;
			} else if (c2 != null)
				return -1;
			else
				return 0;
		}
	};

	/**
	 * Subtracts promotion ids, so rows without a promotion (id -1, as getDetails treats them) sort
	 * before promoted rows.
	 */
	private static Comparator promotion_sorter = new java.util.Comparator() {
		public int compare(Object o1, Object o2) {
			int c1 = ((SalesEntry) o1).getIdPromotion();
			int c2 = ((SalesEntry) o2).getIdPromotion();
			return c1 - c2;
		}
	};

	// row 0 holds the labels, row 1 the values: one per promotion, then total discount and protocol
	public String[][] getDetails() {
		// Protocol collects discount times quantity for rows with no promotion and a price of 0;
		// promotion totals are kept per id as strings and reparsed on each addition.
		double protocol = 0;
		int j = 0;
		Hashtable promotions = new Hashtable();
		Iterator iter = data.iterator();
		while (iter.hasNext()) {
			SalesEntry element = (SalesEntry) iter.next();
			int id = element.getIdPromotion();
			// Example: two rows of promotion 5 with discount 2, quantity 3 and discount 1,
			// quantity 4 accumulate -6 then -10 for key 5.
			if (id != -1) {
				Integer key = new Integer(id);
				String promoValue = (String) promotions.get(key);
				if (promoValue == null)
					promoValue = "0";
				double diff = -(element.getDiscount() * element.getQuantity());
				String newPromoValue = Utils.parseDouble(promoValue) + diff
						+ "";
				promotions.put(key, newPromoValue);
			} else {
				// Only unpriced rows count as protocol; for example discount 15 and quantity 2 add
				// 30.
				if (element.getPrice() == 0) {
					protocol += (element.getDiscount() * element.getQuantity());
				}

				j++;
			}
		}

		// One slot per distinct promotion plus two fixed slots, for total discount and protocol,
		// so the array has at least two columns even when there are no rows.
		String[][] result = new String[2][promotions.size() + 2];

		SalesEntry s;
		double discount = 0;
		int i = 0;
		// Promotions appear in Hashtable key order, not in the order of the rows.
		iter = promotions.keySet().iterator();
		while (iter.hasNext()) {
			Integer element = (Integer) iter.next();
			s = null;
			Iterator iterator = data.iterator();
			// The name comes from the first row carrying this promotion id; one always exists
			// because the keys were collected from the same rows.
			while (iterator.hasNext()) {
				SalesEntry s1 = (SalesEntry) iterator.next();
				if (s1.getIdPromotion() == element.intValue()) {
					s = s1;
					break;
				}
			}

			String promoName = s.getPromotion();

			String pv = (String) promotions.get(element);
			double promoValue = Utils.parseDouble(pv);

			result[0][i] = promoName;
			result[1][i] = Utils.getString2Decimals(promoValue);
			discount += promoValue;
			i++;
		}

		// Total discount is the sum of the negative promotion values, so it excludes protocol;
		// with the example above it is -10.00 and protocol is 30.00.
		result[0][i] = LanguageLogic.restaurant_total_discount;
		result[1][i] = Utils.getString2Decimals(discount);

		result[0][i + 1] = LangRoAll.protocol;
		result[1][i + 1] = Utils.getString2Decimals(protocol);

		return result;
	}

	/**
	 * Sums getTotalValue over all rows; it is 0.0 for an empty report.
	 */
	private double getTotalValue() {
		double totalValue = 0.0;
		Iterator i = data.iterator();
		while (i.hasNext())
			totalValue += ((SalesEntry) i.next()).getTotalValue();
		return totalValue;
	}

	/**
	 * Positive sum of discount times quantity over every row, including unpromoted ones, unlike
	 * the negative per-promotion values of getDetails.
	 */
	private double getTotalDiscountValue() {
		double totalValue = 0.0;
		Iterator i = data.iterator();
		while (i.hasNext()) {
			SalesEntry se = (SalesEntry) i.next();
			totalValue += se.getDiscount() * se.getQuantity();
		}
		return totalValue;
	}

	/**
	 * Joins each label with its value as label=value, each followed by a space.
	 */
	private String getString(String[][] details) {
		String result = "";
		for (int i = 0; i < details[0].length; i++) {
			result += details[0][i] + "=" + details[1][i] + " ";
		}
		return result;
	}

	/**
	 * Runs only when verifyData allows it and the user picks a file; write errors are logged
	 * without a dialog.
	 */
	private void excel394() {
		if (verifyData()) {
			String inputFile = FileDialog.getSaveDialogLocation(this,
					LangRoAll.alegetiFisierulDestinatie, "xls");
			if (inputFile != null) {
				File f = new File(inputFile);
				try {
					// Sorts a copy, so the table rows and the other exports keep their current
					// order.
					Vector<SalesEntry> entries = new Vector<SalesEntry>(data);
					Collections.sort(entries, new Comparator<SalesEntry>() {
						@Override
						public int compare(SalesEntry o1, SalesEntry o2) {
							// Equal entries return 0 first; null CUI values are compared as empty
							// strings.
							if (o1.equals(o2))
								return 0;

							String thisCui = o1.getCui() == null ? "" : o1
									.getCui();
							String thatCui = o2.getCui() == null ? "" : o2
									.getCui();
							// Arguments are swapped, so CUIs sort descending and ties sort by VAT
							// rate descending; for example "RO2", "RO1" and a null CUI end up in
							// that order.
							int result = thatCui.compareTo(thisCui);
							if (result == 0) {
								result = Double.compare(o2.getCotaTva(),
										o1.getCotaTva());
							}
							return result;
						}
					});
					ExcelUtils.writeExcel(f, entries,
							new SalesExcel394Processor(), printCriteria);
				} catch (WriteException writeEx) {
					Logger.logException(this, writeEx);
				} catch (IOException ioEx) {
					Logger.logException(this, ioEx);
				}
			}
		}
	}
}
