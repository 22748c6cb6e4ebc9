/*
 * Swing report panel that lists client payments (total and discount) for a date range. The list
 * can be filtered by a company client and optionally one of its employees, or by an individual
 * client. buildCriteria turns the dates and the two combos into the query map that getResult
 * passes to RestLogic. It also fills printCriteria, which the PDF and Excel outputs show as header
 * text. The combos are created in buildCustomParamsPanel and filled in doStuff, and
 * buildTotalPanel creates the labels that updateTotals writes, so these builders must run before
 * criteria, totals or printing are used.
 */
package ro.ixsanix.restaurant.gui.reports;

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
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.IncasareClientView;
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

public class ClientiIncasariReport extends AbstractReportPanel {

	/**
	 * Shared by the table model, the Excel processor and the print interface, so its order must
	 * match the indices used in getValueAt, processLine and getCellContent.
	 */
	public static final String[] columns = new String[] { LangRoAll.client, LangRoAll.data,
			Utils.getTranslation(LangRoAll.incasari), LangRoAll.discount };

	/**
	 * Holds every client in sorted order; choosing a company client here reloads angajati with
	 * that company's employees.
	 */
	private JComboBox clientiAll;
	private JComboBox angajati;

	private RestLogic logic;
	private JLabel totalSuma;
	private JLabel totalDiscount;
	private ReportInterface reportInterface;
	/**
	 * Maps a label to display text for the printed and Excel headers; it lives across runs and
	 * only its start and stop entries are written here.
	 */
	private Hashtable printCriteria = new Hashtable();;

	public ClientiIncasariReport() {
		super();
		logic = RestLogic.getInstance();
	}

	@Override
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		// Both dates are stored twice, as Date objects for the query and as formatted text for the
		// printed criteria.
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		// Dispatch on the selected object's type: a company adds client_pj plus client_pf when an
		// employee is chosen, an individual adds only client_pf, and any other selection, null
		// included, adds no client key.
		Object client = clientiAll.getSelectedItem();
		if (client instanceof ClientPersJuridica) {
			result.put("client_pj", client);
			// The employee is added only when ComboUtils.anythingButAllSelected accepts the
			// angajati selection.
			if (ComboUtils.anythingButAllSelected(angajati)) {
				Object c2 = angajati.getSelectedItem();
				result.put("client_pf", c2);
			}
		} else if (client instanceof ClientPersFizica) {
			result.put("client_pf", client);
		}
		return result;
	}

	@Override
	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		c.weightx = 1;
		clientiAll = new JComboBox();
		result.add(clientiAll, c);
		c.gridy++;
		c.gridx = 0;
		c.weightx = 0;
		result.add(new JLabel(LangRoAll.angajat), c);
		c.gridx++;
		c.weightx = 1;
		angajati = new JComboBox();
		result.add(angajati, c);
		return result;
	}

	@Override
	public AbstractTM buildTableModel() {
		// Read-only model whose rows are IncasareClientView objects; setValueAt ignores edits and
		// amounts are shown as two-decimal strings.
		tm = new AbstractTM(columns, Utils.getStringClass(columns.length), new TmInterface() {

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				IncasareClientView v = (IncasareClientView) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return v.getClient();
				case 1:
					return v.getData();
				case 2:
					return Utils.getString2Decimals(v.getTotal());
				case 3:
					return Utils.getString2Decimals(v.getDiscount());
				default:
					return null;
				}
			}

		});
		return tm;
	}

	/**
	 * Creates totalSuma and totalDiscount, which updateTotals and the print getTotal read, so this
	 * must be built before either is used or they hit a null label.
	 */
	public JPanel buildTotalPanel() {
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
		result.add(new JLabel(LangRoAll.total), c);
		c.gridx++;
		totalSuma = new JLabel("");
		result.add(totalSuma, c);
		c.gridx++;
		result.add(new JLabel(Utils.getTranslation(LangRoAll.discount)), c);
		c.gridx++;
		totalDiscount = new JLabel("");
		result.add(totalDiscount, c);
		return result;

	}

	public String getName() {
		return Utils.getTranslation(LangRoAll.incasariClienti);
	}

	@Override
	public Vector getResult(Hashtable criteria) {
		// whatToPrint comes from the base class and is handed to the query unchanged.
		return logic.getIncasariClienti(criteria, whatToPrint);
	}

	@Override
	public void printPreview() {
		// Uses reportInterface, which is only assigned in doStuff, together with the rows
		// currently held in data.
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);

	}

	@Override
	public void printReport() {
		PrintLogic.getInstance().printReport(this, reportInterface, data);

	}

	@Override
	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	/**
	 * Sums the total and discount of each row as doubles; for example, rows with totals 12.5 and
	 * 7.25 and discounts 1 and 0 give 19.75 and 1.0, shown with two decimals, and an empty vector
	 * gives zeros.
	 */
	public void updateTotals(Vector items) {
		double suma = 0;
		double discount = 0;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			IncasareClientView element = (IncasareClientView) iter.next();
			suma += element.getTotal();
			discount += element.getDiscount();
		}
		totalSuma.setText(Utils.getString2Decimals(suma));
		totalDiscount.setText(Utils.getString2Decimals(discount));

	}

	@Override
	public void refreshTotalPanel() {
		updateTotals(data);
	}

	@Override
	public void writeExcel(File reportFile) {
		try {
			// ExcelUtils calls processLine once per row; the amounts go in as Number cells, not as
			// the formatted text the table shows.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				// No total row is written to the sheet.
				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}

				public void processLine(Object o, WritableSheet sheet, int row) {
					IncasareClientView v = (IncasareClientView) o;
					try {
						Label label = new Label(0, row, v.getClient());
						sheet.addCell(label);
						label = new Label(1, row, v.getData());
						sheet.addCell(label);
						sheet.addCell(new jxl.write.Number(2, row, v.getTotal()));
						sheet.addCell(new jxl.write.Number(3, row, v.getDiscount()));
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

				// Writes no extra header rows and reports zero rows used.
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

	@Override
	public void doStuff() {
		// Loads the client combo, builds the print interface, registers two ClientLogic listeners
		// that reload the combo when clients change, and links the client selection to the
		// employee combo.
		ComboUtils.replaceItemsForCombo(clientiAll, ClientLogic.getInstance().getAllClientsSorted());
		reportInterface = new ReportInterface() {

			public String getCellContent(Object row, int column) {
				IncasareClientView v = (IncasareClientView) row;
				switch (column) {
				case 0:
					return v.getClient();
				case 1:
					return v.getData();
				case 2:
					return Utils.getString2Decimals(v.getTotal());
				case 3:
					return Utils.getString2Decimals(v.getDiscount());
				default:
					return null;
				}
			}

			public int getColumnCount() {
				return columns.length;
			}

			public int getColumnSize(int column) {
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			// Copies the total labels' current text, so printed totals match the last updateTotals
			// call; column 1 is left blank.
			public String getTotal(int column) {
				switch (column) {
				case 0:
					return LangRoAll.total;
				case 1:
					return "";
				case 2:
					return totalSuma.getText();
				case 3:
					return totalDiscount.getText();
				default:
					return null;
				}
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

		};
		final ClientLogic clientLogic = ClientLogic.getInstance();
		// Both listeners do the same reload and differ only in their name and the number passed to
		// addListener.
		clientLogic.addListener(new EventListener() {
			public String getName() {
				return "ClientiIncasariReport_persJuridice";
			}

			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(clientiAll, ClientLogic.getInstance().getAllClientsSorted());
			}

		}, 42);
		clientLogic.addListener(new EventListener() {
			public String getName() {
				return "ClientiIncasariReport_persFizice";
			}

			public void dataChanged() {
				ComboUtils.replaceItemsForCombo(clientiAll, ClientLogic.getInstance().getAllClientsSorted());
			}

		}, 41);
		// A company selection loads its employees; any other selection empties angajati, so an
		// employee filter can exist only alongside a company.
		clientiAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (ComboUtils.anythingButAllSelected(clientiAll)) {
					Client c = (Client) clientiAll.getSelectedItem();
					if (c instanceof ClientPersJuridica) {
						ClientPersJuridica c1 = (ClientPersJuridica) c;
						Vector angajatiForCompanie = clientLogic.getAnjagati(c1.getIdPersJuridica());
						ComboUtils.replaceItemsForCombo(angajati, angajatiForCompanie);
					} else {
						ComboUtils.replaceItemsForCombo(angajati, new Vector());
					}
				} else {
					ComboUtils.replaceItemsForCombo(angajati, new Vector());
				}
			}

		});

	}
}
