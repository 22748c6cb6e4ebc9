/*
 * Builds a stock-card report panel that lists stock movements for one chosen stock item, filtered
 * by warehouse and optionally by order type, with values shown at either acquisition or sale
 * price. buildCustomParamsPanel creates the filter combos, and doStuff then fills them, registers
 * StockLogic change listeners and builds the print interface, so it must run after them.
 * buildCriteria turns the selections into query keys for getResult and into human-readable
 * printCriteria. The table model, the print interface and the Excel writer each render
 * FisaMagazieEntry rows, picking acquisition or sale values by price type. refreshTotalPanel sums
 * the rows into labels that printing reads back as totals.
 */
package ro.ixsanix.stocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.stocks.FisaMagazieEntry;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class FisaMagaziePanel extends AbstractReportPanel implements CleanupRequired
{
	// all columns
	public static final String[] columns = {
							LangRoAll.produs, 
							LangRoAll.data, 
							Utils.getTranslation(LangRoAll.document), 
							LangRoAll.pret, 
							Utils.getTranslation(LangRoAll.intrare), 
							Utils.getTranslation(LangRoAll.valoareIntrare), 
							Utils.getTranslation(LangRoAll.iesire), 
							Utils.getTranslation(LangRoAll.valoareIesire), 
							Utils.getTranslation(LangRoAll.stoc), 
							Utils.getTranslation(LangRoAll.valoareStoc)		
	};
	
	private StockLogic stockLogic;
	/**
	 * Warehouse filter, filled from StockLogic in doStuff and refilled by a change listener; an
	 * unspecific choice becomes id -1 in buildCriteria.
	 */
	private JComboBox magazii;
	private JComboBox tipPret;
	/**
	 * Created only when future stocks are enabled, otherwise left null, which buildCriteria checks
	 * before reading it.
	 */
	private JComboBox tipComanda;
	private XComboBox stocks;
	/**
	 * Backing model of the searchable stock combo, kept so the change listener can refresh its
	 * items without rebuilding the combo.
	 */
	private FilterableComboBoxModel xStocksComboModel;
	
	/**
	 * Criteria labels shown on printouts and Excel, keyed by display text; the table, print rows
	 * and totals also read "Tip pret" and "Stoc" back from it, so it must be filled by
	 * buildCriteria before rendering.
	 */
	private Hashtable printCriteria = new Hashtable();
	/**
	 * Built in doStuff; printReport and printPreview depend on it being set first.
	 */
	private ReportInterface reportInterface;
	
	/**
	 * Movement totals are sums over all rows, filled by computeTotals; the Pa and Pv pairs hold
	 * acquisition and sale values so either price type can be shown without recomputing.
	 */
	private double totalIntrare;
	private double totalValIntrarePa;
	private double totalValIntrarePv;
	private double totalIesire;
	private double totalValIesirePa;
	private double totalValIesirePv;
	/** Total on last line */
	private double totalStoc;
	private double totalValStocPa;
	private double totalValStocPv;
	
	// total panel components
	private JLabel intrareField;
	/**
	 * These labels are read by reportInterface.getTotal, so printed totals show whatever
	 * refreshTotalPanel last wrote.
	 */
	private JLabel valIntrareField;
	private JLabel iesireField;
	private JLabel valIesireField;
	private JLabel stocField;
	private JLabel valStocField;

	/***************************************************
	 * CONSTRUCTORS
	 ***************************************************/	
	public FisaMagaziePanel()
	{
		this.stockLogic = StockLogic.getInstance();
	}

	/***************************************************
	 * METHODS
	 ***************************************************/	
	
	/**
	 * Builds the criteria to be passed to getResult.
	 * 
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public Hashtable buildCriteria(Date startDate, Date endDate)
	{
		// Query keys go into result for StockLogic, while matching readable text goes into
		// printCriteria for the report header.
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, endDate);
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(endDate));
		
		// A specific warehouse sends its id; otherwise -1 is sent and the "Magazie" label is
		// removed so a previous warehouse does not appear on the printout.
		if (ComboUtils.anythingButAllSelected(magazii))
		{
			Magazie m = (Magazie) magazii.getSelectedItem();
			result.put("id_magazie", m.getId());
			printCriteria.put("Magazie", m.getLabel());
		} else
		{
			result.put("id_magazie", -1);
			printCriteria.remove("Magazie");
		}
		
		// Without a selected stock an error dialog is shown and the partial criteria are returned
		// without id_stock_key; price type and order type are then not updated, so printCriteria
		// keeps their previous values.
		Stock s = (Stock) stocks.getSelectedItem();
		if (s == null)
		{
			DialogUtils.errorDialog(this, 
							Utils.getTranslation(LangRoAll.alegetiUnProdus), 
							LangRoAll.nuPotContinua);
			return result;			
		}
		result.put("id_stock_key", s.getId());
		printCriteria.put("Stoc", s.getLabel());
		
		// "Achizitie" maps to 2 and any other choice to 1; printCriteria receives exactly
		// "Achizitie" or "Vanzare", which the table and print code compare with equals.
		String priceType = (String) tipPret.getSelectedItem();
		if (priceType.equalsIgnoreCase("Achizitie"))
		{
			result.put("vanzare_achizitie", new Integer(2));
			printCriteria.put("Tip pret", "Achizitie");
		} else
		{
			result.put("vanzare_achizitie", new Integer(1));
			printCriteria.put("Tip pret", "Vanzare");
		}

		// The order-type key is added only when the combo exists and a specific type is chosen;
		// otherwise the label is dropped from the printout.
		if (tipComanda != null && ComboUtils.anythingButAllSelected(tipComanda))
		{
			StockLogic.COMANDA_TYPE ct = (StockLogic.COMANDA_TYPE) tipComanda.getSelectedItem();
			result.put("Comanda Type", ct);
			printCriteria.put("Comanda Type", ct);
		} else
		{
			printCriteria.remove("Comanda Type");

		}
		return result;
	}
	
	/** 
	 * Prints the page.
	 */
	public void printReport()
	{
		PrintLogic.getInstance().printReport(this, reportInterface, data);
	}

	/** 
	 * Builds the pdf and prints preview.
	 */
	public void printPreview()
	{
		// Renders the current data to a PDF through reportInterface, then opens a preview of that
		// file.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	/**
	 * Returns FisaMagazie entries list.
	 * 
	 * @param criteria
	 * @return
	 */
	public Vector getResult(Hashtable criteria)
	{
		// Passes the criteria together with the inherited whatToPrint setting on to StockLogic.
		return stockLogic.getFisaMagazie(criteria, this.whatToPrint);
	}
	
	/**
	 * Creates the Excel with current Result.
	 * 
	 * @param reportFile
	 */
	public void writeExcel(File reportFile)
	{
		// Price type is read from the combo at export time, not from printCriteria, so the Excel
		// file follows the current selection.
		final String priceType = (String) tipPret.getSelectedItem();
		try
		{
			ExcelUtils.writeExcel(reportFile,
							data, 
							new ExcelProcessor()
							{
								public void processLine(Object o, WritableSheet sheet, int row)
								{
									FisaMagazieEntry entry = (FisaMagazieEntry) o;
									try
									{
										// produs
										Label label = new Label(0, row, entry.getProdus());
										sheet.addCell(label);
										// data
										label = new Label(1, row, entry.getData());
										sheet.addCell(label);
										// document
										label = new Label(2, row, entry.getDocument());
										sheet.addCell(label);
										// pret
										double pret = entry.getPretAchizitie();
										// For sale price, a unit price is derived from whichever
										// quantity is present; for example an entry of 4 units
										// worth 20 gives 5, an exit-only line of 2 units worth 12
										// gives 6, and a line with neither gives 0.
										if (!priceType.equalsIgnoreCase("Achizitie"))
										{
											if (entry.getIntrata() > 0)
												pret = entry.getValIntrataPv() / entry.getIntrata();
											else if (entry.getIesita() > 0)
												pret = entry.getValIesitaPv() / entry.getIesita();
											else
												pret = 0;
										}
										sheet.addCell(
										    	new jxl.write.Number(3, row, 
										    			pret));

										// intrata
										sheet.addCell(
										    	new jxl.write.Number(4, row, 
										    			entry.getIntrata()));
										if (priceType.equalsIgnoreCase("Achizitie"))
										{
											// val intrata pa
											sheet.addCell(
											    	new jxl.write.Number(5, row, 
											    			entry.getValIntrataPa()));
										} else
										{
											// val intrata pv
											sheet.addCell(
											    	new jxl.write.Number(5, row, 
											    			entry.getValIntrataPv()));
										}
										
										// iesita
										sheet.addCell(
										    	new jxl.write.Number(6, row, 
										    			entry.getIesita()));
										if (priceType.equalsIgnoreCase("Achizitie"))
										{
											// val iesita pa
											sheet.addCell(
											    	new jxl.write.Number(7, row, 
											    			entry.getValIesitaPa()));
										} else
										{
											// val iesita pv
											sheet.addCell(
											    	new jxl.write.Number(7, row, 
											    			entry.getValIesitaPv()));
										}
										
										// stoc
										sheet.addCell(
										    	new jxl.write.Number(8, row, 
										    			entry.getStoc()));
										if (priceType.equalsIgnoreCase("Achizitie"))
										{
											// val stoc pa
											sheet.addCell(
											    	new jxl.write.Number(9, row, 
											    			entry.getValStocPa()));
										} else
										{
											// val stoc pv
											sheet.addCell(
											    	new jxl.write.Number(9, row, 
											    			entry.getValStocPv()));
										}												
									} catch (RowsExceededException e)
									{
										Logger.logException(this, e);
									} catch (WriteException e)
									{
										Logger.logException(this, e);
									}
								}
					
								public String[] getColumns()
								{
									return columns;
								}
					
								public String getSheetName()
								{
									return FisaMagaziePanel.this.getName();
								}
								
								// Returns 0 and adds no header rows; buildTotal below is empty, so
								// the Excel sheet carries no totals line.
								public int buildHeader(WritableSheet sheet, int startRow)
								{
									return 0;
								}
								
								public void buildTotal(WritableSheet sheet, int row, 
												int firstTableRow, int lastTableRow)
								{
								}
							}, 
							printCriteria);
		} catch (WriteException e)
		{
			Logger.logException(this, e);
		} catch (IOException e)
		{
			Logger.logException(this, e);
		}
	}

	/**
	 * Returns the translated "Fisa Magazie" name.
	 */
	public String getName()
	{
		return Utils.getTranslation(LangRoAll.fisaMagazie);
	}
	
	/**
	 * Builds and returns the table model.
	 */
	public AbstractTM buildTableModel()
	{
		// Every column is typed as String and no cell is editable; setValueAt does nothing, so the
		// model only displays data.
		tm = new AbstractTM(columns, 
							Utils.getStringClass(columns.length), 
							new TmInterface()
		{
			public void setValueAt(Object aValue, 
								   int rowIndex, 
								   int columnIndex,
								   Vector data)
			{
			}
			
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}
			
			public Object getValueAt(int rowIndex, int columnIndex, Vector data)
			{
				FisaMagazieEntry sqv = (FisaMagazieEntry) data.elementAt(rowIndex);
				double valIntrata = 0, valIesita = 0, valStoc = 0, pret = 0;
				// Price type comes from printCriteria, so the table follows the last buildCriteria
				// call rather than the live combo.
				String tipPret = (String) printCriteria.get("Tip pret");
				if (tipPret.equals("Achizitie"))
				{
					valIntrata = sqv.getValIntrataPa();
					valIesita = sqv.getValIesitaPa();
					valStoc = sqv.getValStocPa();
					pret = sqv.getPretAchizitie();
				} else
				{
					valIntrata = sqv.getValIntrataPv();
					valIesita = sqv.getValIesitaPv();
					valStoc = sqv.getValStocPv();
					// Sale unit price is value divided by the entry quantity, or by the exit
					// quantity on exit-only lines; when both are zero pret stays 0.
					if(sqv.getIntrata() > 0)
						pret = valIntrata / sqv.getIntrata();
					else if(sqv.getIesita() > 0)
						pret = valIesita / sqv.getIesita();
					else if(valIntrata > 0)
						pret = 0;
				}
				switch(columnIndex)
				{
					case 0 : return sqv.getProdus();
					case 1 : return sqv.getData();
					case 2 : return sqv.getDocument();
					// Money columns use the two-decimal formatter and quantity columns the
					// three-decimal one.
					case 3 : return Utils.getFloatStringOrEmpty2Decimals(pret);
					case 4 : return Utils.getFloatStringOrEmpty3Decimals(sqv.getIntrata());
					case 5 : return Utils.getFloatStringOrEmpty2Decimals(valIntrata);
					case 6 : return Utils.getFloatStringOrEmpty3Decimals(sqv.getIesita());
					case 7 : return Utils.getFloatStringOrEmpty2Decimals(valIesita);
					case 8 : return Utils.getFloatStringOrEmpty3Decimals(sqv.getStoc());
					case 9 : return Utils.getFloatStringOrEmpty2Decimals(valStoc);
					default : return null;
				}
			}
		});		
		
		return tm;
	}
	
	/**
	 * Creates the total panel.
	 */
	public JPanel buildTotalPanel()
	{
		// Lays out one row of twelve cells, alternating a caption and an empty value label from
		// gridx 0 to 11; the values stay blank until refreshTotalPanel runs.
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.intrare)), c);
		c.gridx ++;
		intrareField = new JLabel("");
		result.add(intrareField, c);
		c.gridx ++;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.valoareIntrare)), c);
		c.gridx ++;
		valIntrareField = new JLabel("");
		result.add(valIntrareField, c);
		c.gridx ++;		
		result.add(new JLabel(Utils.getTranslation(LangRoAll.iesire)), c);
		c.gridx ++;
		iesireField = new JLabel("");
		result.add(iesireField, c);
		c.gridx ++;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.valoareIesire)), c);
		c.gridx ++;
		valIesireField = new JLabel("");
		result.add(valIesireField, c);
		c.gridx ++;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.stoc)), c);
		c.gridx ++;
		stocField = new JLabel("");
		result.add(stocField, c);
		c.gridx ++;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.valoareStoc)), c);
		c.gridx ++;
		valStocField = new JLabel("");
		result.add(valStocField, c);
		
		return result;
	}
	
	/**
	 * Builds the custom params panel.
	 */
	public JPanel buildCustomParamsPanel()
	{
		// Rows are warehouse, stock, price type and, when enabled, order type; captions get
		// weightx 0 and combos weightx 1, so the combos take the extra width.
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.magazie)), c);
		c.gridx ++;
		c.weightx = 1;
		magazii = new JComboBox();
		buttonsPanel.add(magazii, c);
		c.gridy ++;
		c.weightx = 0;
		c.gridx = 0;
		buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.stoc)), c);
		c.gridx ++;
		c.weightx = 1;
		xStocksComboModel = new FilterableComboBoxModel(StockLogic.getInstance().getPowerSearchStocks());
		stocks = new XComboBox(xStocksComboModel);
		// The prototype value fixes the combo's preferred width instead of sizing it from the
		// stock list.
		stocks.setPrototypeDisplayValue("111111111111111111111111111111111");		
		buttonsPanel.add(stocks, c);
		c.gridy ++;
		c.gridx = 0;
		c.weightx = 0;
		buttonsPanel.add(new JLabel(Utils.getTranslation(LangRoAll.pretVanzareAchizitie)), c);
		c.gridx ++;
		c.weightx = 1;
		tipPret = new JComboBox();
		buttonsPanel.add(tipPret, c);

		// When future stocks are disabled, tipComanda stays null and no order-type row is added.
		if (VpConfig.getInstance().futureStocksEnabled)
		{
			c.gridy ++;
			c.gridx = 0;
			c.weightx = 0;
			buttonsPanel.add(new JLabel(LangRoAll.tipComanda), c);
			c.gridx ++;
			c.weightx = 1;
			tipComanda = new JComboBox();
			buttonsPanel.add(tipComanda, c);
		}

		return buttonsPanel;
	}
	
	/**
	 * Refresh totals labels.
	 */
	public void refreshTotalPanel()
	{
		// Totals are recomputed from data on each call; the value labels then show the acquisition
		// or sale sums according to the price type in printCriteria.
		computeTotals(data);
		String tipPret = (String) printCriteria.get("Tip pret");
		if (tipPret.equals("Achizitie"))
		{
			valIntrareField.setText(Utils.getString2Decimals(totalValIntrarePa));
			valIesireField.setText(Utils.getString2Decimals(totalValIesirePa));
			valStocField.setText(Utils.getString2Decimals(totalValStocPa));
		} else
		{
			valIntrareField.setText(Utils.getString2Decimals(totalValIntrarePv));
			valIesireField.setText(Utils.getString2Decimals(totalValIesirePv));
			valStocField.setText(Utils.getString2Decimals(totalValStocPv));
		}
		
		// Quantities are shown only once a stock label has been recorded; buildCriteria never
		// removes "Stoc", so after the first successful query they are always shown.
		if (printCriteria.get("Stoc") != null) 
		{
			stocField.setText(Utils.getString2Decimals(totalStoc));
			intrareField.setText(Utils.getString2Decimals(totalIntrare));
			iesireField.setText(Utils.getString2Decimals(totalIesire));
		} else
		{
			stocField.setText("-");
			intrareField.setText("-");
			iesireField.setText("-");
		}
	}
	
	/** 
	 * Does other initializations.
	 */
	public void doStuff()
	{
		// Relies on buildCustomParamsPanel having created magazii and tipPret; calling it earlier
		// would hit null combos.
		ComboUtils.replaceItemsForCombo(magazii, stockLogic.getMagazii());
		if (VpConfig.getInstance().futureStocksEnabled)
		{
			refreshTipComandaItems(true);
		}
		// These exact strings are what buildCriteria compares to choose price code 2 or 1.
		tipPret.addItem("Achizitie");
		tipPret.addItem("Vanzare");
		
		// Keeps the stock search list current when StockLogic reports changes; the second listener
		// does the same for the warehouse combo.
		stockLogic.addListener(new EventListener()
		{
			public void dataChanged()
			{
				xStocksComboModel.refresh(stockLogic.getPowerSearchStocks());
			}

			public String getName()
			{
				return "FisaMagaziePanel_stocks";
			}
		}, 26);	
		stockLogic.addListener(new EventListener()
		{
			public void dataChanged()
			{
				ComboUtils.replaceItemsForCombo(magazii, stockLogic.getMagazii());
			}

			public String getName()
			{
				return "StockViewPanel_magazii";
			}
		}, 27);		

		reportInterface = new ReportInterface()
		{
			public int getColumnCount()
			{
				return columns.length;
			}
			
			// Width units per column: product and date get 4, money values 2, price and quantities
			// 1.
			public int getColumnSize(int column)
			{
				switch (column)
				{
					case 0 : return 4;
					case 1 : return 4;
					case 2 : return 2;
					case 3 : return 1;
					case 4 : return 1;
					case 5 : return 2;
					case 6 : return 1;
					case 7 : return 2;
					case 8 : return 1;
					case 9 : return 2;
					default: return 1;
				}
			}
			
			public String getColumnName(int column)
			{
				return columns[column];
			}
			
			// Column 0 shows the total caption and columns 4 to 9 copy the total labels, so
			// printing after refreshTotalPanel gives matching totals; price, date and document
			// stay blank.
			public String getTotal(int column)
			{
				switch (column)
				{
					case 0 : return LangRoAll.total;
					case 4 : return intrareField.getText();
					case 5 : return valIntrareField.getText();
					case 6 : return iesireField.getText();
					case 7 : return valIesireField.getText();
					case 8 : return stocField.getText();
					case 9 : return valStocField.getText();
					default: return "";
				}				
			}
			
			public String getReportTitle()
			{
				return Utils.getTranslation(LangRoAll.fisaMagazie);
			}
			
			public Hashtable getCriteria()
			{
				return printCriteria;
			}
			
			public boolean isLandscape()
			{
				return true;
			}
			
			// Mirrors the table's getValueAt but returns print formatting; when both quantities
			// are zero the sale price stays 0.
			public String getCellContent(Object row, int column)
			{
				FisaMagazieEntry sqv = (FisaMagazieEntry) row;
				double valIntrata = 0, valIesita = 0, valStoc = 0, pret = 0;
				String tipPret = (String) printCriteria.get("Tip pret");
				if (tipPret.equals("Achizitie"))
				{
					valIntrata = sqv.getValIntrataPa();
					valIesita = sqv.getValIesitaPa();
					valStoc = sqv.getValStocPa();
					pret = sqv.getPretAchizitie();
				} else
				{
					valIntrata = sqv.getValIntrataPv();
					valIesita = sqv.getValIesitaPv();
					valStoc = sqv.getValStocPv();
					// avoid dividing by a zero quantity on exit-only lines
					if(sqv.getIntrata() > 0)
						pret = valIntrata / sqv.getIntrata();
					else if(sqv.getIesita() > 0)
						pret = valIesita / sqv.getIesita();
				}
				switch(column)
				{
					case 0 : return sqv.getProdus();
					case 1 : return sqv.getData();
					case 2 : return sqv.getDocument();
					case 3 : return Utils.getString2Decimals(pret);
					case 4 : return Utils.getString3Decimals(sqv.getIntrata());
					case 5 : return Utils.getString2Decimals(valIntrata);
					case 6 : return Utils.getString3Decimals(sqv.getIesita());
					case 7 : return Utils.getString2Decimals(valIesita);
					case 8 : return Utils.getString3Decimals(sqv.getStoc());
					case 9 : return Utils.getString2Decimals(valStoc);
					default : return null;
				}
			}
			
		};
	}
	
	/**
	 * Returns a comparator for a specified column.
	 * If column is not sortable returns null. 
	 */
	public Comparator getComparatorForColumn(int columnIndex)
	{
		// Always null, so no column is sortable.
		return null;
	}
	
	/**
	 * Compute the totals.
	 */
	private void computeTotals(Vector items)
	{
		// All totals are reset first so repeated calls do not accumulate; an empty vector leaves
		// every total at 0.
		totalIntrare = 0;
		totalValIntrarePa = 0;
		totalValIntrarePv = 0;
		totalIesire = 0;
		totalValIesirePa = 0;
		totalValIesirePv = 0;
		totalStoc = 0;
		totalValStocPa = 0;
		totalValStocPv = 0;
		for (int i = 0; i < items.size(); i++)			
		{
			FisaMagazieEntry o = (FisaMagazieEntry) items.elementAt(i);
			totalIntrare += o.getIntrata();			
			totalIesire += o.getIesita();
			totalValIntrarePa += o.getValIntrataPa();			
			totalValIntrarePv += o.getValIntrataPv();
			totalValIesirePa += o.getValIesitaPa();			
			totalValIesirePv += o.getValIesitaPv();
			// Stock totals take the last row's values instead of a sum; for rows (in 10, stock 10)
			// and (out 4, stock 6) this gives entry 10, exit 4, stock 6.
			if(i == items.size()-1)
			{
				totalStoc = o.getStoc();
				totalValStocPa = o.getValStocPa();
				totalValStocPv = o.getValStocPv();
			}
		}
	}

	/* (non-Javadoc)
	 * @see ro.ixsanix.utils.CleanupRequired#cleanup()
	 */
	public void cleanup()
	{
		// Clears only the warehouse and price-type combos; the stock and order-type combos keep
		// their items.
		magazii.removeAllItems();
	
		tipPret.removeAllItems();
	}
	
	/**
	 * Reloads the tipComanda combo.
	 */
	private void refreshTipComandaItems(boolean allValue)
	{
		// Rebuilds the list as an optional "All" first entry followed by every COMANDA_TYPE value
		// in declaration order.
		tipComanda.removeAllItems();
		if (allValue)
		{
			tipComanda.addItem("All");
		}
		
		for (StockLogic.COMANDA_TYPE comandaType : StockLogic.COMANDA_TYPE.values())
		{
			tipComanda.addItem(comandaType);
		}
	}
}
