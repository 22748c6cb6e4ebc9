/*
 * Lists client entry and exit records for a date range, optionally limited to one client, with a
 * right-click-style popup to delete single records. buildCriteria turns the dates and the client
 * combo into a query map whose client id goes under "user", and getResult sends it to
 * PontajLogic.getClientsRaportPontaj. The returned RaportPontajEntry rows fill a read-only table
 * and feed both PDF and Excel output, which share printCriteria for their headers. The total
 * counts only rows flagged as counted. doStuff needs the client combo and the inherited table and
 * tm to exist already, as it fills the combo, registers ClientLogic listeners, builds
 * pdfReportInterface and attaches the delete popup.
 */
package ro.ixsanix.pontaj.gui;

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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.pontaj.RaportPontajEntry;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class IntrariClienti extends AbstractReportPanel implements CleanupRequired {
	private ReportInterface pdfReportInterface;
	private Hashtable printCriteria = new Hashtable();
	/**
	 * A multi-line label created in buildTotalPanel and rewritten by refreshTotalPanel.
	 */
	private JMultilineLabel total;
	private JComboBox clienti;

	/**
	 * Table, Excel and PDF code all index this array, so its order must match their column
	 * switches.
	 */
	private static final String[] columns = new String[] {
			LangRoAll.client, "Intrare", "Iesire", LangRoAll.detalii
	};	
	/**
	 * One String type per column, matching the four headers.
	 */
	private static final Class[] types = new Class[]{
		String.class, String.class, String.class, String.class
	};	
	
	/**
	 * Returns query values while refreshing printCriteria with readable dates and, if a client is
	 * chosen, its name.
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		result.put(Constants.START_KEY, startDate);
		result.put(Constants.STOP_KEY, stopDate);
		
		printCriteria.put(LangRoAll.start, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(startDate));
		printCriteria.put(LangRoAll.stop, Formatters.DATE_AND_TIME_AND_SECONDS_HUMAN_FORMAT.format(stopDate));
		if (ComboUtils.anythingButAllSelected(clienti)) {
			Client cat = (Client)clienti.getSelectedItem();
			// The client id goes under the key "user" for the query, while its display name goes
			// under the client label for printing.
			result.put("user", cat.getId());
			printCriteria.put(LangRoAll.client, cat.toString());
		} else {
			// Dropping the key keeps a client filter from a previous run out of printed headers.
			printCriteria.remove(LangRoAll.client);
		}
		return result;
	}

	public void printReport() {
		PrintLogic.getInstance().printReport(this, pdfReportInterface, null, data);
	}

	public void printPreview() {
		String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, pdfReportInterface);
		PrintLogic.getInstance().printPreview(pdfFile);
	}

	public Vector getResult(Hashtable criteria) {
		return	PontajLogic.getInstance().getClientsRaportPontaj(criteria);
	}

	public void writeExcel(File reportFile) {
		try {
			// Writes four text cells per row; a failure on one cell skips the rest of that row and
			// is only logged.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {		
				public void processLine(Object o, WritableSheet sheet, int row) {
					Label label;
					RaportPontajEntry entry = (RaportPontajEntry)o;
					try {
						label = new Label(0, row, entry.getUser());
						sheet.addCell(label);
						
						label = new Label(1, row, entry.getStart());
						sheet.addCell(label);
	
						label = new Label(2, row, entry.getStop());
						sheet.addCell(label);
						
						label = new Label(3, row, entry.getDetalii());
						sheet.addCell(label);
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}
	
				public String[] getColumns() {
					return IntrariClienti.columns;
				}
	
				public String getSheetName() {
					return getName();								
				}
	
				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}
	
				// Intentionally empty: the sheet gets no totals row.
				public void buildTotal(WritableSheet sheet, int row, int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}		
	}
	public String getName() {
		return "Intrari clienti";
	}

	public AbstractTM buildTableModel() {
		AbstractTM model = new AbstractTM(columns, types, new TmInterface() {

			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				RaportPontajEntry se = (RaportPontajEntry)data.elementAt(rowIndex);
				// A null row element yields empty cells rather than an exception.
				if (se == null) {
					return null;
				}
				switch (columnIndex) {
					case 0:return se.getUser();
					case 1:return se.getStart();
					case 2:return se.getStop();
					case 3:return se.getDetalii();
				}
				return null;
			}
		});
		return model;
	}

	public Comparator getComparatorForColumn(int columnIndex) {
		return null;
	}

	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		// With no fill and a west anchor, the label keeps its natural size at the left edge.
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0,0,0,0);
		c.gridx = 0;
		c.gridy = 0;

		total = new JMultilineLabel();
		total.setText("Total :");
		result.add(total, c);
		
		return result;
	}

	public JPanel buildCustomParamsPanel() {
		JPanel categPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0,0,0,0);
		c.gridx = 0;
		c.gridy = 0;
		
		categPanel.add(new JLabel(LangRoAll.client), c);
		c.gridx++;
		clienti = new JComboBox();
		// The prototype value fixes the combo width to that of a 33-character string, so long
		// client names do not resize the panel.
		clienti.setPrototypeDisplayValue("111111111111111111111111111111111");
		categPanel.add(clienti, c);
		
		return categPanel;
	}

	public void refreshTotalPanel() {
		// For example, 3 counted rows give the text "Total intrari : 3".
		String newLabel = "Total intrari : " + getNrIntrari();
		total.setText(newLabel);
	}
	
	/**
	 * Counts only rows whose isCounted flag is set; five rows with three flagged give 3. The local
	 * total hides the label field of the same name.
	 */
	private int getNrIntrari() {
		int total = 0;
		for (int i = 0; i < data.size(); i++) {
			RaportPontajEntry re = (RaportPontajEntry)data.elementAt(i);
			if(re.isCounted()) {
				total++;
			}	
		}
		return total;
	}

	/**
	 * Replaces the combo items with the full sorted client list.
	 */
	private void refreshClienti() {
		ComboUtils.replaceItemsForCombo(clienti, ClientLogic.getInstance().getAllClientsSorted());
	}
	
	public void doStuff() {
		refreshClienti();
		
		// Both listeners end in the same refresh, so a change reported through either one rebuilds
		// the whole combo.
		ClientLogic.getInstance().addListener(new EventListener() {

			public String getName() {
				return "IntrariClienti_persFizice";
			}

			public void dataChanged() {
				refreshClienti();
			}
			
		}, 41);

		ClientLogic.getInstance().addListener(new EventListener() {

			public String getName() {
				return "IntrariClienti_persJuridice";
			}

			public void dataChanged() {
				refreshClienti();
			}
			
		}, 42);

		pdfReportInterface = new ReportInterface() {

			public int getColumnCount() {
				return columns.length;
			}

			// PDF widths 2, 2, 2 and 3, so the details column gets three of nine parts; unknown
			// indexes get 1.
			public int getColumnSize(int column) {
				switch (column) {
					case 0: return 2;
					case 1: return 2;
					case 2: return 2;
					case 3: return 3;		
				}				
				return 1;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			// The PDF has no totals; the counted-entries figure appears only on screen.
			public String getTotal(int column) {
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
				RaportPontajEntry ie = (RaportPontajEntry)row;
				if (ie == null) {
					return null;
				}
				switch (column) {
					case 0:return ie.getUser();
					case 1:return ie.getStart();
					case 2:return ie.getStop();
					case 3:return ie.getDetalii();
				}
				return null;
			}};
			
			// Captured for use as the owner of the confirmation dialog inside the nested
			// listeners.
			final Component parent = this;
			
					table.addMouseListener(new MouseListener() {

						public void mouseClicked(MouseEvent e) {						
						}

						public void mouseEntered(MouseEvent e) {						
						}

						public void mouseExited(MouseEvent e) {						
						}

						// The popup opens on a press of any mouse button over a row, not only on a
						// popup trigger.
						public void mousePressed(MouseEvent e) {
							JTable t = (JTable)e.getSource();
							Point p = e.getPoint();
							int selRow = t.rowAtPoint(p);
							// rowAtPoint returns -1 for a press below the last row, where there is
							// nothing to delete.
							if (selRow == -1) {
								return;
							}

							JPopupMenu popup = new JPopupMenu();
							JMenuItem delete = new JMenuItem(LangRoAll.sterge);
							popup.add(delete);
							popup.setInvoker(table);
							
							// The entry is captured at press time, so the delete action acts on
							// that record even if the table changes before the menu item is
							// clicked.
							final RaportPontajEntry rpe = (RaportPontajEntry)tm.getObjectAt(selRow);
							
							delete.addActionListener(new ActionListener(){
								public void actionPerformed(ActionEvent e) {
									// After confirmation the record is deleted by id, the deletion
									// is logged for the logged-in user with client, start and
									// details joined by underscores, and raport() reruns the
									// report so the row disappears; the popup is hidden whether or
									// not the user confirms.
									if (DialogUtils.confirmDialog(parent, "Doriti sa stergeti aceasta intrare", LangRoAll.confirmare)) {
										PontajLogic.getInstance().deletePontajEntry(rpe.getId());
										UsersLogic.getInstance().addUserLogCommit(AdministrationPanel.loggedUser.getId(), "Sters intrare: " 
												+ rpe.getUser() + "_" + rpe.getStart() + "_" + rpe.getDetalii());
										raport();
									}
									popup.setVisible(false);
								}
							});
							popup.show(e.getComponent(), e.getX(), e.getY());												
						}

						public void mouseReleased(MouseEvent e) {							
						}});

	}

	/**
	 * Empty body: nothing is released here.
	 */
	public void cleanup() {
	}		



}
