/*
 * Stock balance report panel that turns the user's warehouse, product-kind, price-kind,
 * document-type, tag and checkbox choices into a criteria table, asks StockLogic for one
 * RaportGestiuneEntry per product, and shows initial, incoming, outgoing and final quantities and
 * values. buildCustomParamsPanel must create the filter widgets before doStuff fills them and
 * before buildCriteria reads them; otherwise these calls hit null fields. buildCriteria also sets
 * tipP and keeps searchCriteria, which the table cells, totals, printing, Excel and XML export and
 * the correction button later read. The totals row sums every loaded entry, and three buttons turn
 * negative final quantities into transfer lines, consumption lines or a stock correction.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.WriteException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.BalantaExcelProcessor;
import ro.ixsanix.stocks.BonConsumItem;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.RaportGestiuneEntry;
import ro.ixsanix.stocks.StockComparativEntry;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.StockTransferItem;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.documente.TipDocument;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;

/**
 * Report panel whose table rows are the RaportGestiuneEntry objects held in the inherited data
 * vector.
 */
public class RaportGestiunePanel extends AbstractReportPanel {

	/**
	 * Filter widgets; all are created in buildCustomParamsPanel, and the combos are filled in
	 * doStuff.
	 */
	private JComboBox tip;
	private JComboBox magazii;
	private JComboBox tipPret;
	private JComboBox taguri;
	private JCheckBox produseSterse;
	private JCheckBox produseFaraTranzactii;

	/**
	 * Labels on the totals row; they are created in buildTotalPanel and filled by
	 * refreshTotalPanel.
	 */
	private JLabel valInitiala;
	private JLabel valIntrata;
	private JLabel valIesita;
	private JLabel valFinala;

	private JLabel ctInitiala;
	private JLabel ctIntrata;
	private JLabel ctIesita;
	private JLabel ctFinala;

	/**
	 * Running totals for both price kinds, rebuilt by computeTotals; tip() picks which of each
	 * pair is shown or printed.
	 */
	private double initialaAcz;
	private double initialaVz;
	private double intrataAcz;
	private double intrataVz;
	private double iesitaAcz;
	private double iesitaVz;
	private double finalaAcz;
	private double finalaVz;

	private double cantitateInitiala;
	private double cantitateIntrata;
	private double cantitateIesita;
	private double cantitateFinala;

	/**
	 * Kept across runs, so optional entries are removed explicitly in buildCriteria when their
	 * filter is switched off; otherwise a stale line would stay in the printed header.
	 */
	private Hashtable printCriteria = new Hashtable();
	/**
	 * Replaced on every buildCriteria call; null until the first run, which the XML export and the
	 * correction button depend on.
	 */
	private Hashtable searchCriteria;

	/**
	 * Price kind of the last run: 2 shows acquisition values, any other value shows sale values;
	 * it defaults to acquisition.
	 */
	private int tipP = 2;

	/**
	 * Column order here must match the switch in getValueAt and is also passed to the Excel
	 * processor.
	 */
	public static final String columns[] = { LangRoAll.produs, "UM", "Cant initiala", "Val initiala", "Cant intrata",
			"Val intrata", "Cant iesita", "Val iesita", "Cant finala", "Val finala" };

	private MultiboxList multiBoxTipDauna;

	@Override
	public Hashtable buildCriteria(final Date startDate, final Date stopDate) {
		// A fresh table each run, so switches left unchecked simply leave their keys absent.
		searchCriteria = new Hashtable();
		searchCriteria.put(Constants.START_KEY, startDate);
		searchCriteria.put(Constants.STOP_KEY, stopDate);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));

		final Magazie m = (Magazie) magazii.getSelectedItem();
		searchCriteria.put("id_magazie", m.getId());
		printCriteria.put("Magazie", m.getLabel());

		// Maps the product-kind combo to a code: "Finit" gives 2, "Ingredient" gives 1, and
		// anything else, such as "All", gives -1.
		final String tipValue = (String) tip.getSelectedItem();
		if (tipValue.equalsIgnoreCase("Finit")) {
			searchCriteria.put("finit_ingredient", 2);
		} else if (tipValue.equalsIgnoreCase("Ingredient")) {
			searchCriteria.put("finit_ingredient", 1);
		} else {
			searchCriteria.put("finit_ingredient", -1);
		}

		// Any choice other than "Achizitie" counts as sale price; tipP is updated here, so the
		// displayed values switch only when the report is run again.
		final String priceType = (String) tipPret.getSelectedItem();
		if (priceType.equalsIgnoreCase("Achizitie")) {
			searchCriteria.put("vanzare_achizitie", 2);
			tipP = 2;
		} else {
			searchCriteria.put("vanzare_achizitie", 1);
			tipP = 1;
		}

		// Builds two parallel comma lists: the displayed labels for printing and the getTip()
		// codes for the query. For example, two selected types give "A,B" and their two codes
		// joined by one comma; with nothing selected both strings stay empty.
		final Vector selected = multiBoxTipDauna.getSelectedItems();
		String printString = "";
		String dbString = "";
		for (int i = 0; i < selected.size(); i++) {
		    final TipDocument tipDocument = (TipDocument) selected.elementAt(i);
			printString += tipDocument;
			dbString += tipDocument.getTip();
			if (i < selected.size() - 1) {
				printString += ",";
				dbString += ",";
			}
		}
		printCriteria.put("tip_document", printString);
		searchCriteria.put("tip_document", dbString);

		// Checked boxes add a flag to the query and a value-less line to the print header.
		final boolean faraTranzactii = produseFaraTranzactii.isSelected();
		if (faraTranzactii) {
			searchCriteria.put("Include produse fara tranzactii", 1);
			printCriteria.put("Include produse fara tranzactii", "");
		} else {
			printCriteria.remove("Include produse fara tranzactii");
		}

		final boolean sterse = produseSterse.isSelected();
		if (sterse) {
			searchCriteria.put("Include produse sterse", 1);
			printCriteria.put("Include produse sterse", "");
		} else {
			printCriteria.remove("Include produse sterse");
		}

		// A tag filter is applied only when a real tag is picked; the null check covers a call
		// made before the combo exists.
		if (taguri != null && ComboUtils.anythingButAllSelected(taguri)) {
			final Tag tag = (Tag) taguri.getSelectedItem();

			searchCriteria.put("", tag);
			printCriteria.put("", "");
		} else {
			printCriteria.remove("");
		}

		return searchCriteria;
	}

	@Override
	public boolean showXmlButton() {
		return true;
	}

	@Override
	public void exportToXml() {
		// A null path means the save dialog was cancelled, so nothing is written.
		final String inputFile = FileDialog.getSaveDialogLocation(this, LangRoAll.alegetiFisierulDestinatie, "xml");
		if (inputFile != null) {
			final Integer idMagazie = (Integer) searchCriteria.get("id_magazie");
			final Date stopDate = (Date) searchCriteria.get(Constants.STOP_KEY);

			// Uses the warehouse and stop date of the last run together with the currently loaded
			// rows, not the widgets' current state.
			final String result = StockLogic.getInstance().printBalantaXML(inputFile, stopDate, data, idMagazie);
			DialogUtils.okDialog(this, "Fisierul a fost salvat la: " + result, LangRoAll.succes);
		}
	}

	@Override
	public AbstractTM buildTableModel() {
		// Every column is declared as String and no cell is editable, so the setValueAt callback
		// is left empty.
		final AbstractTM tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
			public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex, final Vector data) {
			}

			public boolean isCellEditable(final int rowIndex, final int columnIndex) {
				return false;
			}

			public Object getValueAt(final int rowIndex, final int columnIndex, final Vector data) {
				final RaportGestiuneEntry e = (RaportGestiuneEntry) data.elementAt(rowIndex);

				switch (columnIndex) {
				case 0:
					// Product name in bold with the second description line in italics below it,
					// rendered by Swing as HTML.
					return "<html><b>" + e.getProdus() + "</b><br/><i>" + e.getProdusLine2Full() + "</i></html>";
				case 1:
					return e.getUm();
				case 2:
					// Quantities are shown with three decimals and values with two; each value
					// column goes through tip() so it follows the price kind of the last run.
					return Utils.getString3Decimals(e.getCantInitiala());
				case 3:
					return Utils.getString2Decimals(tip(e.getValInitialaAcz(), e.getValInitialaVz()));
				case 4:
					return Utils.getString3Decimals(e.getCantIntrata());
				case 5:
					return Utils.getString2Decimals(tip(e.getValIntrataAcz(), e.getValIntrataVz()));
				case 6:
					return Utils.getString3Decimals(e.getCantIesita());
				case 7:
					return Utils.getString2Decimals(tip(e.getValIesitaAcz(), e.getValIesitaVz()));
				case 8:
					return Utils.getString3Decimals(e.getCantFinala());
				case 9:
					return Utils.getString2Decimals(tip(e.getValFinalaAcz(), e.getValFinalaVz()));
				default:
					return null;
				}
			}
		});
		return tm;
	}

	// tipP 2 = pret de achizitie, altfel pret de vanzare
	private double tip(final double acz, final double vz) {
		// Read every time a cell or total is rendered, so it always reflects the most recent
		// buildCriteria call.
		return tipP == 2 ? acz : vz;
	}

	@Override
	public JPanel buildTotalPanel() {
		final JPanel result = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;

		// Row 0 holds four label/value pairs for quantities, so it spans eight grid columns; row 1
		// repeats the layout for values.
		c.gridy = 0;
		c.gridx = 0;

		result.add(new JLabel("Cantitate initiala"), c);

		c.gridx++;
		ctInitiala = new JLabel("");
		result.add(ctInitiala, c);

		c.gridx++;
		result.add(new JLabel("Cantitate intrata"), c);
		c.gridx++;
		ctIntrata = new JLabel("");
		result.add(ctIntrata, c);

		c.gridx++;
		result.add(new JLabel("Cantitate iesita"), c);
		c.gridx++;
		ctIesita = new JLabel("");
		result.add(ctIesita, c);

		c.gridx++;
		result.add(new JLabel("Cantitate finala"), c);
		c.gridx++;
		ctFinala = new JLabel("");
		result.add(ctFinala, c);

		c.gridy++;

		c.gridx = 0;

		result.add(new JLabel("Valoare Initiala"), c);

		c.gridx++;
		valInitiala = new JLabel("");
		result.add(valInitiala, c);

		c.gridx++;
		result.add(new JLabel("Valoare intrata"), c);
		c.gridx++;
		valIntrata = new JLabel("");
		result.add(valIntrata, c);

		c.gridx++;
		result.add(new JLabel("Valoare iesita"), c);
		c.gridx++;
		valIesita = new JLabel("");
		result.add(valIesita, c);

		c.gridx++;
		result.add(new JLabel("Valoare finala"), c);
		c.gridx++;
		valFinala = new JLabel("");
		result.add(valFinala, c);

		final Component parent = this;

		// Each of the three buttons on row 2 spans two columns, placed at x = 0, 2 and 4.
		c.gridwidth = 2;

		c.gridy++;
		c.gridx = 0;

		final JButton transferCuMinusuri = new JButton("Bon transfer pt minusuri");
		transferCuMinusuri.setMargin(new Insets(1, 1, 1, 1));
		result.add(transferCuMinusuri, c);
		transferCuMinusuri.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ev) {
				if (!DialogUtils.confirmDialog(parent, "Cream bon transfer cu minusurile", LangRoAll.confirmare)) {
					return;
				}
				final Vector toAdd = new Vector();
				// Only rows with a negative final quantity are used, and the quantity is negated:
				// a final of -2.5 becomes a transfer line of 2.5.
				for (int i = 0; i < data.size(); i++) {
					final RaportGestiuneEntry raportGestiuneEntry = (RaportGestiuneEntry) data.elementAt(i);
					final double cant = raportGestiuneEntry.getCantFinala();
					if (cant < 0) {
						final StockTransferItem bci = new StockTransferItem();
						bci.setQuantity(-cant);
						bci.setDenumire(raportGestiuneEntry.getProdus());
						bci.setIdStock(raportGestiuneEntry.getIdStoc());
						// A negative catalog price is clamped to 0 so the line never carries a
						// negative sell price; the buy price is always 0.
						double pretIesire = StockLogic.getInstance().getCatalogPriceForStock(raportGestiuneEntry.getIdStoc());
						if (pretIesire < 0) {
							pretIesire = 0;
						}
						bci.setSellPrice(pretIesire);
						bci.setBuyPrice(0.0);
						toAdd.add(bci);
					}
				}
				// The lines are handed to the add-transfer screen and are not saved here.
				StockLogic.getInstance().getAddTransferPanel().addEntries(toAdd);
				DialogUtils.okDialog(parent, "Minusurile au fost adaugate in ecranul \"Adauga transfer\"", LangRoAll.succes);
			}
		});

		c.gridx += 2;
		final JButton bonConsumCuMinusuri = new JButton("Bon consum pt minusuri");
		bonConsumCuMinusuri.setMargin(new Insets(1, 1, 1, 1));
		result.add(bonConsumCuMinusuri, c);
		bonConsumCuMinusuri.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ev) {
				if (!DialogUtils.confirmDialog(parent, "Cream bon consum cu minusurile", LangRoAll.confirmare)) {
					return;
				}
				final Vector toAdd = new Vector();
				// Same negative-quantity selection as the transfer button, but it builds
				// consumption lines for the add-consumption screen, without prices.
				for (int i = 0; i < data.size(); i++) {
					final RaportGestiuneEntry raportGestiuneEntry = (RaportGestiuneEntry) data.elementAt(i);
					final double cant = raportGestiuneEntry.getCantFinala();
					if (cant < 0) {
						final BonConsumItem bci = new BonConsumItem();
						bci.setCantitate(-cant);
						bci.setDenumire(raportGestiuneEntry.getProdus());
						bci.setIdStock(raportGestiuneEntry.getIdStoc());
						toAdd.add(bci);
					}
				}
				StockLogic.getInstance().getAddConsumPanel().addBonEntries(toAdd);
				DialogUtils.okDialog(parent, "Minusurile au fost adaugate in ecranul \"Adauga bon consum\"", LangRoAll.succes);
			}
		});

		c.gridx += 2;
		final JButton zeroMinusuri = new JButton("Corecteaza minusuri");
		zeroMinusuri.setMargin(new Insets(1, 1, 1, 1));
		result.add(zeroMinusuri, c);
		zeroMinusuri.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent ev) {
				if (!DialogUtils.confirmDialog(parent, "Corectam minusurile", LangRoAll.confirmare)) {
					return;
				}
				// When the piratMode setting is on, correction runs only if the inherited
				// whatToPrint equals 2.
				if (Config.getInstance().getBoolean("piratMode") && whatToPrint != 2) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila pt aceasta gestiune", LangRoAll.nuPotContinua);
					return;
				}

				// Uses the warehouse and stop date stored by the last buildCriteria, so a report
				// must have been run first.
				final int idMagazie = (Integer) searchCriteria.get("id_magazie");
				final Date stopDate = (Date) searchCriteria.get(Constants.STOP_KEY);

				final Vector items = new Vector();

				// Each product with a negative final quantity gets a counted ("faptic") quantity
				// of 0, and the correction is dated at the report's stop time.
				for (int i = 0; i < data.size(); i++) {
					final RaportGestiuneEntry raportGestiuneEntry = (RaportGestiuneEntry) data.elementAt(i);
					final double cantCurenta = raportGestiuneEntry.getCantFinala();
					if (cantCurenta < 0) {
						final StockComparativEntry sce = new StockComparativEntry();
						sce.setFaptic(0.0);
						sce.setIdStock(raportGestiuneEntry.getIdStoc());
						items.add(sce);
					}
				}

				final Timestamp time = new Timestamp(stopDate.getTime());
				StockLogic.getInstance().corecteazaCuFaptic(idMagazie, items, time, true, 2);
				DialogUtils.okDialog(parent, "Corectie efectuata, asteptati cateva secunde si apoi apasati \"Raport\"",
						LangRoAll.succes);
			}
		});
		return result;
	}

	public String getName() {
		return "Balanta";
	}

	public Vector getResult(final Hashtable criteria) {
		// The rows returned here become the data vector that the table, totals, buttons and
		// exports all read.
		return StockLogic.getInstance().generateRaportGestiune(criteria, false, whatToPrint);
	}

	public void printPreview() {
		final Magazie m = (Magazie) magazii.getSelectedItem();
		// Preview and printed PDF use the same generated document, with totals taken from the last
		// computeTotals run and the price kind of the last search.
		final String preview = StockLogic.getInstance().printRaportGestiune(printCriteria, data, m.getLabel(), //
				tip(initialaAcz, initialaVz), //
				tip(intrataAcz, intrataVz), //
				tip(iesitaAcz, iesitaVz), //
				tip(finalaAcz, finalaVz), //
				tipP);
		PrintLogic.getInstance().printPreview(preview);
	}

	public void printReport() {
		final Magazie m = (Magazie) magazii.getSelectedItem();
		final String foFile = StockLogic.getInstance().printRaportGestiune(printCriteria, data, m.getLabel(), //
				tip(initialaAcz, initialaVz), //
				tip(intrataAcz, intrataVz), //
				tip(iesitaAcz, iesitaVz), //
				tip(finalaAcz, finalaVz), //
				tipP);
		PrintLogic.getInstance().printPdf(foFile, 1);
	}

	@Override
	public void refreshTotalPanel() {
		// Totals are recomputed from the full data vector each time, not updated incrementally.
		computeTotals(data);
		
		valInitiala.setText(Utils.getString2Decimals(tip(initialaAcz, initialaVz)));
		valIntrata.setText(Utils.getString2Decimals(tip(intrataAcz, intrataVz)));
		valIesita.setText(Utils.getString2Decimals(tip(iesitaAcz, iesitaVz)));
		valFinala.setText(Utils.getString2Decimals(tip(finalaAcz, finalaVz)));

		// Quantity totals are formatted with two decimals, while the table cells use three.
		ctInitiala.setText(Utils.getString2Decimals(cantitateInitiala));
		ctIntrata.setText(Utils.getString2Decimals(cantitateIntrata));
		ctIesita.setText(Utils.getString2Decimals(cantitateIesita));
		ctFinala.setText(Utils.getString2Decimals(cantitateFinala));
	}

	@Override
	public void writeExcel(final File reportFile) {
		try {
			// Write errors are only logged; the caller gets no failure signal.
			ExcelUtils.writeExcel(reportFile, data, new BalantaExcelProcessor(getName(), columns, tipP), printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	@Override
	public Comparator getComparatorForColumn(final int columnIndex) {
		// Only the product column has a custom sort order; other columns return null.
		switch (columnIndex) {
		case 0:
			return product_sorter;
		default:
			return null;
		}
	}
	
	/**
	 * Orders rows by the internal-code token in the second product line, ignoring case. Because it
	 * compares text, "int=100" sorts before "int=32"; rows with no such token give "" and sort
	 * before any coded row.
	 */
	private static Comparator product_sorter = new Comparator() {
		public int compare(final Object o1, final Object o2) {
			final RaportGestiuneEntry e1 = (RaportGestiuneEntry) o1;
			final RaportGestiuneEntry e2 = (RaportGestiuneEntry) o2;
			
			final String cod1 = extractCodIntern(e1.getProdusLine2Full());
			final String cod2 = extractCodIntern(e2.getProdusLine2Full());
			
			final int res = cod1.compareToIgnoreCase(cod2);
			System.out.println("Compar " + cod1 + " cu " + cod2 + " result = " + res);
			return res; 
		}
		
		// Strips the brackets, splits on commas and returns the first trimmed token starting with
		// "int" in any case; for example "(int=032, Denumire)" gives "int=032". It returns "" when
		// no token matches.
		private String extractCodIntern(final String codBare) {
			// (int=032, Denumire) => int=032
			String cod2 = codBare.replace("(", "");
			cod2 = cod2.replace(")", "");
			cod2 = cod2.trim(); // "int=032, Denumire"
			final Vector<String> cods = Utils.splitString(cod2, ',');
			for (final String cod : cods) {
				if (cod.trim().toLowerCase().startsWith("int")) {
					return cod.trim();
				}
			}
			return "";
		}
	};

	public void doStuff() {
		// Fills the combos built by buildCustomParamsPanel, so that method must already have run.
		ComboUtils.replaceItemsForCombo(magazii, StockLogic.getInstance().getMagazii(), false);

		tip.addItem("All");
		tip.addItem("Finit");
		tip.addItem("Ingredient");

		tipPret.addItem("Achizitie");
		tipPret.addItem("Vanzare");

		ComboUtils.replaceItemsForCombo(taguri, TagsLogic.getInstance().getAllTags(), true);

		// Reloads the warehouse list when StockLogic fires event 27; the tag combo is reloaded in
		// the same way on TAGS_CHANGED.
		StockLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(magazii, StockLogic.getInstance().getMagazii(), false);
			}

			public String getName() {
				return "RaportGestiuneReport_magaziiChanged";
			}
		}, 27);

		StockLogic.getInstance().addListener(new EventListener() {
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(taguri, TagsLogic.getInstance().getAllTags(), true);
			}

			public String getName() {
				return "RaportGestiuneReport_tags";
			}
		}, Constants.TAGS_CHANGED);

		GuiUtils.updateJTableRowSize(table, VpConfig.getInstance().touchTableFontSize);
	}
	
	public JPanel buildCustomParamsPanel() {
		// Labels sit in column 0 with zero weight, so any extra width goes to the widgets in
		// column 1.
		final JPanel result = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridy = 0;
		c.gridx = 0; c.weightx = 0;
		result.add(new JLabel("Tip document"), c);

		c.gridx++; c.weightx = 1;
		
		// Every document type starts selected, so a fresh panel filters on all of them.
		final Vector allItems = StockLogic.getInstance().getDocumentInterface().getAllTipDocument();
		multiBoxTipDauna = new MultiboxList(allItems, 10);
		multiBoxTipDauna.setSelectedItems(allItems, true);
		result.add(multiBoxTipDauna, c);
		
		c.gridy++;
		c.gridx = 0; c.weightx = 0;
		result.add(new JLabel("Magazie"), c);

		c.gridx++; c.weightx = 1;
		magazii = new JComboBox();
		result.add(magazii, c);

		c.gridy++;
		c.gridx = 0; c.weightx = 0;
		result.add(new JLabel("Finit/ingredient"), c);

		c.gridx++; c.weightx = 1;
		tip = new JComboBox();
		result.add(tip, c);

		c.gridy++;
		c.gridx = 0; c.weightx = 0;
		result.add(new JLabel("Pret vanzare/achizitie"), c);

		c.gridx++; c.weightx = 1;
		tipPret = new JComboBox();
		result.add(tipPret, c);

		c.gridy++;
		c.gridx = 0; c.weightx = 0;
		result.add(new JLabel("Taguri"), c);

		c.gridx++; c.weightx = 1;
		taguri = new JComboBox();
		result.add(taguri, c);
		
		c.gridy++;
		c.gridx = 0; c.weightx = 0;
		result.add(new JLabel("Produse sterse"), c);

		c.gridx++; c.weightx = 1;
		produseSterse = new JCheckBox();
		result.add(produseSterse, c);
		
		c.gridy++;
		c.gridx = 0; c.weightx = 0;
		result.add(new JLabel("Produse fara tranzactii"), c);

		c.gridx++; c.weightx = 1;
		produseFaraTranzactii = new JCheckBox();
		result.add(produseFaraTranzactii, c);
				
		return result;
	}

	/**
	 * Resets all twelve accumulators first; otherwise a second refresh would add onto the previous
	 * totals.
	 */
	private void computeTotals(final Vector items) {
		initialaAcz = 0;
		initialaVz = 0;

		intrataAcz = 0;
		intrataVz = 0;

		iesitaAcz = 0;
		iesitaVz = 0;

		finalaAcz = 0;
		finalaVz = 0;

		cantitateInitiala = 0;
		cantitateIntrata = 0;
		cantitateIesita = 0;
		cantitateFinala = 0;

		// Sums both price kinds for every entry whatever tipP is, so switching the price kind
		// needs no new pass over the data.
		final Iterator iter = items.iterator();
		while (iter.hasNext()) {
			final RaportGestiuneEntry element = (RaportGestiuneEntry) iter.next();

			initialaAcz += element.getValInitialaAcz();
			initialaVz += element.getValInitialaVz();

			intrataAcz += element.getValIntrataAcz();
			intrataVz += element.getValIntrataVz();

			iesitaAcz += element.getValIesitaAcz();
			iesitaVz += element.getValIesitaVz();

			finalaAcz += element.getValFinalaAcz();
			finalaVz += element.getValFinalaVz();

			cantitateInitiala += element.getCantInitiala();
			cantitateIntrata += element.getCantIntrata();
			cantitateIesita += element.getCantIesita();
			cantitateFinala += element.getCantFinala();
		}
	}
}
