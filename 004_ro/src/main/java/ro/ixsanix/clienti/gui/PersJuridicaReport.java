/*
 * Shows legal-entity partners in a report table, filtered by the partner groups picked in a
 * multi-select list, and lets the user mark rows to build a selection used by the contact exports.
 * buildCriteria turns the picked groups into a comma-separated id string that getResult passes to
 * ClientLogic to fetch the rows. The base panel supplies data, tm and table, which the handlers
 * here read and refresh. A mark is kept in two places: the selected flag on each
 * PersJuridicaViewEntry and its client object in selectedPartners; the click, invert and clear
 * handlers update both together with the "Selectate" count. The contact exports in the total panel
 * work from selectedPartners, while writeExcel writes every row of data, and both print methods
 * only show an error dialog.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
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
import javax.swing.JComponent;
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

/**
 * Raport cu lista persoanelor juridice, filtrata dupa
 * grupurile de parteneri selectate.<br>
 */
public class PersJuridicaReport extends AbstractReportPanel {

    /**
     * Holds the readable group labels under the key "Grupuri", filled by buildCriteria and handed
     * to ExcelUtils.writeExcel, so an Excel export shows the groups of the most recent criteria
     * build.
     */
    private Hashtable printCriteria = new Hashtable();

    private MultiboxList grupuriCombo;

    private JButton stergeSelectia;

    private JButton comaseazaProduse;

    private JButton invertSelection;

    private JButton exportDateContact;

    private JLabel numarLabel;

    private JLabel selectateLabel;

    private final static String[] columns =  { "Nr", "Alias",
            "Societate", "Oras",  "CUI", "Probleme"};

    /**
     * Client objects (from getClientObject) of the rows currently marked; this is what the contact
     * exports receive, and the row-click handler shows its size as the selected count.
     */
    private Vector selectedPartners = new Vector();

    /**
     * Callback run with the clicked entry when the popup item for modifying is chosen; setAction
     * must have been called before that item is used.
     */
    private DoubleClicked action;

    /**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildCriteria(java.util.Date, java.util.Date)
	 */
	public Hashtable buildCriteria(Date startDate, Date stopDate) {
		Hashtable result = new Hashtable();
		String groupIds = "";
		String groupNames = "";
		// Ids and labels are joined in the same order, with a comma only between items (i < size -
		// 1); for groups with ids 3 and 7 labelled A and B this gives "3,7" and "A,B", and an
		// empty selection gives "" for both. The start and stop dates are not used.
		Vector items = grupuriCombo.getSelectedItems();
		for (int i = 0; i < items.size(); i++) {
			PartenerGroup pg = (PartenerGroup) items.elementAt(i);
			groupIds += pg.getId();
			groupNames += pg.getLabel();
			if (i < items.size() - 1) {
				groupIds += ",";
				groupNames += ",";
			}
		}
		// The query criteria get the ids while printCriteria gets the labels, so the two maps
		// always describe the same selection.
		result.put("Grupuri", groupIds);
		printCriteria.put("Grupuri", groupNames);
		return result;
	}

    /**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildCustomParamsPanel()
	 */
	public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2,2,2,2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.;
        c.weighty = 1.;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;

        c.gridx = 0;
        c.weightx = 0.;
        result.add(new JLabel(LangRoAll.grup), c);
        c.gridx++;
        // Lista cu grupuri de parteneri
        c.weightx = 1.;
        // grupuriCombo only exists once this panel has been built, so buildCriteria depends on
        // buildCustomParamsPanel having run first.
        Vector allItems = ClientLogic.getInstance().getParteneriGroups();

        grupuriCombo = new MultiboxList(allItems, 10);
        grupuriCombo.setSelectedItems(allItems, false);

        result.add(grupuriCombo, c);

        return result;
	}

    /**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildTableModel()
	 */
    public AbstractTM buildTableModel() {
        // Every column is declared as String, cells are read-only and setValueAt ignores edits;
        // getValueAt casts each data element to PersJuridicaViewEntry and maps the column index to
        // one of its getters.
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
                new TmInterface() {

                    public void setValueAt(Object aValue, int row, int column, Vector data) {
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    public Object getValueAt(int row, int column, Vector data) {
                        PersJuridicaViewEntry ve =
                            (PersJuridicaViewEntry) data.elementAt(row);

                        switch (column) {
                        case 0:
                            // Evaluated left to right: integer addition first, then concatenation,
                            // so row index 4 shows "5" rather than "41".
                            return row + 1 + "";
                        case 1:
                            return ve.getAlias();
                        case 2:
                            return ve.getSocietate();
                        case 3:
                            return ve.getOras();
                        case 4:
                            return ve.getCui();
                        default:
                            return null;
                        }
                    }
                });
        return tm;
    }

    /**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#buildTotalPanel()
	 */
    public JPanel buildTotalPanel() {
        // Builds the "Nr linii" and "Selectate" counters followed by three buttons; numarLabel and
        // selectateLabel are created here, so refreshTotalPanel and the selection handlers need
        // this panel built first.
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2,2,2,2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = .1;
        c.weighty = .1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;

        c.gridx = 0;
        result.add(new JLabel("Nr linii"), c);
        c.gridx ++;
        numarLabel = new JLabel("");
        result.add(numarLabel, c);

        c.gridx ++;
        result.add(new JLabel("Selectate"), c);
        c.gridx ++;
        selectateLabel = new JLabel("");
        result.add(selectateLabel, c);

        // Inside the anonymous listeners below, this means the listener, so the panel is captured
        // here to own the file and message dialogs.
        final JComponent parent = this;

        c.weightx = 1.;
        c.gridx ++;
        invertSelection = new JButton("Invert selection");
        invertSelection.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent e) {
            	// Flips each row's flag and adds or removes its client object to match, counting
            	// rows that are marked after the flip; with 10 rows of which 3 were marked, the
            	// label then shows 7.
            	int selected = 0;
                for (int i = 0; i < data.size(); i++) {
                    PersJuridicaViewEntry pve =
                        (PersJuridicaViewEntry) data.elementAt(i);
                    if (pve.isSelected()) {
                        pve.setSelected(false);
                        selectedPartners.remove(pve.getClientObject());
                    } else {
                        selectedPartners.add(pve.getClientObject());
                        pve.setSelected(true);
                    }
                    if (pve.isSelected()) selected ++;
                }
                selectateLabel.setText(selected + "");
                // Every row may have changed, so the whole table is redrawn rather than single
                // rows.
                tm.fireTableDataChanged();
            }});
        result.add(invertSelection, c);

        c.gridx ++;
        exportDateContact = new JButton("Colecteaza date contact");
        // The popup is rebuilt on each mouse press and shown at the press point. Each of its four
        // items asks for a save location and runs its export on selectedPartners only when a path
        // comes back, then reports success; if the dialog returns null the popup just closes.
        exportDateContact.addMouseListener(new MouseAdapter(){

            public void mousePressed(MouseEvent e) {
                final JPopupMenu popup = new JPopupMenu();
                final JMenuItem excelDateContact = new JMenuItem("Excel date contact");
                popup.add(excelDateContact);
                final JMenuItem collectEmail = new JMenuItem("Exporta adrese email");
                popup.add(collectEmail);
                final JMenuItem collectMobil = new JMenuItem("Exporta numere de mobil");
                popup.add(collectMobil);
                final JMenuItem collectFax = new JMenuItem("Exporta numere fax");
                popup.add(collectFax);

                excelDateContact.addActionListener( new ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        // The spreadsheet export asks for an xls file, while the three list
                        // exports below ask for txt files.
                        String inputFile = FileDialog
                            .getSaveDialogLocation(parent,
                                    LangRoAll.alegetiFisierulDestinatie, "xls");
                        if (inputFile != null) {
                            File f = new File(inputFile);
                            exportDateContactExcel(f);
                            DialogUtils.okDialog(parent,
                                    "Export efectuat", LangRoAll.succes);

                        }
                        popup.setVisible(false);
                    }});

                collectEmail.addActionListener( new ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        String inputFile = FileDialog
                            .getSaveDialogLocation(parent,
                                    LangRoAll.alegetiFisierulDestinatie, "txt");
                        if (inputFile != null) {
                            // Writes the e-mail addresses of the marked partners only, not of
                            // every row in the table.
                            ClientLogic.getInstance().collectEmailAddresses(inputFile, selectedPartners);
                            DialogUtils.okDialog(parent,
                                    "Export efectuat", LangRoAll.succes);
                        }
                        popup.setVisible(false);
                    }});
                
                collectMobil.addActionListener( new ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        String inputFile = FileDialog
                            .getSaveDialogLocation(parent,
                                    LangRoAll.alegetiFisierulDestinatie, "txt");
                        if (inputFile != null) {
                            ClientLogic.getInstance().collectMobil(inputFile, selectedPartners);
                            DialogUtils.okDialog(parent,
                                    "Export efectuat", LangRoAll.succes);
                        }
                        popup.setVisible(false);
                    }});
                
                collectFax.addActionListener( new ActionListener(){

                    public void actionPerformed(ActionEvent e) {
                        String inputFile = FileDialog
                            .getSaveDialogLocation(parent,
                                    LangRoAll.alegetiFisierulDestinatie, "txt");
                        if (inputFile != null) {
                            ClientLogic.getInstance().collectFax(inputFile, selectedPartners);
                            DialogUtils.okDialog(parent,
                                    "Export efectuat", LangRoAll.succes);
                        }
                        popup.setVisible(false);
                    }});
                
                // Coordinates are relative to the pressed button, so the menu opens under the
                // pointer.
                popup.show(e.getComponent(), e.getX(), e.getY());
            }});
        
        result.add(exportDateContact, c);

        c.gridx ++;
        stergeSelectia = new JButton("Sterge selectia");
        stergeSelectia.addActionListener(new ActionListener(){

            public void actionPerformed(ActionEvent ev) {
                clearSelection();
            }});
        result.add(stergeSelectia, c);
        return result;
    }

    /**
     * Sends only the marked partners to ClientLogic, unlike writeExcel, which writes all rows of
     * data.
     */
    private void exportDateContactExcel(File reportFile) {
        ClientLogic.getInstance().excelDateContactPersJuridice(reportFile, selectedPartners);
    }

    /**
     * Empties the selection list, resets the counter to 0 and clears the flag on every row, then
     * redraws the table so no row stays highlighted.
     */
    private void clearSelection() {
        selectedPartners.clear();
        selectateLabel.setText("0");
        for (int i = 0; i < data.size(); i++) {
            PersJuridicaViewEntry pve = (PersJuridicaViewEntry) data.elementAt(i);
            pve.setSelected(false);
        }
        tm.fireTableDataChanged();
    }

			/* (non-Javadoc)
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getName()
	 */
	public String getName() {
		// Also used as the Excel sheet name through getSheetName in writeExcel.
		return "Persoane juridice";
	}

/* (non-Javadoc)
 * @see ro.ixsanix.utils.reports.AbstractReportPanel#getResult(java.util.Hashtable)
 */
public Vector getResult(Hashtable criteria) {
	// The criteria come from buildCriteria; the vector's elements are cast to
	// PersJuridicaViewEntry by the table model, the comparators and writeExcel.
	return ClientLogic.getInstance().getPersJuridiceViewEntry(criteria);
}

public void setAction(DoubleClicked action) {
	this.action = action;
}

/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#printPreview()
	 */
	public void printPreview() {
        // Printing is not offered for this report; the user is directed to the Excel export
        // instead.
        DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila. Incercat Excel", LangRoAll.nuPotContinua);
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#printReport()
	 */
	public void printReport() {
        DialogUtils.errorDialog(GuiUtils.currentFrame, "Functie indisponibila. Incercat Excel", LangRoAll.nuPotContinua);
	}

	/**
	 * @see ro.ixsanix.utils.reports.AbstractReportPanel#refreshTotalPanel()
	 */
	public void refreshTotalPanel() {
        // Resets the selection list and counter and shows the current row count of data; entry
        // flags are left as they are.
        selectedPartners.clear();
        selectateLabel.setText("0");
        numarLabel.setText(data.size() + "");
	}

	public void writeExcel(File reportFile) {
		try {
			// ExcelUtils calls processLine once per element of data; column 0 gets the row number
			// ExcelUtils passes in, columns 1 to 5 get alias, company, city, CUI and the client
			// object's problems. No header rows or totals are added.
			ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {

				public void processLine(Object o, WritableSheet sheet, int row) {
					PersJuridicaViewEntry entry = (PersJuridicaViewEntry) o;
					// A failing cell is logged and skips the remaining cells of that line, while
					// later lines are still written.
					try {
						sheet.addCell(new jxl.write.Number(0, row, row));
						Label label = new Label(1, row, entry.getAlias());
						sheet.addCell(label);

						label = new Label(2, row, entry.getSocietate());
						sheet.addCell(label);

						label = new Label(3, row, entry.getOras());
						sheet.addCell(label);

						label = new Label(4, row, entry.getCui());
						sheet.addCell(label);
						
						label = new Label(5, row, entry.getClientObject().getProblems());
						sheet.addCell(label);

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
					return PersJuridicaReport.this.getName();
				}

				public int buildHeader(WritableSheet sheet, int startRow) {
					return 0;
				}

				public void buildTotal(WritableSheet sheet, int row,
						int firstTableRow, int lastTableRow) {
				}
			}, printCriteria);
		} catch (WriteException e) {
			Logger.logException(this, e);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Ascultator de evenimente din tabela cu date.
	 *
	 */
    public void doStuff() {
        // Restricts the JTable's own selection to one row; multi-row marking is handled separately
        // by the selected flags and selectedPartners.
        updateJTableColumns(table);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        table.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {}

            public void mouseEntered(MouseEvent e) {}

            public void mouseExited(MouseEvent e) {}

            // rowAtPoint returns -1 when the press is below the last row, and such presses are
            // ignored.
            public void mousePressed(MouseEvent e) {
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();
                int selRow = t.rowAtPoint(p);
                if (selRow == -1) return;
                final PersJuridicaViewEntry pve =
                    (PersJuridicaViewEntry) tm.getObjectAt(selRow);
                int modifiers = e.getModifiers();

                // A press including the left button toggles the row's mark; any other button opens
                // the popup with the modify option.
                if ((modifiers & InputEvent.BUTTON1_MASK) > 0) {
                    // click cu butonul stanga: comuta selectia partenerului
                        if (!pve.isSelected()) {
                            selectedPartners.add(pve.getClientObject());
                            selectateLabel.setText(selectedPartners.size()
                                    + "");
                        } else {
                            selectedPartners.remove(pve.getClientObject());
                            selectateLabel.setText(selectedPartners.size()
                                    + "");
                        }
                        // The flag is flipped only after the list has been updated, so the branch
                        // above reads the row's previous state.
                        pve.setSelected(!pve.isSelected());
                    // Only the clicked row changed, so just that row is repainted.
                    tm.fireTableRowsUpdated(selRow, selRow);

                } else {
                    // popup cu optiunile pt modificare
                    final JPopupMenu popup = new JPopupMenu();
                    JMenuItem modifica = new JMenuItem(LangRoAll.modifica);
                    popup.add(modifica);
                    popup.setInvoker(table);

                    modifica.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            // The popup is hidden before the callback runs, so it does not stay
                            // open over whatever the callback shows.
                            popup.setVisible(false);
                            action.doubleClicked(pve);
                        }});
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }

            public void mouseReleased(MouseEvent e) {}});

    }

    /**
     * Maps a column index to its sorter; column 0 (Nr) and any unknown index return null, and
     * column 5 orders by the contact-data alert level.
     */
    public Comparator getComparatorForColumn(int columnIndex) {
        switch (columnIndex) {
            case 1:
                return alias_sorter;
            case 2:
                return nume_sorter;
            case 3:
                return oras_sorter;
            case 4:
                return cui_sorter;
            case 5:
            	return contact_sorter;

            default:
                return null;
        }
    }

    /**
     * Returns null because this report is filtered by partner groups only, not by a date range.
     */
    public DateSelectorInterface getDateSelector() {
        return null;
    }

    private void updateJTableColumns(JTable table) {
        TableColumnModel colModel = table.getColumnModel();
        TableColumn col;

        Enumeration columnEnum = colModel.getColumns();
        while (columnEnum.hasMoreElements()) {
            col = (TableColumn) columnEnum.nextElement();
        }
    }

    /**
     * The sorters are static, shared by all report instances, and compare text without regard to
     * case; a null alias in the first entry throws NullPointerException.
     */
    private static Comparator alias_sorter = new Comparator() {

        public int compare(Object o1, Object o2) {
            String c1 = ((PersJuridicaViewEntry) o1).getAlias();
            String c2 = ((PersJuridicaViewEntry) o2).getAlias();

            return c1.compareToIgnoreCase(c2);
        }};

    /**
     * Orders by company name the same way.
     */
    private static Comparator nume_sorter = new Comparator() {

        public int compare(Object o1, Object o2) {
            String c1 = ((PersJuridicaViewEntry) o1).getSocietate();
            String c2 = ((PersJuridicaViewEntry) o2).getSocietate();

            return c1.compareToIgnoreCase(c2);
        }};

    /**
     * Orders by city the same way.
     */
    private static Comparator oras_sorter = new Comparator() {

        public int compare(Object o1, Object o2) {
            String c1 = ((PersJuridicaViewEntry) o1).getOras();
            String c2 = ((PersJuridicaViewEntry) o2).getOras();

            return c1.compareToIgnoreCase(c2);
        }};

    /**
     * Orders by CUI as text, so "100" sorts before "20".
     */
    private static Comparator cui_sorter = new Comparator() {

        public int compare(Object o1, Object o2) {
            String c1 = ((PersJuridicaViewEntry) o1).getCui();
            String c2 = ((PersJuridicaViewEntry) o2).getCui();

            return c1.compareToIgnoreCase(c2);
        }};

    private static Comparator contact_sorter = new Comparator() {

        public int compare(Object o1, Object o2) {
            PersJuridicaViewEntry p1 = (PersJuridicaViewEntry) o1;
            PersJuridicaViewEntry p2 = (PersJuridicaViewEntry) o2;

            // Both levels come from the same ClientLogic warning implementation, so rows are
            // ranked on one scale.
            int c1 = ClientLogic.getInstance().getDateContactPJWarningImpl().getAlertLevel(p1);
            int c2 = ClientLogic.getInstance().getDateContactPJWarningImpl().getAlertLevel(p2);

            // The difference is negative when p1 has the lower level; levels 1 and 3 give -2, so
            // lower alert levels sort first in ascending order.
            return c1 - c2;
        }};

}
