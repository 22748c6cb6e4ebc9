/*
 * Compares book (scriptic) stock with counted (faptic) stock for one warehouse and category at a
 * chosen date, either as a new count or as a saved inventory (Corectie) picked from a combo.
 * buildCriteria fills searchCriteria for getResult and printCriteria for printing and Excel, and
 * getResult hands the filters to StockLogic.getStockComparativ. The field inventar, set by the
 * inventare combo listener, switches modes. With no saved inventory, table edits and several
 * buttons write faptic values straight through StockLogic. With one selected, edits stay in the
 * rows until "Salveaza inventar". doStuff registers listeners that use the combos and buttons, so
 * buildCustomParamsPanel and buildTotalPanel must run before it.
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
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.contabilitate.NirEntryFull;
import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.stocks.Corectie;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockComparativEntry;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.GenericListenersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.SimpleDateSelector;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;

public class StocFapticPanel extends AbstractReportPanel implements CleanupRequired{

	/**
	 * Shared by the table model, the Excel export and the print interface. Column 3 is input only:
	 * the table shows it empty, print writes "" and Excel skips it.
	 */
	public static final String[] columns = {LangRoAll.produs, "Scriptic", "Faptic", "Adauga cantitate", "Diferenta", "Modific"}; 
    /**
     * Five text columns, then a Boolean column that shows whether a faptic value was entered for
     * the row.
     */
    private static final Class[] types      = {String.class,
                                               String.class,
                                               String.class,
                                               String.class,
                                               String.class,
                                               Boolean.class};
    
	private StockLogic stockLogic;
    private JComboBox magazii;
    private JComboBox inventare;
    private JComboBox categorii;
    /**
     * Kept across report runs. The warehouse and category keys are removed when nothing specific
     * is chosen, so an earlier label does not stay in the printed or exported header.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * Stays null until the first buildCriteria call; the production button checks this to refuse
     * running before a report.
     */
    private Hashtable searchCriteria;

	private ReportInterface reportInterface;
	private static final String NOU_TEXT = "Nou";
	/**
	 * Null means a new count is being entered and edits are persisted at once. A Corectie means an
	 * existing inventory is being edited.
	 */
	private Corectie inventar = null;
	private JButton stergeInventar;
	private JButton golireFaptic;
	private JButton scriptic;
	private JButton incarcaFacpticDinXml;
	
	public StocFapticPanel() {
		super();
		stockLogic = StockLogic.getInstance();
	}
	
	/**
	 * Only startDate is used; stopDate is ignored. A -1 value stands for "all" in both filters, so
	 * getResult can always unbox the two ids.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		searchCriteria = new Hashtable();
		searchCriteria.put(Constants.START_KEY, startDate);
		printCriteria.put("Data stoc", startDate);
		// For example, choosing a warehouse with id 4 puts 4 under "id_magazie" and its label
		// under "Magazie". Leaving it on "all" stores -1 and drops the printed label.
		if (ComboUtils.anythingButAllSelected(magazii)) {
			Magazie m = (Magazie) magazii.getSelectedItem();
			searchCriteria.put("id_magazie", m.getId());
			printCriteria.put("Magazie", m.getLabel());
		}
		else {
			searchCriteria.put("id_magazie", -1);	
			printCriteria.remove("Magazie");
		}
		if (ComboUtils.anythingButAllSelected(categorii)) {
			Categorie c = (Categorie) categorii.getSelectedItem();
			searchCriteria.put("Categorie", c.getId());
			printCriteria.put("Categorie", c.getName());
		}
		else {
			searchCriteria.put("Categorie", -1);	
			printCriteria.remove("Categorie");
		}
		return searchCriteria;
	}
	
	public void printReport() {
		// Prints the inherited data rows through reportInterface, which doStuff creates, so this
		// needs doStuff to have run.
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	public void printPreview() {
		// Builds PDF text from the rows and layout first, then passes the result to the preview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}
	
	/**
	 * Expects the three keys set by buildCriteria. The date becomes a Timestamp, and the current
	 * inventar and whatToPrint also go to StockLogic, so a selected inventory changes what comes
	 * back.
	 */
	public Vector getResult(Hashtable criteria) {
		int 	idMagazie 	= (Integer) 	criteria.get("id_magazie");
		int 	idCategorie = (Integer) 	criteria.get("Categorie");
		Date	date		= (Date)		criteria.get(Constants.START_KEY);
		return stockLogic.getStockComparativ(idMagazie, new Timestamp(date.getTime()), inventar, idCategorie, whatToPrint);
	}

	public void writeExcel(File reportFile) {
		 try {
			// Each row writes product, scriptic, faptic and difference into cells 0, 1, 2 and 4.
			// Cell 3 is left empty to line up with the input-only column.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
				public void processLine(Object o, WritableSheet sheet, int row) {
					StockComparativEntry sqv = (StockComparativEntry)o;
				    try {
					    jxl.write.Label label;
				        label = new jxl.write.Label(0, row, sqv.getStock());
				    	sheet.addCell(label);
				    	sheet.addCell(new jxl.write.Number(1, row, sqv.getScriptic()	));
				    	sheet.addCell(new jxl.write.Number(2, row, sqv.getFaptic() 		));
				    	sheet.addCell(new jxl.write.Number(4, row, sqv.getDiferenta() 	));
				    } catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}

				}
				public String[] getColumns() {
					return columns;
				}

				public String getSheetName() {
					return getName();
				}
				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
					
				}
				
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}
				
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}


	public String getName() {
		return "Diferente inventar";
	}

	/**
	 * Rows are StockComparativEntry objects from the inherited data vector; the model reads and
	 * edits them in place.
	 */
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(columns, types, new TmInterface() {

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				String s = (String)aValue;
				// Text that fails the double check changes nothing, so the row keeps its previous
				// values.
				if (Validators.correctDouble(s)) {
					double q = Utils.parseDouble(s);
					StockComparativEntry sqv = (StockComparativEntry)data.elementAt(rowIndex);
					// The Faptic column replaces the count. Without a selected inventory the new
					// value is written to storage at once; otherwise only the row changes until
					// the inventory is saved.
					if (columnIndex == 2) {
						if (inventar == null) {
							stockLogic.replaceFapticForStockAndMagazie(sqv.getIdStock(), sqv.getIdMagazie(), q);
						}
						sqv.setFaptic(q);
						sqv.setFapticSet(true);
					}
					// The add column adds to the current count. With faptic 5 and an entry of 2
					// the row becomes 7, while storage receives only the increment 2 through
					// addStockFaptic.
					if (columnIndex == 3) {
						if (inventar == null) {
							stockLogic.addStockFaptic(sqv.getIdStock(), sqv.getIdMagazie(), q);
						}
						double initial = sqv.getFaptic(); 
						sqv.setFaptic(q + initial);
						sqv.setFapticSet(true);
						s = "";
					}
					// compute runs before the update event so the repainted row shows values
					// derived after the edit.
					sqv.compute();
					tm.fireTableRowsUpdated(rowIndex, rowIndex);
				}
				else {
					s = "";
				}
				
			}

			// Only Faptic and the add-quantity column can be edited; scriptic, difference and the
			// flag are read-only.
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				switch (columnIndex) {
				case 2	:	return true;
				case 3	:	return true;
				default	:	return false;
				}
			}

			// Column 3 has no case and returns null, so the add cell shows empty again after each
			// entry.
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				StockComparativEntry sqv = (StockComparativEntry)data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0	:	return sqv.getStock();
				case 1	:	return Utils.getString3Decimals(sqv.getScriptic());
				case 2	:	return Utils.getFloatStringOrEmpty3Decimals(sqv.getFaptic());
				case 4	:	return Utils.getFloatStringOrEmpty3Decimals(sqv.getDiferenta());
				case 5	:	return new Boolean(sqv.isFapticSet());
				}
				return null;
			}});
		
		return tm;
	}

	/**
	 * Row 0 holds six buttons side by side. Row 1 holds the production button spanning two
	 * columns.
	 */
	public JPanel buildTotalPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets       = new Insets(2, 2, 2, 2);
        c.gridheight   = 1;
        c.gridwidth    = 1;
        c.weightx      = 1.0;
        c.weighty      = 1.0;
        c.anchor       = GridBagConstraints.CENTER;
        c.fill         = GridBagConstraints.HORIZONTAL;
        // Captured as final so the anonymous listeners can use this panel as the dialog parent.
        final JComponent panel = this;
        c.gridy = 0;
        c.gridx = 0;
        scriptic = new JButton("Initializeaza cu scriptic");
        scriptic.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent ev) {
	        		// Writes every displayed row's scriptic quantity as its faptic, then reruns
	        		// the report so the table shows the stored values. The button is disabled
	        		// while a saved inventory is selected.
	        		if (DialogUtils.confirmDialog(panel, "Initializam stocul faptic cu cel scriptic", LangRoAll.confirmare)) {
	        			Magazie m = (Magazie) magazii.getSelectedItem();
	        			for (int i = 0; i < data.size(); i++) {
	        				StockComparativEntry o = (StockComparativEntry)data.elementAt(i);
	        				stockLogic.replaceFapticForStockAndMagazie(o.getIdStock(), o.getIdMagazie(), o.getScriptic());
	        			}
	        			raport();
	        		}
	        	}
	        	});
        result.add(scriptic, c);
        c.gridx ++;
        JButton action = new JButton("Salveaza inventar");
        action.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent ev) {
	        		if (DialogUtils.confirmDialog(panel, "Salvam inventarul", LangRoAll.confirmare)) {
	        			// The save is fiscal by default. It becomes non-fiscal only when the
	        			// "piratMode" setting is on and whatToPrint is 1 or 3.
	        			boolean fiscal = true;
	        			if (Config.getInstance().getBoolean("piratMode")) {
	        				switch (whatToPrint) {
							case 1 : fiscal = false; break;
							case 3 : fiscal = false; break;
							}
	        			}
	        			if (inventar == null) {
	        				// A row with faptic 0 but nonzero scriptic, such as scriptic 3 and no
	        				// count, counts as not entered. It causes a second confirmation, and
	        				// declining it aborts the save.
	        				boolean allOk = true;
	        				for (int i = 0; i < data.size(); i++) {
		        				StockComparativEntry o = (StockComparativEntry)data.elementAt(i);
		        				if (o.getFaptic() == 0 && o.getScriptic() != 0) {
		        					allOk = false;
		        				}
		        			}
	        				if  (allOk || DialogUtils.confirmDialog(panel, "Exista stocuri pentru care nu s-a introdus fapticul. Continuam", LangRoAll.confirmare)) {
			        			Magazie m = (Magazie) magazii.getSelectedItem();
			        			// The stock date comes from the last buildCriteria call, not from
			        			// the date selector at save time.
			        			Date s = (Date) printCriteria.get("Data stoc");
			        			stockLogic.corecteazaCuFaptic(m.getId(), data, new Timestamp(s.getTime()), fiscal, whatToPrint);
		        			}
		        			else {
		        				return;
		        			}
		        		}
	        			else {
	        				// For an existing inventory, the selector's first date becomes the new
	        				// timestamp, and the old dateadd is also passed so StockLogic can find
	        				// the record.
	        				Date s = dateSelector.getDates()[0];
	        				Timestamp t = new Timestamp(s.getTime());
	        				stockLogic.modificaInventar(inventar.getId(), panel, inventar.getDateadd(), t, data, fiscal, whatToPrint);
	        			}
	        			// After saving, selecting the first warehouse fires the magazii listener,
	        			// which reloads the inventory combo. The table is emptied so stale rows
	        			// cannot be saved twice.
	        			magazii.setSelectedIndex(0);
	        			table.refresh(new Vector());
	        		}
	        	}
	        	});
        result.add(action, c);
        c.gridx ++;
        golireFaptic = new JButton("Goleste faptic");
        golireFaptic.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent ev) {
	        		// Nothing happens when no warehouse is selected. Otherwise, after
	        		// confirmation, all faptic for that warehouse is deleted and the report rerun.
	        		Magazie m = (Magazie) magazii.getSelectedItem();
	        		if (m != null) {
		        		if (DialogUtils.confirmDialog(panel, "Golim stocul faptic", LangRoAll.confirmare)) {
	        			    stockLogic.deleteAllFaptic(m.getId());
	        			    raport();
		        		}
	        		}
	        	}
	        	});
        result.add(golireFaptic, c);
        c.gridx ++;
        incarcaFacpticDinXml = new JButton("Incarca faptic din XML");
        incarcaFacpticDinXml.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent ev) {
	        		if (DialogUtils.confirmDialog(panel, "Incarcam faptic din XML", LangRoAll.confirmare) ) {
	        			// Two confirmations come before the file dialog, since loading replaces
	        			// the current faptic. A null path from the dialog counts as cancel and
	        			// loads nothing.
	        			if (DialogUtils.confirmDialog(panel, "Fapticul actual va fi sters. Continuam", LangRoAll.confirmare) ) {
	        				Magazie m = (Magazie) magazii.getSelectedItem();
	        				String inputFile = FileDialog.getLoadDialogLocation(panel, "Alegeti fisierul de import", "xml");
	        				if (inputFile != null) {
	        					stockLogic.incarcaFapticDinXml(inputFile, m.getId());
	        					raport();
	        					DialogUtils.okDialog(panel, "Operatie efectuata", LangRoAll.succes);	
	        				}
	        				else {
	        					DialogUtils.errorDialog(panel, "Operatie anulata", "Cancel");
	        				}
	        			}
	        		}
	        	}
	        	
	        	});
        result.add(incarcaFacpticDinXml, c);
        c.gridx ++;
        stergeInventar = new JButton("Sterge inventar");
        stergeInventar.addActionListener(new ActionListener() {
	        	public void actionPerformed(ActionEvent ev) {
	        		// Works only in saved-inventory mode, the only mode in which the button is
	        		// enabled. After deletion the view is reset as after a save.
	        		if (inventar != null && DialogUtils.confirmDialog(panel, "Stergem acest inventar", LangRoAll.confirmare)) {
	        			stockLogic.stergeInventar(inventar.getId(), panel, inventar.getDateadd());
	        			magazii.setSelectedIndex(0);
	        			table.refresh(new Vector());
	        		}
	        	}
	        	});;
        stergeInventar.setEnabled(false);
        result.add(stergeInventar, c);
        c.gridx ++;
        JButton search = new JButton("Cod bare");
        search.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent ev) {
        		// The barcode is resolved to a product, then a stock id, then a row index in the
        		// current data. The matching row is scrolled into view and selected. Each failed
        		// step shows its own error.
        		String cod = DialogUtils.inputDialog(panel, "", "Introduceti codul de bare");
        		Product p = NomeclaturaLogic.getInstance().getProductByCodBare(cod);
 				if (p != null) {
 					int idStock = stockLogic.getStockInterface().getIdStock(p.getId());
 					// A stock id of 0 or less is treated as a product that is not stockable.
 					if (idStock > 0) {
 						int position = findStock(idStock);
 						if (position >= 0) {
 							table.scrollRectToVisible(table.getCellRect(position, 1, false));
 							final ListSelectionModel selectionModel = table.getSelectionModel();
 							selectionModel.setSelectionInterval(position, position);
 						}
 						else {
					    	DialogUtils.errorDialog(panel, "Produsul cautat nu se regaseste in tabel. Verificati magazia.", LangRoAll.nuPotContinua);		        					
 						}
 					}
 					else {
 						DialogUtils.errorDialog(panel, "Produsul cautat nu este stocabil.", LangRoAll.nuPotContinua);
 					}
 				}
 				else {
 					DialogUtils.errorDialog(panel, "Produs negasit in baza de date. Atentie: Doar produsele vandabile au cod bare !", LangRoAll.nuPotContinua);
 				}
        	}
        	});
        result.add(search, c);
        final Component parent = this;
        c.gridy ++;
        c.gridx = 0;
        c.gridwidth = 2;
        JButton productie = new JButton("Productie cu inventar intermitent");
        productie.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent e) {
        		try {
        			// The production dates and warehouse come from the last report's criteria, so
        			// a report must have run first.
        			if (searchCriteria == null) {
        				DialogUtils.errorDialog(parent, "Rulati mai intai raportul", LangRoAll.nuPotContinua);
        				return;
        			}
        			// The prompt for the previous production defaults to now. The prompt for the
        			// current one defaults to the inventory date from the criteria.
        			String s = Formatters.DATE_AND_TIME_FORMAT.format(new Date());
	        		String startS = DialogUtils.inputDialog(parent, s, "Introduceti data productiei precedente");
	        		if (!Validators.correctDate(startS, Formatters.DATE_AND_TIME_FORMAT)) {
        				DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
        				return;
	        		}
	        		Date start = Formatters.DATE_AND_TIME_FORMAT.parse(startS);
	        		Date dataInventar = (Date) searchCriteria.get(Constants.START_KEY);
	        		s = Formatters.DATE_AND_TIME_FORMAT.format(dataInventar);
	        		String stopS = DialogUtils.inputDialog(parent, s, "Introduceti data productiei actuale");
	        		if (!Validators.correctDate(stopS, Formatters.DATE_AND_TIME_FORMAT)) {
        				DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
        				return;
	        		}
	        		Date stop = Formatters.DATE_AND_TIME_FORMAT.parse(stopS);
        			int idMagazie = (Integer)searchCriteria.get("id_magazie");
        			
        			// Raw materials are found by the tag named "pui" and finished products by the
        			// tag "piese". Both lists hold exactly one tag.
        			Vector<Tag> materiiPrimeTags = new Vector<Tag>();
        			Tag pui = TagsLogic.getInstance().getTagByName("pui");
        			materiiPrimeTags.add(pui);

        			Vector<Tag> produseFiniteTags = new Vector<Tag>();
        			Tag piese = TagsLogic.getInstance().getTagByName("piese");
        			produseFiniteTags.add(piese);
        			
        			Magazie magazie = stockLogic.getMagazieById(idMagazie);
        			// Indexes the table rows by stock id. If two rows share an id, the later row
        			// replaces the earlier one.
        			Hashtable<Integer, StockComparativEntry> stockComparativEntryHashtable = new Hashtable<Integer, StockComparativEntry>();
        			Vector<StockComparativEntry> stockComparativEntries = tm.getData();
        			for (StockComparativEntry stockComparativEntry : stockComparativEntries) {
        				stockComparativEntryHashtable.put(stockComparativEntry.getIdStock(), stockComparativEntry);
        			}
        			Vector<NirEntryFull> nirEntries = StockLogic.getInstance().calculeazaProductieCuInventarIntermitent(start, stop,stockComparativEntryHashtable, produseFiniteTags, materiiPrimeTags, magazie);
        			// The computed NIR entries are published under ADD_NIR_ENTRY_FULL_KEY for
        			// whatever listeners are registered, and are not saved here.
        			GenericListenersLogic.getInstance().notifyObjectListeners(Constants.ADD_NIR_ENTRY_FULL_KEY, nirEntries);
        			DialogUtils.okDialog(panel, "Inregistrarile au fost adaugate in ecranul de adaugare nir", LangRoAll.succes);
        		} catch (ParseException e1) {
					Logger.logException(this, e1);
				}
        	}

			

			});
        result.add(productie, c);
        
		return result;
	}

	/**
	 * A linear scan that returns the first row with the given stock id, or -1 when no row matches.
	 */
	private int findStock(int idStock) {
		for (int i = 0 ;i < data.size(); i++) {
		    StockComparativEntry stockComparativEntry = (StockComparativEntry)data.elementAt(i);
		    if (stockComparativEntry.getIdStock() == idStock) {
		        return i;
		    }
		}
		return -1;
	}

	public JPanel buildCustomParamsPanel() {
        // Three label and combo rows. Labels get weightx 0 and combos weightx 1, so only the
        // combos widen with the panel.
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
		c.insets      = new Insets(2, 2, 2, 2);
		c.anchor      = GridBagConstraints.WEST;
		c.fill        = GridBagConstraints.BOTH;
		c.weightx     = 0;
		c.gridx       = 0;
		c.gridy       = 0;
		buttonsPanel.add(new JLabel("Magazie"), c);
		c.gridx++;
		c.weightx     = 1;
		magazii = new JComboBox();
		buttonsPanel.add(magazii, c);
		c.gridy++; c.gridx = 0;c.weightx = 0;
		buttonsPanel.add(new JLabel("Inventar"), c);
		c.gridx++;c.weightx = 1;
		inventare = new JComboBox();
		buttonsPanel.add(inventare, c);
		c.gridy++; c.gridx = 0;c.weightx = 0;
		buttonsPanel.add(new JLabel(LangRoAll.categorie), c);
		c.gridx++;c.weightx = 1;
		categorii = new JComboBox();
		buttonsPanel.add(categorii, c);
		return buttonsPanel;
	}

	public void refreshTotalPanel() {
	}

	public DateSelectorInterface getDateSelector() {
		return new SimpleDateSelector();
	}

	public void doStuff() {
		// Fills the combos before the listeners below are added, so this first load does not
		// trigger the inventory reload.
		ComboUtils.replaceItemsForCombo(magazii, stockLogic.getMagazii(), false);
		ComboUtils.replaceItemsForCombo(categorii, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
		// A warehouse change reloads its saved inventories into the inventory combo, with the
		// NOU_TEXT entry added, and selects index 0. That fires the inventare listener below.
		magazii.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					Magazie m = (Magazie) magazii.getSelectedItem();
					if (m != null) {
						Vector corectii = stockLogic.getCorectiiForMagazie(m.getId());
						ComboUtils.replaceItemsForCombo(inventare, corectii, true, NOU_TEXT);
						inventare.setSelectedIndex(0);
					}
				}});
		inventare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				Object o = inventare.getSelectedItem();
				// A Corectie switches to edit mode: the stop date is set to its date, delete is
				// enabled, and the clear and initialize buttons are disabled. Any other selection,
				// such as the "Nou" text, restores new-count mode with the current time.
				if (o instanceof Corectie) {
					Corectie c = (Corectie)o;
					dateSelector.setStopDate(c.getDateadd());
					inventar = c;
					stergeInventar.setEnabled(true);
					golireFaptic.setEnabled(false);
					scriptic.setEnabled(false);
				}
				else {
					dateSelector.setStopDate(DateUtils.getCurrentTimestamp());
					inventar = null;
					stergeInventar.setEnabled(false);
					golireFaptic.setEnabled(true);
					scriptic.setEnabled(true);
				}
			}});
		// Keep the warehouse and category combos in step with changes in StockLogic and
		// NomeclaturaLogic.
		stockLogic.addListener(new EventListener(){
				public void dataChanged() {
					ComboUtils.replaceItemsForCombo(magazii, stockLogic.getMagazii(), false);
				}		
				public String getName() {
					return "StockViewPanel_magazii";
				}}, 27);
		NomeclaturaLogic.getInstance().addListener(new EventListener(){
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(categorii, NomeclaturaLogic.getInstance().getCategoriiNaturalOrder());
			}		
			public String getName() {
				return "StockViewPanel_categorii";
			}}, 1);
		reportInterface = new ReportInterface() {
			public int getColumnCount() {
				return columns.length;
			}

			// Relative print widths. The product column is widest at 6, and column 3 gets 0
			// because it has no printed content.
			public int getColumnSize(int column) {
				switch (column) {
				case 0	:	return 6;
				case 1	:	return 2;
				case 2	:	return 2;
				case 3	:	return 0;
				case 4	:	return 2;
				}
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			public String getTotal(int column) {
				return "";
			}
	
			public String getReportTitle() {
				return StocFapticPanel.this.getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}

			public boolean isLandscape() {
				return false;
			}
			// Unlike the table, faptic is always printed with three decimals, so a row with no
			// count prints a zero value instead of an empty cell.
			public String getCellContent(Object row, int column) {
				StockComparativEntry sqv = (StockComparativEntry)row;
				switch (column) {
					case 0	:	return sqv.getStock();
					case 1	:	return Utils.getString3Decimals(sqv.getScriptic());
					case 2	:	return Utils.getString3Decimals(sqv.getFaptic());
					case 3	:	return "";
					case 4	:	return Utils.getString3Decimals(sqv.getDiferenta());
				}
				return null;
			}};
	}
	
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	public void cleanup() {
		// Empties the warehouse combo.
		magazii.removeAllItems();
	}

}
