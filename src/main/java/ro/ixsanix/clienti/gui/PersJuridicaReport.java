/*
 * Shows legal-entity partners from the partner groups picked in a checkbox list, lets the user
 * mark rows, and exports contact data for the marked rows. buildCustomParamsPanel must run before
 * buildCriteria, because it creates the group list that buildCriteria reads; the criteria go to
 * getResult, and the matching rows fill the inherited data vector behind the table model. Marking
 * a row sets a flag on its entry and keeps that entry's client object in selectedItems, and every
 * contact export reads selectedItems rather than the table. The Excel export also writes the group
 * labels that buildCriteria stored in criteriaLabels.
 */
package ro.ixsanix.clienti.gui;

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

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.clienti.PersJuridicaViewEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class PersJuridicaReport extends AbstractReportPanel {

	/**
	 * Maps each criterion key to readable text for the Excel export; buildCriteria fills it on
	 * every search, so it holds the labels of the last search.
	 */
	private Hashtable criteriaLabels = new Hashtable();
	private MultiboxList groupList;
	private JButton clearSelectionButton;
	private JButton invertSelectionButton;
	private JButton collectContactButton;
	private JLabel totalCountLabel;
	JLabel selectedCountLabel;
	private static final String[] columnNames = new String[] { "Nr",
			"Alias", "Societate",
			"Oras", "CUI", "Probleme" };
	/**
	 * Client objects of the marked rows, not the view entries; the count label and all four
	 * contact exports read it.
	 */
	Vector selectedItems = new Vector();
	/**
	 * Set through setAction; the edit item of the row popup calls it, so a right-click edit before
	 * setAction fails with a null pointer.
	 */
	DoubleClicked doubleClickAction;
	
	/**
	 * Each column comparator casts both arguments to PersJuridicaViewEntry and compares one text
	 * field without regard to case, so every sorted row must be such an entry.
	 */
	private static Comparator aliasComparator = new Comparator() {
		public final int compare(Object first, Object second) {
			PersJuridicaViewEntry one = (PersJuridicaViewEntry)first;
			PersJuridicaViewEntry two = (PersJuridicaViewEntry)second;
			return one.getAlias().compareToIgnoreCase(two.getAlias());
		}
	};
	private static Comparator societateComparator = new Comparator() {
		public final int compare(Object first, Object second) {
			PersJuridicaViewEntry one = (PersJuridicaViewEntry)first;
			PersJuridicaViewEntry two = (PersJuridicaViewEntry)second;
			return one.getSocietate().compareToIgnoreCase(two.getSocietate());
		}
	};
	private static Comparator orasComparator = new Comparator() {
		public final int compare(Object first, Object second) {
			PersJuridicaViewEntry one = (PersJuridicaViewEntry)first;
			PersJuridicaViewEntry two = (PersJuridicaViewEntry)second;
			return one.getOras().compareToIgnoreCase(two.getOras());
		}
	};
	private static Comparator cuiComparator = new Comparator() {
		public final int compare(Object first, Object second) {
			PersJuridicaViewEntry one = (PersJuridicaViewEntry)first;
			PersJuridicaViewEntry two = (PersJuridicaViewEntry)second;
			return one.getCui().compareToIgnoreCase(two.getCui());
		}
	};
	/**
	 * Orders by the alert level the client logic gives each entry, lowest first; the difference of
	 * the two levels is the result, so for levels 3 and 1 it returns 2 and the first entry sorts
	 * after the second.
	 */
	private static Comparator alertComparator = new Comparator() {
		public final int compare(Object first, Object second) {
			PersJuridicaViewEntry one = (PersJuridicaViewEntry)first;
			PersJuridicaViewEntry two = (PersJuridicaViewEntry)second;
			return ClientLogic.getInstance().getDateContactPJWarningImpl().getAlertLevel(one) - ClientLogic.getInstance().getDateContactPJWarningImpl().getAlertLevel(two);
		}
	};
	
	/**
	 * Joins the ids and the labels of the checked groups with commas, so groups 4 and 7 give
	 * "4,7"; with nothing checked both strings are empty.
	 */
	public Hashtable buildCriteria(Date startDate, Date endDate) {
		Hashtable result = new Hashtable();
		String idValues = "";
		String labelValues = "";
		Vector selected = groupList.getSelectedItems();
		for (int i = 0; i < selected.size(); i++) {
			PartenerGroup group = (PartenerGroup) selected.elementAt(i);
			idValues += group.getId();
			labelValues += group.getLabel();
			if (i < selected.size() - 1) {
				idValues += ",";
				labelValues += ",";
			}
		}
		// Only the id string goes to the search, while the matching label string is kept in
		// criteriaLabels for the Excel header.
		result.put("Grupuri", idValues);
		criteriaLabels.put("Grupuri", labelValues);
		return result;
	}

	public JPanel buildCustomParamsPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridx = 0;

		// The label column gets weight 0 so that any extra width goes to the group list in the
		// next cell.
		gridBagConstraints.weightx = 0.0;
		result.add(new JLabel(LangRoAll.grup),
				gridBagConstraints);

		gridBagConstraints.gridx++;
		gridBagConstraints.weightx = 1.0;
		Vector list = ClientLogic.getInstance()
				.getParteneriGroups();
		// Builds the checkbox list from every partner group the client logic returns;
		// buildCriteria reads this same list.
		groupList = new MultiboxList(list, 10);
		groupList.setSelectedItems(list, false);
		result.add(groupList, gridBagConstraints);
		return result;
	}
	
	/**
	 * Builds a read-only model whose rows are PersJuridicaViewEntry objects; the model is also
	 * stored in the inherited tm field that the selection handlers use to redraw the table.
	 */
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(columnNames, Utils
				.getStringClass(columnNames.length), new TmInterface() {
			// Left empty on purpose, since isCellEditable refuses every edit.
			public final void setValueAt(Object newValue, int row,
					int col, Vector data) {
			}

			public final boolean isCellEditable(int row, int col) {
				return false;
			}

			public final Object getValueAt(int row, int col,
					Vector data) {
				PersJuridicaViewEntry entry = (PersJuridicaViewEntry) data
						.elementAt(row);
				switch (col) {
				case 0:
					// The first column is computed from the row position, so after a sort it still
					// counts 1, 2, 3 from the top.
					return "" + (row + 1);
				case 1:
					return entry.getAlias();
				case 2:
					return entry.getSocietate();
				case 3:
					return entry.getOras();
				case 4:
					return entry.getCui();
				}
				// Any column without a case, including the last one, shows no value.
				return null;
			}

		});
		return tm;
	}

	/**
	 * Builds the bar under the table with the row and selection counts and the buttons that act on
	 * the marked rows.
	 */
	public JPanel buildTotalPanel() {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0.1;
		c.weighty = 0.1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		c.gridx = 0;
		result.add(new JLabel("Nr linii"), c);
		c.gridx++;
		totalCountLabel = new JLabel("");
		result.add(totalCountLabel, c);
		c.gridx++;
		result.add(new JLabel("Selectate"), c);
		c.gridx++;
		selectedCountLabel = new JLabel("");
		result.add(selectedCountLabel, c);
		c.weightx = 1;
		c.gridx++;
		invertSelectionButton = new JButton("Invert selection");
		invertSelectionButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				// After the toggle, size counts the entries left marked; for 10 rows with 3 marked
				// it ends at 7.
				int size = 0;
				for (int i = 0; i < data.size(); i++) {
					PersJuridicaViewEntry entry = (PersJuridicaViewEntry)
						data.elementAt(i);
					if (entry.isSelected()) {
						entry.setSelected(false);
						selectedItems.remove(entry.getClientObject());
					} else {
						selectedItems.add(entry.getClientObject());
						entry.setSelected(true);
					}
					if (entry.isSelected()) {
						size++;
					}
				}
				selectedCountLabel.setText("" + size);
				tm.fireTableDataChanged();
			}
		});
		result.add(invertSelectionButton, c);
		c.gridx++;
		collectContactButton = new JButton("Colecteaza date contact");
		// The export menu is built again on every press and shown where the mouse was pressed on
		// the button.
		collectContactButton.addMouseListener(new MouseAdapter() {
			public final void mousePressed(MouseEvent e) {
				final JPopupMenu menu = new JPopupMenu();
				JMenuItem excelContactItem = new JMenuItem("Excel date contact");
				menu.add(excelContactItem);
				JMenuItem emailItem = new JMenuItem("Exporta adrese email");
				menu.add(emailItem);
				JMenuItem mobilItem = new JMenuItem("Exporta numere de mobil");
				menu.add(mobilItem);
				JMenuItem faxItem = new JMenuItem("Exporta numere fax");
				menu.add(faxItem);

				excelContactItem.addActionListener(new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						// A cancelled dialog gives null, and then nothing is written, but the menu
						// is still hidden.
						String excelFile = FileDialog.getSaveDialogLocation(
								PersJuridicaReport.this, LangRoAll.alegetiFisierulDestinatie,
								"xls");
						if (excelFile != null) {
							File f = new File(excelFile);
							// Exports the client objects in selectedItems, so rows that are shown
							// but not marked are left out.
							ClientLogic.getInstance().excelDateContactPersJuridice(f, 
									selectedItems);
							DialogUtils.okDialog(PersJuridicaReport.this, 
									"Export efectuat", LangRoAll.succes);
						}
						menu.setVisible(false);
					}
				});
				// The e-mail, mobile and fax items work like the Excel item, but write to a text
				// file chosen by name.
				emailItem.addActionListener(new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						String filename = FileDialog.getSaveDialogLocation(
								PersJuridicaReport.this, LangRoAll.alegetiFisierulDestinatie,
								"txt");
						if (filename != null) {
							ClientLogic.getInstance().collectEmailAddresses(filename, 
									selectedItems);
							DialogUtils.okDialog(PersJuridicaReport.this, 
									"Export efectuat", LangRoAll.succes);
						}
						menu.setVisible(false);
					}
				});
				mobilItem.addActionListener(new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						String filename = FileDialog.getSaveDialogLocation(
								PersJuridicaReport.this, LangRoAll.alegetiFisierulDestinatie,
								"txt");
						if (filename != null) {
							ClientLogic.getInstance().collectMobil(filename, 
									selectedItems);
							DialogUtils.okDialog(PersJuridicaReport.this, 
									"Export efectuat", LangRoAll.succes);
						}
						menu.setVisible(false);
					}
				});
				faxItem.addActionListener(new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						String filename = FileDialog.getSaveDialogLocation(
								PersJuridicaReport.this, LangRoAll.alegetiFisierulDestinatie,
								"txt");
						if (filename != null) {
							ClientLogic.getInstance().collectFax(filename, 
									selectedItems);
							DialogUtils.okDialog(PersJuridicaReport.this, 
									"Export efectuat", LangRoAll.succes);
						}
						menu.setVisible(false);
					}
				});
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		result.add(collectContactButton, c);
		c.gridx++;
		clearSelectionButton = new JButton("Sterge selectia");
		// Clears both the list and the flag on each shown entry, so the table, the list and the
		// count agree again.
		clearSelectionButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				selectedItems.clear();
				selectedCountLabel.setText("0");
				for (int i = 0; i < data.size(); i++) {
					PersJuridicaViewEntry entry = (PersJuridicaViewEntry) data
							.elementAt(i);
					entry.setSelected(false);
				}
				tm.fireTableDataChanged();
			}
		});
		result.add(clearSelectionButton, c);
		return result;
	}

	public String getName() {
		return "Persoane juridice";
	}

	/**
	 * Runs the search with the criteria map from buildCriteria; its only key is "Grupuri".
	 */
	public Vector getResult(Hashtable criteria) {
		return ClientLogic.getInstance().getPersJuridiceViewEntry(criteria);
	}

	/**
	 * No date range is offered for this report.
	 */
	public DateSelectorInterface getDateSelector() {
		return null;
	}

	public void setAction(DoubleClicked source) {
		this.doubleClickAction = source;
	}
	
	/**
	 * Printing and print preview are not offered; both only show an error dialog that points to
	 * the Excel export.
	 */
	public void printPreview() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, 
				"Functie indisponibila. Incercat Excel", LangRoAll.nuPotContinua);
	}
	public void printReport() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, 
				"Functie indisponibila. Incercat Excel", LangRoAll.nuPotContinua);
	}

	/**
	 * Empties selectedItems and sets the count to zero, and shows the size of the data vector as
	 * the total.
	 */
	public void refreshTotalPanel() {
		selectedItems.clear();
		selectedCountLabel.setText("0");
		totalCountLabel.setText("" + data.size());
	}

	/**
	 * Writes every row of the data vector, marked or not, and passes criteriaLabels so the export
	 * can show the chosen groups.
	 */
	public void writeExcel(File excelFile) {
		try {
			ExcelUtils.writeExcel(excelFile, data, new ExcelProcessor() {
				public final String[] getColumns() {
					return columnNames;
				}
				public final String getSheetName() {
					return getName();
				}
				// Adds no extra header rows, so it reports zero rows used.
				public final int buildHeader(WritableSheet sheet, 
						int startRow) {
					return 0;
				}
				public final void processLine(Object obj, 
						WritableSheet sheet, int row) {
					PersJuridicaViewEntry entry = (PersJuridicaViewEntry)obj;
					try {
						// The number cell takes the sheet row index it is given, not the table
						// position shown in the first column.
						sheet.addCell(new jxl.write.Number(0, row, row));
						sheet.addCell(new Label(1, row, entry.getAlias()));
						sheet.addCell(new Label(2, row, entry.getSocietate()));
						sheet.addCell(new Label(3, row, entry.getOras()));
						sheet.addCell(new Label(4, row, entry.getCui()));
						// The last column comes from the client object's problem text rather than
						// from the table model, which shows nothing in that column.
						sheet.addCell(new Label(5, row, entry.getClientObject().getProblems()));
					} catch (RowsExceededException e) {
						Logger.logException(this, e);
					} catch (WriteException e) {
						Logger.logException(this, e);
					}
				}
				public final void buildTotal(WritableSheet sheet,
						int startRow, int endRow, int numberCol) {
				}
			}, criteriaLabels);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	public void doStuff() {
		Enumeration columns = table.getColumnModel().getColumns();
		while (columns.hasMoreElements()) {
			columns.nextElement();
		}
		// Single selection keeps the table's own highlight to one row; marking many rows goes
		// through the entry flags instead.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
				// Presses outside any row give -1 and are ignored.
				int row = ((JTable)e.getSource()).rowAtPoint(e.getPoint());
				if(row == -1)
					return;
				final PersJuridicaViewEntry obj=(PersJuridicaViewEntry)tm.getObjectAt(row);
				int modifiers=e.getModifiers();
				// left click toggles the row selection, any other button opens the menu
				if ((modifiers & InputEvent.BUTTON1_MASK)>0) {
					// The client object goes in or out of selectedItems before the flag flips, so
					// the list and the flag change together.
					if (obj.isSelected() == false)
						selectedItems.add(obj.getClientObject());
					else 
						selectedItems.remove(obj.getClientObject());
					obj.setSelected(!obj.isSelected());
					// Only this row is redrawn, and the count comes from the list size, not from a
					// count of the rows.
					tm.fireTableRowsUpdated(row,row);
					selectedCountLabel.setText(selectedItems.size() + "");
					return;
				}
				final JPopupMenu menu=new JPopupMenu();
				JMenuItem editItem=new JMenuItem(LangRoAll.modifica);
				menu.add(editItem);
				// The invoker is set to the table so the popup belongs to it even though it is
				// shown at the cell under the mouse.
				menu.setInvoker(table);
				editItem.addActionListener(new ActionListener() {
					public final void actionPerformed(ActionEvent e) {
						menu.setVisible(false);
						doubleClickAction.doubleClicked(obj);
					}
				});
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
			public void mouseReleased(MouseEvent e) {
			}});
	}
	
	/**
	 * Column 0 has no comparator, and column 5 sorts by alert level although its cells are blank.
	 */
	public Comparator getComparatorForColumn(int col) {
		switch (col) {
		case 1:
			return aliasComparator;
		case 2:
			return societateComparator;
		case 3:
			return orasComparator;
		case 4:
			return cuiComparator;
		case 5:
			return alertComparator;
		default:
			return null;
		}
	}
}
