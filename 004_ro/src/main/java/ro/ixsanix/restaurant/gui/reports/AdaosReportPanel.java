/*
 * Builds the markup report. Rows of AdaosReportEntry loaded from RestLogic are shown in an
 * editable table. Editing the selling price, the difference, the coefficient or the percentage
 * recomputes the other values and stores the new price for the entry's recipe or stock item. A
 * selection list, kept in step with each entry's own selected flag by mouse clicks, invert and
 * clear, drives a batch reprice to a chosen markup percentage. The same rows feed the Excel
 * export, the printed report and the PDF preview through a ReportInterface built in doStuff.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.AdaosReportEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.FloatUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.NotEnoughIngredientsException;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class AdaosReportPanel extends AbstractReportPanel {

	
	/**
	 * Column order is shared by the table model, the Excel export and the print interface, so
	 * indexes 0 to 5 must mean the same value in all three.
	 */
	public static final String [] columns = {	LangRoAll.produs,	Utils.getTranslation(LangRoAll.pretVz), 
												Utils.getTranslation(LangRoAll.valoareIngrediente), 
												Utils.getTranslation(LangRoAll.suma),
												Utils.getTranslation(LangRoAll.adaosCoeficient),
												Utils.getTranslation(LangRoAll.adaosProcentual)};
	
	private ReportInterface reportInterface;

	private AbstractTM tm;
	private JButton	stergeSelectia, preturiCfAdaos, invertSelection;

	/**
	 * Mirror of the entries whose selected flag is set. Every code path that flips a flag also
	 * adds or removes the entry here, and the size is what selectateLabel shows.
	 */
	private Vector selectedItems = new Vector();
	private JLabel selectateLabel;
	private AdaosReportCellRenderer cellRenderer;

	public Hashtable buildCriteria(Date dataStart, Date dataStop) {
		Hashtable result = new Hashtable();
		return result;
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, this.reportInterface, this.data);
	}

	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(this.data,
				this.reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	/**
	 * Clears the selection before returning, so entries selected in the previous result are not
	 * counted against the new data. This needs tm and selectateLabel, which means buildTableModel
	 * and buildTotalPanel must already have run.
	 */
	public Vector getResult(Hashtable criteria) {
		Vector result = RestLogic.getInstance().getAdaosReport(criteria);
		clearSelection();
		return result;
	}

	public void writeExcel(File reportFile) {
		try {
			ExcelUtils.writeExcel(reportFile, this.data, new ExcelProcessor() {
				// Writes one sheet row per entry, in the same column order as the columns array. A
				// failure on one cell is logged and the rest of that row is skipped.
				public void processLine(Object o, WritableSheet sheet, int lineNo) {
					AdaosReportEntry entry = (AdaosReportEntry) o;
					try {
						Label label = new Label(0, lineNo, entry.getProdus());
						sheet.addCell(label);
						sheet.addCell(new jxl.write.Number(1, lineNo, entry.getPretVanzare()));
						sheet.addCell(new jxl.write.Number(2, lineNo, entry.getValIngrediente()));
						sheet.addCell(new jxl.write.Number(3, lineNo, entry.getDiffValoare()));
						sheet.addCell(new jxl.write.Number(4, lineNo, entry.getAdaosCoef()));
						sheet.addCell(new jxl.write.Number(5, lineNo, entry.getAdaosProcent()));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return AdaosReportPanel.columns;
				}

				public String getSheetName() {
					return getName();
				}

				public int buildHeader(WritableSheet sheet, int row) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int curRow,
						int firstTableRow, int lastTableRow) {
				}

			}, new Hashtable());
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public String getName() {
		return Utils.getTranslation(LangRoAll.raportAdaos);
	}

	public AbstractTM buildTableModel() {
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {
			// Input that is not a valid number is ignored without any change. Otherwise the edited
			// column picks which value drives the recomputation of the others.
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				AdaosReportEntry e = (AdaosReportEntry) data.elementAt(rowIndex);
				String s = (String) aValue;
				if (!Validators.correctDouble(s)) {
					return;
				}
				double value = Utils.parseDouble(s);
				switch (columnIndex) {
				case 1:
					e.computeByPretVanzare(value);
					break;
				case 3:
					e.computeByAdaosDiferenta(value);
					break;
				case 4:
					e.computeByAdaosCoeficient(value);
					break;
				case 5:
					e.computeByAdaosProcent(value);
					break;
				}
				// After recomputing, the new selling price is stored for the entry's recipe or stock item.
				tm.fireTableRowsUpdated(rowIndex, rowIndex);
				// A positive recipe id takes precedence over the stock id. When neither is
				// positive, the change stays only in the in-memory entry.
				if (e.getIdReteta() > 0)
					RestLogic.getInstance().setPriceForRetetaProduct(e.getIdReteta(),
							e.getPretVanzare(), true);
				else if (e.getIdStock() > 0)
					StockLogic.getInstance().updatePriceForStock(e.getIdStock(), e.getPretVanzare());
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				switch (columnIndex) {
				case 1:
					return true;
				case 3:
					return true;
				case 4:
					return true;
				case 5:
					return true;
				default:
					return false;
				}
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				AdaosReportEntry e = (AdaosReportEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return e.getProdus();
				case 1:
					// Entries that are not completed show empty text in every numeric column. Only
					// the product name is always visible.
					return e.isCompleted() ? Utils.getString2Decimals(e
							.getPretVanzare())
							: "";
				case 2:
					return e.isCompleted() ? Utils.getString2Decimals(e
							.getValIngrediente())
							: "";
				case 3:
					return e.isCompleted() ? Utils.getString2Decimals(e
							.getDiffValoare())
							: "";
				case 4:
					return e.isCompleted() ? Utils.getString2Decimals(e
							.getAdaosCoef())
							: "";
				case 5:
					return e.isCompleted() ? Utils.getString2Decimals(e
							.getAdaosProcent())
							: "";
				}
				return null;
			}

		});
		return tm;
	}

	/**
	 * Lays out one row: the selection count, then the invert, clear and reprice-by-markup buttons.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.gridy = 0;
		c.gridx = 0;

		result.add(new JLabel(Utils.getTranslation(LangRoAll.selectate)), c);
		c.gridx++;

		this.selectateLabel = new JLabel("");
		result.add(this.selectateLabel, c);
		c.gridx++;

		this.invertSelection = new JButton(Utils
				.getTranslation(LangRoAll.inverseazaSelectia));
		this.invertSelection.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				// Flips every row and keeps selectedItems in step. For example, 5 rows with 2
				// selected end with the other 3 selected and the label showing 3.
				for (int i = 0; i < data.size(); i++) {
					AdaosReportEntry pve = (AdaosReportEntry) data.elementAt(i);
					if (pve.isSelected()) {
						pve.setSelected(false);
						selectedItems.remove(pve);
					} else {
						selectedItems.add(pve);
						pve.setSelected(true);
					}
				}
				selectateLabel.setText(selectedItems.size() + "");
				tm.fireTableDataChanged();
			}
		});
		result.add(this.invertSelection, c);
		c.gridx++;

		this.stergeSelectia = new JButton(Utils
				.getTranslation(LangRoAll.stergeSelectia));
		this.stergeSelectia.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				clearSelection();
			}
		});
		result.add(this.stergeSelectia, c);
		final Component panel = this;
		c.gridx++;

		this.preturiCfAdaos = new JButton(Utils.getTranslation(LangRoAll.modificaPreturiCfAdaos));
		this.preturiCfAdaos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The batch reprice runs only after a confirmation, a valid markup number and an
				// integer count of decimals (default "2"). Any invalid input stops it before a
				// price changes. Only entries in selectedItems are repriced, and the selection is
				// cleared afterwards.
				boolean confirm = DialogUtils.confirmDialog(panel, Utils.getTranslation(LangRoAll.confirmareModificamPreturi), 
						LangRoAll.confirmare);
				if (!confirm) return;
				
				String adaosNou = DialogUtils.inputDialog(panel, "", Utils.getTranslation(LangRoAll.noulAdaos));
				if (!Validators.correctDouble(adaosNou)) {
					DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.adaosNaN), LangRoAll.nuPotContinua);
					return;
				}
					
				String nrZecimale = DialogUtils.inputDialog(panel, "2", Utils.getTranslation(LangRoAll.zecimaleRotunjire));
				if (!Validators.correctInteger(nrZecimale)) {
					DialogUtils.errorDialog(panel, Utils.getTranslation(LangRoAll.integerRequired), LangRoAll.nuPotContinua);
					return;
				}

				for (int i=0; i<selectedItems.size(); i++) {
					AdaosReportEntry adaosReportEntry = (AdaosReportEntry) selectedItems.elementAt(i);
					modificaPreturiDupaAdaos(adaosReportEntry, Utils.parseDouble(adaosNou),
							Integer.parseInt(nrZecimale));
				}
				
				tm.fireTableDataChanged();
				clearSelection();
			}
		});
		result.add(this.preturiCfAdaos, c);
		return result;
	}

	/**
	 * Sets the price from the requested markup percentage, rounds it, and then recomputes every
	 * derived value from the rounded price so the shown markup matches the stored price. Unlike
	 * the single-cell edit, the recipe price call passes false as its last flag.
	 */
	private void modificaPreturiDupaAdaos(AdaosReportEntry entry,
			double adaos, int nrZecimaleRotunjire) {
		entry.computeByAdaosProcent(adaos);
		double pretNou = entry.getPretVanzare();
		pretNou = FloatUtils.roundFloat(pretNou, nrZecimaleRotunjire);
		entry.computeByPretVanzare(pretNou);
		if (entry.getIdReteta() > 0)
			RestLogic.getInstance().setPriceForRetetaProduct(entry.getIdReteta(),
					entry.getPretVanzare(), false);
		else if (entry.getIdStock() > 0)
			StockLogic.getInstance().updatePriceForStock(entry.getIdStock(), pretNou);
	}	

	/**
	 * Resets both sides of the selection: the list and each entry's flag. A null data vector is
	 * tolerated, but tm and selectateLabel must already exist.
	 */
	private void clearSelection() {
		selectedItems.clear();
		if (this.data != null) {
			for (int i = 0; i < this.data.size(); i++) {
				AdaosReportEntry stockViewEntry = (AdaosReportEntry) this.data.elementAt(i);
				stockViewEntry.setSelected(false);
			}
		}
		tm.fireTableDataChanged();
		selectateLabel.setText("0");
	}	

	public void refreshTotalPanel() {
		
	}

	/**
	 * Must run after the table model exists, because the renderer wraps tm. printReport and
	 * printPreview rely on the reportInterface created here.
	 */
	public void doStuff() {
		cellRenderer = new AdaosReportCellRenderer(this.tm);
		updateJTableColumns(this.table);
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		this.reportInterface = new ReportInterface() {

			public int getColumnCount() {
				return columns.length;
			}

			public int getColumnSize(int column) {
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			public String getTotal(int column) {
				return "";
			}

			public String getReportTitle() {
				return Utils.getTranslation(LangRoAll.raportAdaos);
			}

			public Hashtable getCriteria() {
				return new Hashtable();
			}

			public boolean isLandscape() {
				return false;
			}

			// Print cells are always formatted, including for entries that are not completed,
			// unlike the on-screen table, which leaves those cells blank.
			public String getCellContent(Object row, int column) {
				AdaosReportEntry e = (AdaosReportEntry) row;
				
				switch (column) {
				case 0: return e.getProdus();
				case 1: return Utils.getString2Decimals(e.getPretVanzare());
				case 2: return Utils.getString2Decimals(e.getValIngrediente());
				case 3: return Utils.getString2Decimals(e.getDiffValoare());
				case 4: return Utils.getString2Decimals(e.getAdaosCoef());
				case 5: return Utils.getString2Decimals(e.getAdaosProcent());
				}
				
				return null;
			}

		};
		final JPanel parent = this;
		table.addMouseListener(new MouseListener(){

			public void mouseClicked(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			// Clicks outside any row are ignored. For a row, the entry is taken from the model at
			// the clicked row index.
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				final int selRow = t.rowAtPoint(p);
				if (selRow == -1) return;
				final AdaosReportEntry entry = (AdaosReportEntry) tm.getObjectAt(selRow);
				
				int modifiers = e.getModifiers();
				// A left press toggles the row's selection, both flag and list. Any other button,
				// such as a right press with BUTTON3_MASK, opens the check popup instead.
				if ((modifiers & MouseEvent.BUTTON1_MASK)>0) {
					if (!entry.isSelected()){
						selectedItems.add(entry);
					} else {
						selectedItems.remove(entry);
					}
					entry.setSelected(!entry.isSelected());
					tm.fireTableRowsUpdated(selRow, selRow);
					selectateLabel.setText(selectedItems.size() + "");
				} else {

					final JPopupMenu popup = new JPopupMenu();
					JMenuItem verifica = new JMenuItem(LangRoAll.verifica);
					popup.add(verifica);
					verifica.addActionListener(new ActionListener(){

						public void actionPerformed(ActionEvent e) {
							// Checks the entry's recipe ingredients against stock. On success it
							// shows a confirmation. When a NotEnoughIngredientsException is
							// thrown, its missing list is turned into a message from RestLogic and
							// shown as an error.
							try {
								Vector stack = new Vector();
								RestLogic.getInstance().getPretIngredienteCommit(entry.getIdReteta(),
										new NotEnoughIngredientsException(), stack);
								DialogUtils.okDialog(parent, Utils.getTranslation(LangRoAll.toateIngredienteleSuntPeStoc), 
										LangRoAll.succes);
							} catch (NotEnoughIngredientsException e1) {
								Vector missing = e1.getMissing();
								String adaosText = RestLogic.getInstance().getAdaosNecesar(missing);
								DialogUtils.errorDialog(parent, adaosText, LangRoAll.nuPotContinua);
								return;
							}
					        popup.setVisible(false);
						}
						
					});
		
					popup.setInvoker(table);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			public void mouseReleased(MouseEvent e) {
			}
			
		});

		
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public JPanel buildCustomParamsPanel() {
		return null;
	}

	/**
	 * Installs the shared renderer on every column currently in the model.
	 */
	private void updateJTableColumns(JTable jTable) {
		TableColumnModel colModel = jTable.getColumnModel();
		Enumeration columnEnum = colModel.getColumns();
		while (columnEnum.hasMoreElements()) {
			TableColumn column = ((TableColumn) columnEnum.nextElement());
			column.setCellRenderer(cellRenderer);
		}
	}	

}
