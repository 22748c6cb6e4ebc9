/*
 * Shows, in a report panel, a count per employee of a department for a chosen date range.
 * buildCriteria turns the dates and the optional department (legal-entity client) and employee
 * (natural-person client) selections into a query map for PontajLogic.getCounterClienti. The
 * resulting CounterView rows fill a read-only four-column table with a summed total, and the same
 * rows go to PDF output through pdfReportInterface and to an Excel sheet through an
 * ExcelProcessor. printCriteria is shared state: buildCriteria fills it with display text, and
 * both printing and Excel export read it. doStuff must run after buildCustomParamsPanel and
 * buildTotalPanel, because it uses the combos and the total label those methods create.
 */
package ro.ixsanix.pontaj.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class CounterReport extends AbstractReportPanel implements CleanupRequired {
	/**
	 * clientiPJ lists legal-entity clients, shown as departments, and clientiPF lists natural
	 * persons, shown as employees; both are created in buildCustomParamsPanel.
	 */
	private JComboBox clientiPJ, clientiPF;
	/**
	 * The table model, the Excel writer and the PDF interface all index this array, so its order
	 * must match the column switches in those three places.
	 */
	public static final String[] columns = new String[] {
		"Departament", "Numar legitimatie", "Nume", "Count"
	};
	/**
	 * updateTotals sets this text, and the PDF totals row reads it back for the count column.
	 */
	private JLabel total;
	private ReportInterface pdfReportInterface;
	/**
	 * Maps display labels to readable filter values for printed and Excel headers; it lives across
	 * report runs, so stale keys must be removed explicitly.
	 */
	private Hashtable printCriteria = new Hashtable();
	
	public static final String DEPARTAMENT_KEY		= "Departament";
	public static final String ANGAJAT_KEY			= LangRoAll.angajat;

	/**
	 * Builds two maps at once: the returned one carries dates and client ids for the query, while
	 * printCriteria gets formatted text; for example, choosing a department puts its id under
	 * DEPARTAMENT_KEY in the result and its toString under the same key in printCriteria.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();		
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);

		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		
		// Only a concrete selection adds a filter; otherwise the key is dropped from printCriteria
		// so a filter from an earlier run does not linger in printed headers.
		if (ComboUtils.anythingButAllSelected(clientiPJ)) {
			ClientPersJuridica cpj = (ClientPersJuridica)clientiPJ.getSelectedItem();
			printCriteria.put(DEPARTAMENT_KEY, cpj.toString());
			result.put(DEPARTAMENT_KEY,cpj.getIdPersJuridica());
		} else {
			printCriteria.remove(DEPARTAMENT_KEY);
		}
		
		if (ComboUtils.anythingButAllSelected(clientiPF)) {
			ClientPersFizica cpf = (ClientPersFizica)clientiPF.getSelectedItem();
			printCriteria.put(ANGAJAT_KEY, cpf.toString());
			result.put(ANGAJAT_KEY, cpf.getIdPersFizica());
		} else {
			printCriteria.remove(ANGAJAT_KEY);
		}
		
		return result;
	}

	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		
		// The row index is incremented before the first row, so the department row sits at grid
		// row 1.
		c.gridy++;
		// DEPARTAMENT_KEY doubles as the visible label text.
		result.add(new JLabel(DEPARTAMENT_KEY), c);
		c.gridx++;
		clientiPJ = new JComboBox();
		result.add(clientiPJ, c);
		
		c.gridy++;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.angajat), c);
		c.gridx++;
		clientiPF = new JComboBox();
		result.add(clientiPF, c);
		
		return result;
	}

	public AbstractTM buildTableModel() {
		// Column types are sized to the header count, so a new column also needs a case in
		// getValueAt.
		Class[] types = Utils.getStringClass(columns.length);
		// Assigns the inherited tm field as well as returning it.
		tm = new AbstractTM(columns, types, new TmInterface(){

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				CounterView fe = (CounterView)data.elementAt(rowIndex);
				switch (columnIndex) {
					case 0	: return fe.getDepartament();
					case 1 : return fe.getNumar();
					case 2 : return fe.getNume();
					case 3 : return fe.getCount();
				}
				// Any column index outside 0 to 3 yields an empty cell.
				return null;
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			// Intentionally empty, since isCellEditable always returns false.
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}}
		);
		return tm;
	}
	
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		total = new JLabel("");
		result.add(total, c);		
		return result;
	}

	public String getName() {
		return "Counter";
	}

	public Vector getResult(Hashtable criteria) {
		return PontajLogic.getInstance().getCounterClienti(criteria);
	}

	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
	}

	public void refreshTotalPanel() {
		updateTotals(data);
	}
	
	/**
	 * Sums getCount over the given rows; counts 3, 5 and 0 give the text "8", and an empty vector
	 * gives "0".
	 */
	public void updateTotals(Vector items) {
		int suma = 0;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			CounterView element = (CounterView)iter.next();
			suma += element.getCount();
		}
		total.setText(suma + "");
	}

	/**
	 * Returning null means no column gets a custom comparator.
	 */
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	public void writeExcel(File reportFile) {
		try {
			// A write error on one cell skips the rest of that row but is only logged, so it never
			// reaches the outer catch.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {	
				public void processLine(Object o, WritableSheet sheet, int row) {
					Label label;
					CounterView entry = (CounterView)o;
					try {
						label = new Label(0, row, entry.getDepartament());
						sheet.addCell(label);
						
						label = new Label(1, row, entry.getNumar());
						sheet.addCell(label);
						
						label = new Label(2, row, entry.getNume());
						sheet.addCell(label);
						
						// The count goes in as a numeric cell, unlike the text labels, so
						// spreadsheet formulas can use it.
						sheet.addCell(new jxl.write.Number(3, row, entry.getCount()));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}
	
				public String[] getColumns() {
					return CounterReport.columns;
				}
	
				public String getSheetName() {
					return getName();				
				}
	
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}
	
				// The sheet gets no totals row, unlike the screen and PDF versions.
				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}		
	}
	
	private Vector replacePersFizice() {
		return ClientLogic.getInstance().getAllPersFiziceSorted();
	}
	
	private Vector replacePersJuridice() {
		return ClientLogic.getInstance().getAllPersJuridiceSorted();
	}

	public void doStuff() {
		ComboUtils.replaceItemsForCombo(clientiPJ, replacePersJuridice());
		ComboUtils.replaceItemsForCombo(clientiPF, replacePersFizice());
		
		// Re-fills the department combo whenever ClientLogic reports a data change.
		ClientLogic.getInstance().addListener(new EventListener() {

			public String getName() {
				return "CounterReport_persJuridice";
			}

			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(clientiPJ, replacePersJuridice());
			}
			
		}, 42);
		
		ClientLogic.getInstance().addListener(new EventListener() {

			public String getName() {
				return "CounterReport_persFizice";
			}

			// A client data change refills clientiPF with all persons, whatever department is
			// selected.
			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(clientiPF, replacePersFizice());
			}
			
		}, 41);
		
		// Choosing a department narrows the employee combo to that department's employees via
		// getAnjagati; going back to the all entry restores the full list.
		clientiPJ.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(clientiPJ)) {
					Client c = (Client)clientiPJ.getSelectedItem();
					ClientPersJuridica c1 = (ClientPersJuridica)c;
					Vector angajatiForCompanie = ClientLogic.getInstance().getAnjagati(c1.getIdPersJuridica());
					ComboUtils.replaceItemsForCombo(clientiPF, angajatiForCompanie);
				} else {
					ComboUtils.replaceItemsForCombo(clientiPF, replacePersFizice());
				}
			}});
		
		pdfReportInterface = new ReportInterface(){

			public int getColumnCount() {
				return columns.length;
			}

			// Relative widths for the PDF columns: 2, 4, 1 and 1, so the number column takes four
			// of eight parts; unknown indexes get 1.
			public int getColumnSize(int column) {
				switch (column) {
					case 0: return 2;
					case 1: return 4;
					case 2: return 1;
					case 3: return 1;
				}				
				return 1;	
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			// The totals row shows the label under the department column and the on-screen total
			// under the count column, so refreshTotalPanel must run before printing.
			public String getTotal(int column) {
				switch (column) {
					case 0: return LangRoAll.total;
					case 3: return total.getText();
				}				
				return "";
			}

			public String getReportTitle() {
				return getName();
			}

			public Hashtable getCriteria() {
				return printCriteria;
			}
			
			public boolean isLandscape() {
				return false;
			}
			
			public String getCellContent(Object row, int column) {
				CounterView fe = (CounterView)row;
				if (fe == null) {
					return null;
				}
				switch (column) {
					case 0	: return fe.getDepartament();
					case 1 : return fe.getNumar();
					case 2 : return fe.getNume();
					case 3 : return fe.getCount() + "";
				}
				return null;	
			}};
	}

	/**
	 * Empty body: nothing is released here.
	 */
	public void cleanup() {
		
	}
}
