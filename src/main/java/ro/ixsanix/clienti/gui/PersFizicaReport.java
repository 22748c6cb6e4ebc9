/*
 * Shows a filterable, read-only table of individual persons and lets the user mark rows, then
 * export contact data, queue SMS messages or open a row for editing. buildCriteria copies the CNP,
 * name and address filters into a fresh table and mirrors them in the criteria field; getResult
 * turns such a table into a ClientLogic query, and writeExcel passes the mirrored copy on with the
 * exported rows. Left clicks and the selection buttons flip each entry's selected flag and keep
 * selectedEntries, which holds client objects, in step with those flags; every export and the SMS
 * sender read only that vector. buildCustomParamsPanel must run before buildCriteria and
 * buildTotalPanel before refreshTotalPanel or any click, since the fields and labels they use are
 * created there.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.PersFizicaViewEntry;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.sms.AndroidSmsSender;
import ro.ixsanix.utils.sms.SmsBean;

public class PersFizicaReport extends AbstractReportPanel {
	private DoubleClicked action;
	/**
	 * Column order matches the getValueAt switch, the cell indices in processLine and the types
	 * from buildTypes.
	 */
	private static final String[] columnNames = { "Nume", "Prenume", "Adresa", "Act identitate" };
	private JLabel totalCountLabel;
	JLabel selectedCountLabel;
	ClientiPanel clientsPanel;
	private JTextField nameField;
	private JTextField addressField;
	private JTextField cnpField;
	/**
	 * Filters from the most recent buildCriteria call, handed to ExcelUtils.writeExcel along with
	 * the rows.
	 */
	private Hashtable criteria = new Hashtable();
	private JButton clearSelectionButton;
	private JButton invertSelectionButton;
	private JButton contactDataButton;
	/**
	 * Holds each marked row's client object (getClientObject), not the view entry; the export
	 * actions and SMS read from here.
	 */
	Vector selectedEntries = new Vector();
	private PersFiziceCellRenderer cellRenderer;

	/**
	 * Each field whose text passes Validators.correctString goes into both the returned table and
	 * the criteria field; a failing field is removed from criteria so a cleared filter does not
	 * linger. Example: CNP blank and name "Pop" gives {Nume=Pop} and drops CNP. The dates are not
	 * read.
	 */
	public Hashtable buildCriteria(Date dataStart, Date dataStop) {
		Hashtable result = new Hashtable();
		String fnk;
		fnk = cnpField.getText();
		if (Validators.correctString(fnk)) {
			result.put("CNP", fnk);
			criteria.put("CNP", fnk);
		}
		else
			criteria.remove("CNP");

		fnk = nameField.getText();
		if (Validators.correctString(fnk)) {
			result.put("Nume", fnk);
			criteria.put("Nume", fnk);
		}
		else
			criteria.remove("Nume");

		fnk = addressField.getText();
		if (Validators.correctString(fnk)) {
			result.put("Adresa", fnk);
			criteria.put("Adresa", fnk);
		}
		else
			criteria.remove("Adresa");
		return result;
	}

	/**
	 * Builds three label and field rows; labels get weightx 0 so extra width goes to the text
	 * fields.
	 */
	public JPanel buildCustomParamsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(2, 2, 2, 2);
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;

		cons.gridy = 0;
		cons.gridx = 0;
		cons.weightx = 0;
		panel.add(new JLabel("CNP"), cons);
		cons.gridx++;
		cons.weightx = 1;
		cnpField = new JTextField(20);
		panel.add(cnpField, cons);

		cons.gridy++;
		cons.gridx = 0;
		cons.weightx = 0;
		panel.add(new JLabel("Nume"), cons);
		cons.gridx++;
		cons.weightx = 1;
		nameField = new JTextField(20);
		panel.add(nameField, cons);

		cons.gridy++;
		cons.gridx = 0;
		cons.weightx = 0;
		panel.add(new JLabel("Adresa"), cons);
		cons.gridx++;
		cons.weightx = 1;
		addressField = new JTextField(20);
		panel.add(addressField, cons);

		return panel;
	}

	/**
	 * One String type per entry of columnNames, in the same order.
	 */
	public Class[] buildTypes() {
		return new Class[] { String.class, String.class, String.class, String.class };
	}

	/**
	 * setValueAt does nothing and isCellEditable is always false, so the model is read-only;
	 * getValueAt casts the row to PersFizicaViewEntry and returns null for any column past 3.
	 */
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(columnNames, buildTypes(), new TmInterface() {
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {

			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				PersFizicaViewEntry entry = (PersFizicaViewEntry) data.elementAt(rowIndex);
				switch (columnIndex) {
				case 0:
					return entry.getNume();
				case 1:
					return entry.getPrenuma();
				case 2:
					return entry.getAdresa();
				case 3:
					return entry.getAct();
				}
				return null;
			}
		});
		return tm;
	}

	/**
	 * Creates the count labels that refreshTotalPanel and the table click handler write to, plus
	 * the invert, contact-data and clear buttons.
	 */
	public JPanel buildTotalPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.insets = new Insets(2, 2, 2, 2);
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.weightx = 0.1;
		cons.weighty = 0.1;
		cons.anchor = GridBagConstraints.CENTER;
		cons.fill = GridBagConstraints.HORIZONTAL;

		cons.gridy = 0;
		cons.gridx = 0;
		panel.add(new JLabel("Nr linii"), cons);
		cons.gridx++;
		totalCountLabel = new JLabel("");
		panel.add(totalCountLabel, cons);
		cons.gridx++;
		panel.add(new JLabel("Selectate"), cons);
		cons.gridx++;
		selectedCountLabel = new JLabel("");
		panel.add(selectedCountLabel, cons);
		cons.weightx = 1;
		cons.gridx++;
		invertSelectionButton = new JButton("Invert selection");
		invertSelectionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Flips every row in data and mirrors each flip into selectedEntries; the label is
				// recomputed from the flags, so 5 rows with 2 marked give 3.
				int selected = 0;
				for (int i = 0; i < data.size(); i++) {
					PersFizicaViewEntry entry = (PersFizicaViewEntry) data.elementAt(i);
					if (entry.isSelected()) {
						entry.setSelected(false);
						selectedEntries.remove(entry.getClientObject());
					}
					else {
						selectedEntries.add(entry.getClientObject());
						entry.setSelected(true);
					}
					if (entry.isSelected())
						selected++;
				}
				selectedCountLabel.setText("" + selected);
				tm.fireTableDataChanged();
			}
		});
		panel.add(invertSelectionButton, cons);
		cons.gridx++;
		contactDataButton = new JButton("Colecteaza date contact");
		contactDataButton.addMouseListener(new MouseAdapter() {

			// The menu and its listeners are rebuilt on each press and shown at the press point on
			// the button.
			public void mousePressed(MouseEvent e) {
				final JPopupMenu popUp = new JPopupMenu();
				JMenuItem excel = new JMenuItem("Excel date contact");
				popUp.add(excel);
				JMenuItem emailAddr = new JMenuItem("Exporta adrese email");
				popUp.add(emailAddr);
				JMenuItem mobil = new JMenuItem("Exporta numere de mobil");
				popUp.add(mobil);
				JMenuItem fax = new JMenuItem("Exporta numere fax");
				popUp.add(fax);
				JMenuItem sms = new JMenuItem("Trimite SMS");
				popUp.add(sms);

				excel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// FIXME duplicate code
						String loc = FileDialog.getSaveDialogLocation(PersFizicaReport.this, LangRoAll.alegetiFisierulDestinatie, "xls");
						// A null location means the save dialog was cancelled; nothing is written,
						// and the menu is hidden either way.
						if (loc != null) {
							File file = new File(loc);
							ClientLogic.getInstance().excelDateContactPersFizice(file, selectedEntries);
							DialogUtils.okDialog(PersFizicaReport.this, "Export efectuat", LangRoAll.succes);
						}
						popUp.setVisible(false);
					}
				});

				emailAddr.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// FIXME duplicate code
						String loc = FileDialog.getSaveDialogLocation(PersFizicaReport.this, LangRoAll.alegetiFisierulDestinatie, "txt");
						if (loc != null) {
							ClientLogic.getInstance().collectEmailAddresses(loc, selectedEntries);
							DialogUtils.okDialog(PersFizicaReport.this, "Export efectuat", LangRoAll.succes);
						}
						popUp.setVisible(false);
					}
				});

				mobil.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String loc = FileDialog.getSaveDialogLocation(PersFizicaReport.this, LangRoAll.alegetiFisierulDestinatie, "txt");
						if (loc != null) {
							ClientLogic.getInstance().collectMobil(loc, selectedEntries);
							DialogUtils.okDialog(PersFizicaReport.this, "Export efectuat", LangRoAll.succes);
						}
						popUp.setVisible(false);
					}
				});

				fax.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String loc = FileDialog.getSaveDialogLocation(PersFizicaReport.this, LangRoAll.alegetiFisierulDestinatie, "txt");
						if (loc != null) {
							ClientLogic.getInstance().collectFax(loc, selectedEntries);
							DialogUtils.okDialog(PersFizicaReport.this, "Export efectuat", LangRoAll.succes);
						}
						popUp.setVisible(false);
					}
				});

				sms.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Stops with an error dialog when no row is marked, before asking for
						// text.
						if (selectedEntries.size() <= 0) {
							DialogUtils.errorDialog(PersFizicaReport.this, "Nu ati selectat nimic", LangRoAll.nuPotContinua);
							return;
						}
						String txt = DialogUtils.inputDialog(PersFizicaReport.this, "Textul mesajului", "Textul mesajului");
						// Passes null in place of a file location and uses the returned Vector as
						// the list of destination numbers.
						Vector numbers = ClientLogic.getInstance().collectMobil(null, selectedEntries);
						// The count shown is the number of collected numbers, not of marked
						// clients; only after confirmation is one SmsBean per number queued with
						// AndroidSmsSender.
						if (DialogUtils.confirmDialog(PersFizicaReport.this, "Doriti sa trimiteti mesajul \"" + txt + "\" la " + numbers.size() + " numere ", LangRoAll.confirmare)) {
							for (Iterator iter = numbers.iterator(); iter.hasNext();) {
								String mob = (String) iter.next();
								SmsBean bean = new SmsBean();
								bean.setMessage(txt);
								bean.setDestination(mob);
								AndroidSmsSender.getInstance().addSms(bean);
							}
						}
					}
				});
				popUp.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		panel.add(contactDataButton, cons);
		cons.gridx++;
		clearSelectionButton = new JButton("Sterge selectia");
		clearSelectionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Empties the set and clears the flag on every row in data, then repaints the
				// whole table.
				selectedEntries.clear();
				selectedCountLabel.setText("0");
				for (int i = 0; i < data.size(); i++) {
					PersFizicaViewEntry entry = (PersFizicaViewEntry) data.elementAt(i);
					entry.setSelected(false);
				}
				tm.fireTableDataChanged();
			}
		});
		panel.add(clearSelectionButton, cons);

		return panel;
	}

	public String getName() {
		return "Persoane fizice";
	}

	/**
	 * Keys absent from the table reach getPersFiziceViewEntry as null.
	 */
	public Vector getResult(Hashtable criteria) {
		String nume = (String) criteria.get("Nume");
		String adresa = (String) criteria.get("Adresa");
		String cnp = (String) criteria.get("CNP");
		return ClientLogic.getInstance().getPersFiziceViewEntry(nume, adresa, cnp);
	}

	public void printPreview() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila.", LangRoAll.nuPotContinua);
	}

	public void printReport() {
		DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila.", LangRoAll.nuPotContinua);
	}

	/**
	 * Resets the marked set and its label and shows the number of rows in data.
	 */
	public void refreshTotalPanel() {
		selectedEntries.clear();
		selectedCountLabel.setText("0");
		totalCountLabel.setText("" + data.size());
	}

	/**
	 * Writes each row of data through the processor below, together with the filters in criteria;
	 * file-level write and I/O errors are logged, not rethrown.
	 */
	public void writeExcel(File file) {
		try {
			ExcelUtils.writeExcel(file, data, new ExcelProcessor() {

				public void processLine(Object obj, WritableSheet sheet, int row) {
					PersFizicaViewEntry entry = (PersFizicaViewEntry) obj;
					try {
						// Four text cells at columns 0 to 3, in columnNames order; a cell error is
						// logged inside processLine, so the remaining rows are still processed.
						sheet.addCell(new Label(0, row, entry.getNume()));
						sheet.addCell(new Label(1, row, entry.getPrenuma()));
						sheet.addCell(new Label(2, row, entry.getAdresa()));
						sheet.addCell(new Label(3, row, entry.getAct()));
					}
					catch (RowsExceededException e) {
						Logger.logException(this, e);
					}
					catch (WriteException e) {
						Logger.logException(this, e);
					}
				}

				public String[] getColumns() {
					return columnNames;
				}

				public int buildHeader(WritableSheet sheet, int row) {
					// No extra header rows are written, and buildTotal adds no total line.
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row, int first, int last) {

				}

				public String getSheetName() {
					return PersFizicaReport.this.getName();
				}
			}, criteria);
		}
		catch (WriteException e) {
			Logger.logException(PersFizicaReport.this, e);
		}
		catch (IOException e) {
			Logger.logException(PersFizicaReport.this, e);
		}
	}

	public void doStuff() {
		// One renderer built on tm is shared by every column; tm and table must already exist when
		// this runs.
		cellRenderer = new PersFiziceCellRenderer(this.tm);
		Enumeration klu = table.getColumnModel().getColumns();
		while (klu.hasMoreElements()) {
			TableColumn element = (TableColumn) klu.nextElement();
			element.setCellRenderer(cellRenderer);
		}
		// Marking rows relies on the entries' selected flags, not on the JTable selection.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

			public void mouseExited(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

				JTable target = (JTable) e.getSource();
				int row = target.rowAtPoint(e.getPoint());
				// rowAtPoint returns -1 for a press below the last row; nothing happens then.
				if (row == -1)
					return;
				final PersFizicaViewEntry objectAt = (PersFizicaViewEntry) tm.getObjectAt(row);
				int mod = e.getModifiers();
				// left click toggles the row selection, any other button opens the popup menu
				if ((mod & MouseEvent.BUTTON1_MASK) > 0) {
					// The set's size after the add or remove becomes the label text, so the count
					// follows each click.
					if (objectAt.isSelected() == false) {
						selectedEntries.add(objectAt.getClientObject());
						selectedCountLabel.setText("" + selectedEntries.size());
					}
					else {
						selectedEntries.remove(objectAt.getClientObject());
						selectedCountLabel.setText("" + selectedEntries.size());
					}
					objectAt.setSelected(!objectAt.isSelected());
					// Only the clicked row is repainted.
					tm.fireTableRowsUpdated(row, row);
					return;
				}
				// Any press without button 1 builds a one-item menu, labelled LangRoAll.modifica,
				// bound to the pressed entry.
				final JPopupMenu popUp = new JPopupMenu();
				JMenuItem delete = new JMenuItem(LangRoAll.modifica);
				popUp.add(delete);
				popUp.setInvoker(table);
				delete.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Needs setMain to have run first; clientsPanel is only assigned there.
						// main and action are both optional; when both are set, both get the
						// entry.
						if (clientsPanel != null) {
							clientsPanel.editPersFizica(objectAt);
						}
						if (action != null) {
							action.doubleClicked(objectAt);
						}
						popUp.setVisible(false);
					}
				});

				popUp.show(e.getComponent(), e.getX(), e.getY());
			}

			public void mouseReleased(MouseEvent e) {
			}

		});

	}

	/**
	 * Returns null for every column.
	 */
	public Comparator getComparatorForColumn(int column) {
		return null;
	}

	/**
	 * Always null.
	 */
	public DateSelectorInterface getDateSelector() {
		return null;
	}

	/**
	 * Stores the panel that the table's popup item hands the pressed entry to.
	 */
	public void setMain(ClientiPanel mf) {
		clientsPanel = mf;
	}

	/**
	 * Stores the callback that the popup item also calls with the pressed entry.
	 */
	public void setAction(DoubleClicked action) {
		this.action = action;
	}
}
