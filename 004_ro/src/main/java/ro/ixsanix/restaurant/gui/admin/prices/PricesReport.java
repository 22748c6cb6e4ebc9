/*
 * Shows a price list of product entries with columns for price, adaos, last purchase price and a
 * print flag, built on the hooks of AbstractReportPanel. buildCustomParamsPanel creates the
 * category combo, barcode field and product combo. buildCriteria turns them into a query map for
 * getResult, which fills the inherited data vector through RestLogic. Editing a price or the print
 * flag in the table writes through to RestLogic, StockLogic or NomeclaturaLogic. The total panel
 * counts flagged rows and offers bulk selection, label and barcode printing, scale export and a
 * price import, most of which reload with raport(). doStuff reads the combos, field and table, so
 * it must run after they are built.
 */
package ro.ixsanix.restaurant.gui.admin.prices;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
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
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.nomenclatura.Categorie;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.PrintEticheteInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Stock;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.stocks.gui.StockModifiedInterface;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class PricesReport extends AbstractReportPanel implements CleanupRequired, StockModifiedInterface {
	/**
	 * Column positions 0 to 4 are the indexes that getValueAt, setValueAt, isCellEditable,
	 * getComparatorForColumn and the column hiding in doStuff switch on, so reordering these names
	 * means updating all of them.
	 */
	private static final String[] _columnNames = { LangRoAll.denumire, 
		LangRoAll.pret,
		"Adaos", "Ultimul pret acz", 
		LangRoAll.print };
	/**
	 * Paired by index with _columnNames: name, price, adaos, last purchase price and the print
	 * flag.
	 */
	private static final Class[] _columnTypes = { String.class, Double.class, Double.class, String.class, Boolean.class };
	private JLabel selectedForPrint;
	private JComboBox _subCategoryComboBox;
	private JTextField codBareField;
	private JLabel _subcategoryLabel;
	private XComboBox produseCombo;
	/**
	 * Readable filter values shown on printed and exported reports. buildCriteria adds or removes
	 * each key on every run, so it always reflects the last query.
	 */
	private Hashtable printCriteria = new Hashtable();
	/**
	 * Defaults to true and is set to false only through the boolean constructor. It controls
	 * hiding columns 2 and 3, the PDF column layout and the extra Excel columns.
	 */
	private boolean showAdaosFields = true;
	/**
	 * Callback for the popup's edit item. It stays null until setAction is called.
	 */
	private DoubleClicked action;
	private ReportInterface pdfReportInterface;
	private ReportInterface asciiReportInterface;
	private FilterableComboBoxModel productsComboModel;
	/**
	 * Created and registered only by the no-arg constructor. It refills productsComboModel
	 * whenever NomeclaturaLogic reports a change.
	 */
	private EventListener productsListener;

	/**
	 * Fills the category combo, makes Enter in the barcode field rerun the report, hides the adaos
	 * columns when needed, installs the row popup, and builds the two print layouts used by
	 * printReport and printPreview.
	 */
	public void doStuff() {
		ComboUtils.replaceItemsForCombo(_subCategoryComboBox, 
			NomeclaturaLogic.getInstance().getCategoriiNaturalOrder(Integer.valueOf(-1)));
		rebuildAllProducts();
		// Pressing Enter in the barcode field calls raport(), which takes the field's text as a
		// criterion through buildCriteria.
		codBareField.addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent e) {}
			public void keyPressed(KeyEvent e) { }
			public void keyReleased(KeyEvent e) {
				switch (e.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					raport();
					break;
				default:
					break;
				}
		   }});
		
		TableColumnModel colModel = table.getColumnModel();
		// A max width of 0 collapses columns 2 and 3 on screen but keeps them in the model. Model
		// indexes therefore stay 0 to 4 for getValueAt and the sorters.
		if (!showAdaosFields) {
			colModel.getColumn(2).setMaxWidth(0);
			colModel.getColumn(3).setMaxWidth(0);
		}
		
		//popup menu on middle/right click
		final JPanel parent = this;
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {}
			// Reacts on press for middle or right buttons only. A press below the last row gives
			// rowAtPoint -1 and returns before any entry is read.
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				int selRow = t.rowAtPoint(p);
				if (selRow == -1) return;
				int modifiers = e.getModifiers();
				if ((modifiers & e.BUTTON2_MASK) > 0 ||
						(modifiers & e.BUTTON3_MASK) > 0) {
					//are nimic pe stanga
					final PricePanelEntry pe = (PricePanelEntry) data.elementAt(selRow);					
					final JPopupMenu popup = new JPopupMenu();
					// Edit and delete items are added only for entries that have a stock id above
					// 0. For other rows the popup opens with no items.
					if (pe.getIdStock() > 0) {
						JMenuItem edit = new JMenuItem(LangRoAll.modifica);
						popup.add(edit);
						edit.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Loads the current Stock by id and hands it, together with the
								// entry and row, to the action callback.
								Stock s = StockLogic.getInstance().getStockById(pe.getIdStock());
								action.doubleClicked(s, pe, selRow);
								popup.setVisible(false);
							}
						});
						JMenuItem stergeStock = new JMenuItem("Sterge produs");
						popup.add(stergeStock);
						stergeStock.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// This local action shadows the field. It records whether the
								// delete succeeded, so the report reloads only after a real
								// deletion.
								boolean action = false;
								if (DialogUtils.confirmDialog(parent, "Doriti sa stergeti acest produs", LangRoAll.confirmare)) {
									action = RestLogic.getInstance().deleteStockAndNotifyListeners(pe, parent);
								}
								popup.setVisible(false);
								if (action) {
									raport();
								}
							}
						});	
					}	

					// Sets the table as invoker so the popup is tied to it, then shows it at the
					// click point.
					popup.setInvoker(table);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
		   });
		
		pdfReportInterface = new ReportInterface() {
			// With adaos shown this gives 5 - 1 = 4 columns, leaving the print flag out of the
			// printout. Without adaos it gives 2, name and price.
			public int getColumnCount() { 
				if (showAdaosFields)
					return _columnNames.length-1;
				return 2;
			}
			
			// Size per column index: with adaos 10, 3, 4 and 3. Without adaos 7 and 3. Any other
			// index gets 1.
			public int getColumnSize(int column) {
				if (showAdaosFields) {
					switch (column) {
					case 0:
						return 10;
					case 1: 
					case 3:
						return 3;
					case 2:
						return 4;
					default: return 1;
				}}
				switch (column) {
				case 0:
					return 7;
				case 1:
					return 3;
				default: return 1;
			}
		}
			
			public String getColumnName(int column) {
				return _columnNames[column];
			}
			
			// Totals row puts "Produse" under the first column and the row count under price, so
			// 25 loaded rows print "25".
			public String getTotal(int column) {
				switch (column) {
				case 0: 
					return "Produse";
				case 1:
					return "" + data.size();
				default: 
					return null;
			}};
			
			// Uses getName, so the title is "Preturi".
			public String getReportTitle() { return getName(); }
			public Hashtable getCriteria() { return printCriteria; }
			public boolean isLandscape() { 
				return false;
			}
			
			// Numbers are formatted with two decimals by Utils.getString2Decimals. An index
			// outside the active layout falls through to null.
			public String getCellContent(Object row, int column) {
				PricePanelEntry sve = (PricePanelEntry) row;
				if (showAdaosFields) {
					switch (column) {
					case 0: return sve.getProduct();
					case 1: return Utils.getString2Decimals(sve.getPret());
					case 2: return Utils.getString2Decimals(sve.getAdaos());
					case 3: return Utils.getString2Decimals(sve.getLastPretAcz());
				}} else {
					switch (column) {
					case 0: return sve.getProduct();
					case 1: return Utils.getString2Decimals(sve.getPret());
				}}
				return null;
		}};
		
		// Always two columns, product and price, whatever showAdaosFields is.
		asciiReportInterface = new ReportInterface() {
			public int getColumnCount() { 
				return 2;
			}
			
			public int getColumnSize(int column) {
				return 1;
			}
			
			public String getColumnName(int column) {
				switch (column) {
				case 0: return LangRoAll.produs;
				case 1: return LangRoAll.pret;
				default: return null;
			}}
			
			public String getTotal(int column) {
				switch (column) {
				case 0: 
					return "Produse";
				case 1:
					return "" + data.size();
				default: 
					return null;
			}};
			
			public String getReportTitle() { return getName(); }
			public Hashtable getCriteria() { return printCriteria; }
			public boolean isLandscape() { 
				return false;
			}
			
			public String getCellContent(Object row, int column) {
				PricePanelEntry sve = (PricePanelEntry) row;
				switch (column) {
				case 0: return sve.getProduct();
				case 1: return Utils.getString2Decimals(sve.getPret());
			}
			return null;
		}};
	}
	
	/**
	 * Registers productsListener with NomeclaturaLogic using argument 2. On each change the
	 * listener refreshes productsComboModel with getPowerSearchProducts(-1).
	 */
	public PricesReport() {
		productsListener = new EventListener() {
			public void dataChanged() {
				productsComboModel.refresh(
						NomeclaturaLogic.getInstance().getPowerSearchProducts(-1));
			}
			
			public String getName() { return "PricesReportProducts"; }
		};
		NomeclaturaLogic.getInstance().addListener(productsListener, 2);
	}
	
	/**
	 * Only stores the flag. The product change listener is registered by the no-arg constructor
	 * alone.
	 */
	public PricesReport(boolean showAdaosFields) {
		this.showAdaosFields = showAdaosFields;
	}

	@Override
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		//mereu doar un produs
		if (ComboUtils.anythingButAllSelected(produseCombo)) {
			Product m = (Product) produseCombo.getSelectedItem();
			result.put("Product", m.getId());
			printCriteria.put("Product", m.getName());
		} else {
			result.put("Product", -1);
			printCriteria.remove("Product");
		}
		
		if (ComboUtils.anythingButAllSelected(_subCategoryComboBox)) {
			Categorie c = (Categorie) _subCategoryComboBox.getSelectedItem();
			result.put("Categorie", c.getId());
			printCriteria.put("Categorie", c.getName());
		} else {
			result.put("Categorie", -1);
			printCriteria.remove("Categorie");
		}
		
		String codBare = codBareField.getText();
		// Text that fails Validators.correctString is sent as the literal string "NULL" instead of
		// a barcode.
		if (Validators.correctString(codBare)) {
			result.put("Cod bare", codBare);
			printCriteria.put("Cod bare", codBare);
		} else {
			result.put("Cod bare", "NULL");
			printCriteria.remove("Cod bare");
		}
		return result;
	}

	/**
	 * Builds a three-row grid: category, barcode, product. It creates the widgets that doStuff and
	 * buildCriteria later use.
	 */
	public JPanel buildCustomParamsPanel() {
		_subcategoryLabel = new JLabel(LangRoAll.categorie);
		_subCategoryComboBox = new JComboBox();

		// This model is the one productsListener refreshes, so the product combo follows product
		// changes without being rebuilt.
		productsComboModel = new FilterableComboBoxModel(
						NomeclaturaLogic.getInstance().getPowerSearchProducts(-1));
		
		JPanel categPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2,2,2,2);
		
		c.gridx = 0;
		c.gridy = 0;
		categPanel.add(_subcategoryLabel, c);
		c.gridx++;
		categPanel.add(_subCategoryComboBox, c);

		c.gridy++;
		c.gridx = 0;
		JLabel codBare = new JLabel(LangRoAll.codBare);
		categPanel.add(codBare, c);
		c.gridx++;
		codBareField = new JTextField(10);
		categPanel.add(codBareField, c);
		c.gridx = 0;
		c.gridy++;
		
		JLabel produseLabel = new JLabel(LangRoAll.produs);
		categPanel.add(produseLabel, c);
		
		c.gridx++;
		// The config key XComboSearchInProduct is read once here and passed to the XComboBox
		// constructor.
		boolean xComboSearchInProduct = Config.getInstance().getBoolean("XComboSearchInProduct");
		produseCombo = new XComboBox(productsComboModel, xComboSearchInProduct);
		// The prototype value sizes the combo to a fixed 33-character width instead of the longest
		// product name.
		produseCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		produseCombo.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// Selecting all text on focus lets new typing replace the previous search.
				produseCombo.selectAllText();            	
               }
			public void focusLost(FocusEvent e) { }
		});
		categPanel.add(produseCombo, c);		
		
		return categPanel;		
	}

	public AbstractTM buildTableModel() {
		// Kept in the inherited tm so setValueAt can fire row updates and other handlers can call
		// fireTableDataChanged.
		tm = new AbstractTM(_columnNames, _columnTypes, 
				new TmInterface() {
			public void setValueAt(Object aValue, int rowIndex,	int columnIndex, Vector data) {
				PricePanelEntry pe = (PricePanelEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
				// Entries with a recipe id above 0 get their price set through RestLogic. All
				// others update the stock price through StockLogic, stamped with the current time.
				// The entry is then flagged for printing, its row is redrawn and the count is
				// refreshed.
				case 1:
					Double f = (Double) aValue;
					//update price for product
					if (pe.getIdReteta() > 0) {
						RestLogic.getInstance().setPriceForRetetaProduct(pe.getIdReteta(), f, true);
					} else {
						StockLogic.getInstance().modificaPret(pe.getIdStock(), f, true, DateUtils.getCurrentTimestamp());
					}
					pe.setPret(f);
					pe.setMustPrint(true);
					tm.fireTableRowsUpdated(rowIndex, rowIndex);
					refreshTotalPanel();
					break;
				// Saves the print flag by product id so it persists across reloads, then updates
				// the selected count.
				case 4:
					Boolean b = (Boolean) aValue;
					pe.setMustPrint(b);
					NomeclaturaLogic.getInstance().updateToPrint(pe.isMustPrint(), pe.getIdProduct());
					refreshTotalPanel();
					break;
				}
			};
			
			public boolean isCellEditable(int rowIndex, int columnIndex) { 
				// Columns 1, 2 and 4 are editable. Name and last purchase price are read-only.
				if (columnIndex != 1 && columnIndex != 2 && columnIndex != 4) { 
					return false;
				} else { 
					return true;
				}
			}	
				
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				PricePanelEntry pe = (PricePanelEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0: return pe.getProduct();
				case 1: return pe.getPret();
				case 2: return pe.getAdaos();
				case 3: return pe.getLastPretAcz();
				case 4: return pe.isMustPrint();
			}
			return null;
		}});
		return tm;
	}

	/**
	 * Returns null because buildCriteria does not use dates.
	 */
	public DateSelectorInterface getDateSelector() {
		return null;
	}

	/**
	 * Row 0 holds the selected count and the selection and cost buttons. Row 1 holds label
	 * printing, the optional scale export and the price import.
	 */
	public JPanel buildTotalPanel() {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		JPanel result = new JPanel(new GridBagLayout());
		
		// Kept as a Component so the anonymous listeners can parent their dialogs on this panel.
		final Component panel = this;
		
		c.gridx = 0;
		c.gridy = 0;
		JLabel printLabel = new JLabel("Selectate");
		result.add(printLabel, c);
		c.gridx++;
		selectedForPrint = new JLabel();
		result.add(selectedForPrint, c);
		c.gridx++;
		
		JButton selectAll = new JButton("Selecteaza toate");
		selectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// After confirmation, sets the flag on every loaded row, saves it through
				// updateToPrint with product id -1, then reloads.
				if (!DialogUtils.confirmDialog(panel, "Selectam toate produsele pt print ", LangRoAll.confirmare)) return;
				boolean print = true;
				for (int i=0;i<data.size();i++) {
					PricePanelEntry pricePanelEntry = (PricePanelEntry) data.elementAt(i);
					pricePanelEntry.setMustPrint(print);
				}
				NomeclaturaLogic.getInstance().updateToPrint(print, -1);
				raport();
			}});
		result.add(selectAll, c);
		
		c.gridx++;
		JButton deselectAll = new JButton("Sterge selectia");
		deselectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Same as select-all but clears the flag. The confirmation warns that the current
				// selection is lost.
				if (!DialogUtils.confirmDialog(panel, "Selectia curenta se va pierde. Continuam", LangRoAll.confirmare)) return;
				boolean print = false;
				for (int i=0;i<data.size();i++) {
					PricePanelEntry pricePanelEntry = (PricePanelEntry) data.elementAt(i);
					pricePanelEntry.setMustPrint(print);
				}
				NomeclaturaLogic.getInstance().updateToPrint(print, -1);
				raport();
				}});
		result.add(deselectAll, c);
		
		c.gridx++;
		JButton selectByCodBare = new JButton("Selecteaza/Deselecteaza produs");
		selectByCodBare.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Looks up the typed barcode. An unknown code shows an error and stops. Otherwise
				// the product's print flag is toggled and the report reloads.
				String codBare = DialogUtils.inputDialog(panel, "", LangRoAll.codBare);
				Product p = NomeclaturaLogic.getInstance().getProductByCodBare(codBare);
				if (p == null) {
					DialogUtils.errorDialog(panel, LangRoAll.codIncorect, LangRoAll.nuPotContinua);
					return;
				}
				NomeclaturaLogic.getInstance().toggleToPrint(p.getId());
				raport();
			}});
		result.add(selectByCodBare, c);
		
		c.gridx++;
		JButton calculeazaPretCost = new JButton("Calculeaza pret cost");
		calculeazaPretCost.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Recomputes cost values on the loaded entries in place. fireTableDataChanged then
				// redraws the rows without querying again.
				RestLogic.getInstance().updatePretCostForPricePanelEntries(data);
				tm.fireTableDataChanged();
		}});
		result.add(calculeazaPretCost);
		
		//pe al doilea rand
		c.gridy = 1;
		// Row two starts at gridx 2, which puts the printing buttons under the select-all button.
		c.gridx = 2;
		JButton tiparesteEticheta = new JButton("Tipareste etichetele A4");
		tiparesteEticheta.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Asks for the copy count with a default of "1". Input that fails correctInteger
				// does nothing. The interface returns the same count for every entry, so 3 prints
				// three copies of each label.
				String copiiS = DialogUtils.inputDialog(panel, "1", "Numar copii");
				if (Validators.correctInteger(copiiS)) {
					final int copii = Integer.parseInt(copiiS);
					PrintEticheteInterface interf = new PrintEticheteInterface() {
						public int getCopyCount(PricePanelEntry currentItem) {
							return copii;
					}};
					
					String path = RestLogic.getInstance().printEticheteRaftA4(data, interf);
					// A non-null path means the labels were saved. The message shows that
					// location, and the report reloads either way.
					if (path != null) {
						DialogUtils.okDialog(panel, "Etichetele au fost salvate la : \"" + path + "\"", LangRoAll.succes);
					}
					raport();
				}
			}});
		result.add(tiparesteEticheta, c);
		
		c.gridx++;
		JButton tiparesteBarcode = new JButton("Tipareste Barcode");
		tiparesteBarcode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				String copiiS = DialogUtils.inputDialog(panel, "1", "Numar copii");
				if (Validators.correctInteger(copiiS)) {
					int copii = Integer.parseInt(copiiS);
					// Prints barcodes for the loaded entries with the chosen copy count. Success
					// shows a dialog, and the report reloads in both cases.
					boolean ok = RestLogic.getInstance().printEticheteBarcodeRaft(data, copii);
					if (ok) {
						DialogUtils.okDialog(panel, LangRoAll.operatieExecutata, LangRoAll.succes);
					}
					raport();
				}
			}});
		result.add(tiparesteBarcode, c);
		
		// The scale export button exists only when the license manager reports the "cantar"
		// function as licensed. Each of its four menu items follows the same steps: confirm, save
		// the scale codes, report the folder or an error, then offer to launch the scale program.
		if (LicenseManager.getInstance().isFunctionLicensed("cantar")) {		
			//export pt cantar
			final RestLogic logic = RestLogic.getInstance();
			JButton exportCantar = new JButton("Export cantar");
			exportCantar.addMouseListener(new MouseAdapter() {
				// The menu is rebuilt on every press and shown at the mouse point, so nothing is
				// kept between presses.
				public void mousePressed(MouseEvent e) {
					JPopupMenu popup = new JPopupMenu();
					JMenuItem datecsDT15 = new JMenuItem("Datecs DT15");
					datecsDT15.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (DialogUtils.confirmDialog(panel, "Salvam codurile cantar pentru Datecs DT15", LangRoAll.confirmare)) {
								String saveDir = logic.salveazaCoduriCantarDatecsDT15(panel);
								if (saveDir != null) {
									DialogUtils.okDialog(panel, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
								} else {
									DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
								}
								if (DialogUtils.confirmDialog(panel, "Lansam programul de cantar", LangRoAll.confirmare)) {
									logic.lanseazaProgramCantar();
								}
							}
					}});
					popup.add(datecsDT15);
					
					JMenuItem digi = new JMenuItem("Digi");
					digi.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (DialogUtils.confirmDialog(panel, "Salvam codurile cantar pentru Digi", LangRoAll.confirmare)) {
								String saveDir = logic.salveazaCoduriCantarDigi(panel);
								if (saveDir != null) {
									DialogUtils.okDialog(panel, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
								} else {
									DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
								}
								if (DialogUtils.confirmDialog(panel, "Lansam programul de cantar", LangRoAll.confirmare)) {
									logic.lanseazaProgramCantar();	
								}
							}
					}});
					popup.add(digi);
					
					JMenuItem aclas = new JMenuItem("Aclas");
					aclas.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (DialogUtils.confirmDialog(panel, "Salvam codurile cantar pentru Aclas", LangRoAll.confirmare)) {
								String saveDir = logic.salveazaCoduriCantarAclas(panel);
								if (saveDir != null) {
									DialogUtils.okDialog(panel, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
								} else {
									DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
								}
								if (DialogUtils.confirmDialog(panel, "Lansam programul de cantar", LangRoAll.confirmare)) {
									logic.lanseazaProgramCantar();								
								}
							}
					}});
					popup.add(aclas);
					
					JMenuItem bizerba = new JMenuItem("Bizerba");
					bizerba.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (DialogUtils.confirmDialog(panel, "Salvam codurile cantar pentru Bizerba", LangRoAll.confirmare)) {
								String saveDir = logic.salveazaCoduriCantarBizerba(panel);
								if (saveDir != null) {
									DialogUtils.okDialog(panel, "Datele au fost salvate la " + saveDir, LangRoAll.succes);
								} else {
									DialogUtils.errorDialog(panel, "Export esuat", LangRoAll.eroare);
								}
								if (DialogUtils.confirmDialog(panel, "Lansam programul de cantar", LangRoAll.confirmare)) {
									logic.lanseazaProgramCantar();									
								}
							}
					}});
					popup.add(bizerba);
					
					popup.show(e.getComponent(), e.getX(), e.getY());
			}});
			// gridx advances only when the export button is added. Without the license, the price
			// import button takes this slot.
			c.gridx++;
			result.add(exportCantar, c);
		}
		
		c.gridx++;
		JButton modificaPreturi = new JButton("Modifica preturi");
		modificaPreturi.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Expects a text file of cod_intern|pret lines. Cancelling the file dialog returns
				// null and ends the action. The result is reported through an ok or error dialog.
				if (DialogUtils.confirmDialog(panel, 
						"Fisierul text trebuie de forma cod_intern|pret . Confirmati", 
						"Continuam")) {
					String inputFile = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul de import", "txt");
					if (inputFile == null) return;
					boolean ok = RestLogic.getInstance().updatePreturiPentruCoduriIntern(inputFile);
					if (ok) {
						DialogUtils.okDialog(panel, "Operatie efectuata", LangRoAll.succes);
					} else {
						DialogUtils.errorDialog(panel, "Operatie anulata. Nu s-au efectuat modificari.", LangRoAll.eroare);
					}
			}}});
		result.add(modificaPreturi, c);
		
		return result;
	}

	public String getName() {
		return "Preturi";
	}

	/**
	 * criteria is the map produced by buildCriteria, passed straight to RestLogic.
	 */
	public Vector getResult(Hashtable criteria) {
		return RestLogic.getInstance().getPricesPanelEntries(criteria);
	}

	@Override
	public void printReport() {
		// Hands both layouts to PrintLogic along with the current rows.
		PrintLogic.getInstance().printReport(this, pdfReportInterface, asciiReportInterface, data);		
	}

	@Override
	public void printPreview() {		
		// The preview always uses the PDF layout. The text it returns is then passed to
		// printPreview.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);		
	}

	
	/**
	 * Counts rows flagged for printing and shows the number, so 3 flagged out of 10 displays "3".
	 * Called after every cell edit.
	 */
	public void refreshTotalPanel() {
		int forPrint = 0;
		for (int i=0;i<data.size();i++) {
			PricePanelEntry e = (PricePanelEntry) data.elementAt(i);
			if (e.isMustPrint()) forPrint++;
		}
		selectedForPrint.setText("" + forPrint);
	}
	
	/**
	 * Writes each row as product, price and internal code, plus adaos and last purchase price when
	 * shown. A cell error is logged and that row stops, while the other rows are still written.
	 * File-level errors are logged, not thrown.
	 */
	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, data, 
				new ExcelProcessor() {
					public void processLine(Object o, WritableSheet sheet,	int row) {
						PricePanelEntry sve = (PricePanelEntry) o;
						try {
							int column = 0;
							Label label;
							label = new Label(column, row, sve.getProduct());
							sheet.addCell(label);
							column++;
							
							sheet.addCell(new jxl.write.Number(column, row, sve.getPret()));
							column++;
							
							sheet.addCell(new Label(column, row, sve.getCodIntern()));
							column++;
							
							if (showAdaosFields) {
								sheet.addCell(new jxl.write.Number(column, row, sve.getAdaos()));
								column++;
								sheet.addCell(new jxl.write.Number(column, row, sve.getLastPretAcz()));
								column++;
							}
						} catch (RowsExceededException e) {
							Logger.logException(this, e);
						} catch (WriteException e) {
							Logger.logException(this, e);
					}}
					public String[] getColumns() {
						// This local array shadows the static one and puts the internal code at
						// index 2, matching the order in processLine. Copying the first 5 or 3
						// names gives headers that line up with the cells written.
						String[] result = new String[showAdaosFields ? 5 : 3];
						String[] _columnNames = { LangRoAll.denumire, LangRoAll.pret, LangRoAll.codIntern, "Adaos",
								"Ultimul pret acz", LangRoAll.print };
						System.arraycopy(_columnNames, 0, result, 0, result.length);
						return result;
					}
					public String getSheetName() {
						return PricesReport.this.getName();
					}
					// Writes no extra header rows and returns 0.
					public int buildHeader(WritableSheet sheet, int startRow) {
						return 0;				
					}
					public void buildTotal(WritableSheet sheet, int row, 
						int firstTableRow, int lastTableRow) {
				}},
				printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Holds nothing that needs releasing.
	 */
	public void cleanup() { }
	
	private void rebuildAllProducts() { 
		NomeclaturaLogic.getInstance().getAllProducts(-1);
	}	

	/**
	 * Sorts by product name, ignoring case.
	 */
	private static Comparator product_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			String c1 = ((PricePanelEntry) o1).getProduct();
			String c2 = ((PricePanelEntry) o2).getProduct();
			return c1.compareToIgnoreCase(c2);
		}
	};
	
	private static Comparator price_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			double c1 = ((PricePanelEntry) o1).getPret();
			double c2 = ((PricePanelEntry) o2).getPret();
			return Double.compare(c1, c2);
		}
	};
	
	private static Comparator adaos_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			double c1 = ((PricePanelEntry) o1).getAdaos();
			double c2 = ((PricePanelEntry) o2).getAdaos();
			return Double.compare(c1, c2);
		}
	};

	/**
	 * Puts flagged entries before unflagged ones and treats two rows with the same flag as equal.
	 */
	private static Comparator print_sorter = new Comparator() {
		public int compare(Object o1, Object o2) {
			boolean c1 = ((PricePanelEntry) o1).isMustPrint();
			boolean c2 = ((PricePanelEntry) o2).isMustPrint();
			//selectatii primii
			if (c1 && !c2) return -1;
			if (c2 && !c1) return +1;
			return 0;
		}
	};
	
	/**
	 * Column 3, last purchase price, and any unknown index return null.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		switch (columnIndex) {
		case 0: return product_sorter;
		case 1: return price_sorter;
		case 2: return adaos_sorter;
		case 4: return print_sorter;
		default: return null;
		}
	}
	
	@Override
	public void stockModified(Object source, int selRow) {
		raport();
	}	

	/**
	 * Sets the callback used by the popup's edit item.
	 */
	public final void setAction(DoubleClicked action) {
		this.action = action;
	}
		
}
