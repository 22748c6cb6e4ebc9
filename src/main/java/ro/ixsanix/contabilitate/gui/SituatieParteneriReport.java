/*
 * Builds a per-partner balance report showing invoices issued and received, amounts to collect and
 * to pay, and the two balances derived from them, filtered by partner groups chosen in a
 * multi-select list. buildCustomParamsPanel creates that list and must run before buildCriteria.
 * buildCriteria turns the selection into a comma-separated id string for the server and a matching
 * name string kept in printCriteria. buildTotalPanel creates the six total labels that
 * refreshTotalPanel fills. The print interface from doStuff reads those labels back as text, so
 * printed totals are whatever the panel last showed. The table, print and Excel paths each map
 * SituatieParteneriEntry fields to columns in the same order.
 */
package ro.ixsanix.contabilitate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.PartenerGroup;
import ro.ixsanix.contabilitate.ContaLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.DateSelectorInterface;
import ro.ixsanix.utils.gui.MultiboxList;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class SituatieParteneriReport extends AbstractReportPanel {
    /**
     * Assigned only in doStuff; printReport and printPreview pass it on to PrintLogic.
     */
    private ReportInterface reportInterface;
    /**
     * Holds the group names and report date for printouts and the Excel export; each buildCriteria
     * call overwrites the same keys.
     */
    private Hashtable printCriteria = new Hashtable();
    /**
     * These six value labels exist only after buildTotalPanel has run; refreshTotalPanel and
     * getTotal dereference them directly.
     */
    private JLabel totalFacturiEmise;
    private JLabel totalFacturiPrimite;
    private JLabel balataFacturi;
    private JLabel deIncasat;
    private JLabel dePlata;
    private JLabel balantaPlati;
    /**
     * The order here defines column indexes 0 to 6. Every switch below and the Excel writer use
     * these indexes, so any change must be mirrored in all of them.
     */
    public static final String[] columns = new String[] { LangRoAll.partener,
            LangRoAll.facturiEmise, LangRoAll.facturiPrimite, LangRoAll.balantaObligatii,
            LangRoAll.deIncasat, LangRoAll.dePlata, LangRoAll.balantaMonetar };

    /**
     * Created in buildCustomParamsPanel and read in buildCriteria.
     */
    private MultiboxList grupuriCombo;

    /**
     * The start and stop dates are not read; the only filter sent to the server is the group list.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable result = new Hashtable();

        // server-side criteria
        String groupIds = "";

        // client-side criteria
        String groupNames = "";

        // With no selection the loop does not run, both strings stay empty, and the server
        // receives an empty group string.
        Vector items = grupuriCombo.getSelectedItems();

        // iterate through selected group items
        for (int i = 0; i < items.size(); i++) {
            PartenerGroup pg = (PartenerGroup) items.elementAt(i);
            groupIds += pg.getId();
            groupNames += pg.getLabel();
            // The separator is added after every item except the last: groups with ids 3 and 7 and
            // labels A and B give "3,7" and "A,B".
            if (i < items.size() - 1) {
                groupIds += ",";
                groupNames += ",";
            }
        }

        // add the criteria that need to go to the server
        result.put("Grupuri", groupIds);

        // add the criteria we need just for printing
        printCriteria.put("Grupuri", groupNames);

        // The report date is taken when the criteria are built.
        printCriteria.put(LangRoAll.dataRaportarii, Formatters.DATE_AND_TIME_FORMAT.format(new Date()));

        return result;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface, data);
    }

    public void printPreview() {
        String pdfFile = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
        PrintLogic.getInstance().printPreview(pdfFile);
    }

    public Vector getResult(Hashtable criteria) {
        // Along with the criteria, the inherited whatToPrint value is passed to the accounting
        // logic.
        return ContaLogic.getInstance().getSituatieParteneri(criteria, whatToPrint);
    }

    public void writeExcel(File reportFile) {
        try {
            ExcelUtils.writeExcel(reportFile, data, new ExcelProcessor() {
                public void processLine(Object o, WritableSheet sheet, int row) {

                    // index of the current cell in the row
                    int column = 0;

                    // Cells go left to right, with column advanced after each one, matching the
                    // order of columns. The partner is written as text and the six amounts as
                    // numeric cells, so the sheet keeps raw values rather than the two-decimal
                    // strings shown on screen.
                    SituatieParteneriEntry fe = (SituatieParteneriEntry) o;
                    try {
                        Label label = new Label(column, row, fe.getPartener());
                        sheet.addCell(label);
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, fe.getFacturiEmise()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, fe.getFacturiPrimite()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, fe.getBalantaFacturi()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, fe.getDeincasat()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, fe.getDeplata()));
                        column++;
                        sheet.addCell(new jxl.write.Number(column, row, fe.getBalantaPlati()));
                        column++;
                    } catch (RowsExceededException e) {
                        // A failed cell is logged and the rest of that row is skipped, since the
                        // exception leaves the try block; later rows are still processed.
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

                public int buildHeader(WritableSheet sheet, int startRow) {

                    return 0;
                }

                // This processor writes no total row.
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
        return LangRoAll.situatieParteneri;
    }

    public AbstractTM buildTableModel() {
        tm = new AbstractTM(columns, Utils.getStringClass(columns.length),
                new TmInterface() {
                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        // Amounts are rendered with two decimals; an index outside 0 to 6 falls
                        // through to null.
                        SituatieParteneriEntry fe = (SituatieParteneriEntry) data.elementAt(rowIndex);
                        switch (columnIndex) {
                        case 0:
                            return fe.getPartener();
                        case 1:
                            return Utils.getString2Decimals(fe.getFacturiEmise());
                        case 2:
                            return Utils.getString2Decimals(fe.getFacturiPrimite());
                        case 3:
                            return Utils.getString2Decimals(fe.getBalantaFacturi());
                        case 4:
                            return Utils.getString2Decimals(fe.getDeincasat());
                        case 5:
                            return Utils.getString2Decimals(fe.getDeplata());
                        case 6:
                            return Utils.getString2Decimals(fe.getBalantaPlati());
                        }
                        return null;
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }
                });
        return tm;
    }

    /**
     * Lays out one row of fourteen cells, alternating a caption and its value label. gridx is
     * advanced before each add, so captions sit at positions 0, 2, …, 12 and values at 1, 3, …,
     * 13.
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

        c.gridx = 0;
        c.gridy = 0;
        result.add(new JLabel(LangRoAll.facturiEmise), c);

        c.gridx++;
        // Stays empty until refreshTotalPanel runs.
        totalFacturiEmise = new JLabel("");
        result.add(totalFacturiEmise, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.facturiPrimite), c);
        c.gridx++;
        totalFacturiPrimite = new JLabel("");
        result.add(totalFacturiPrimite, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.balantaObligatii), c);
        c.gridx++;
        balataFacturi = new JLabel("");
        result.add(balataFacturi, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.deIncasat), c);
        c.gridx++;
        deIncasat = new JLabel("");
        result.add(deIncasat, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.dePlata), c);
        c.gridx++;
        dePlata = new JLabel("");
        result.add(dePlata, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.balantaMonetar), c);
        c.gridx++;
        balantaPlati = new JLabel("");
        result.add(balantaPlati, c);

        return result;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.gridy = 0;
        c.gridx = 0;
        result.add(new JLabel(LangRoAll.grup), c);
        c.gridx++;
        // combo for groups
        Vector allItems = ClientLogic.getInstance().getParteneriGroups();
        // Every partner group fetched from ClientLogic becomes an option in the list.
        grupuriCombo = new MultiboxList(allItems, 10);

        grupuriCombo.setSelectedItems(allItems, false);

        result.add(grupuriCombo, c);

        return result;
    }

    /**
     * Sums four amounts over all rows, then derives the two balances from those sums rather than
     * adding the per-row balance fields. For example, rows with issued 100 and 50 and received 40
     * and 0 give 150 issued, 40 received and an invoice balance of 110.
     */
    public void refreshTotalPanel() {
        double sumFacturiEmise = 0;
        double sumFacturiPrimite = 0;
        double sumDeIncasat = 0;
        double sumDePlata = 0;
        double diffFacturi = 0;
        double diffPlati = 0;

        // With empty data the loop does not run, so every sum and balance stays 0.
        for (int i = 0; i < data.size(); i++) {
            SituatieParteneriEntry se = (SituatieParteneriEntry) data.elementAt(i);
            sumFacturiEmise += se.getFacturiEmise();
            sumFacturiPrimite += se.getFacturiPrimite();
            sumDeIncasat += se.getDeincasat();
            sumDePlata += se.getDeplata();
        }

        diffFacturi = sumFacturiEmise - sumFacturiPrimite;
        diffPlati = sumDeIncasat - sumDePlata;

        totalFacturiEmise.setText(Utils.getString2Decimals(sumFacturiEmise));
        totalFacturiPrimite.setText(Utils.getString2Decimals(sumFacturiPrimite));
        deIncasat.setText(Utils.getString2Decimals(sumDeIncasat));
        dePlata.setText(Utils.getString2Decimals(sumDePlata));
        balataFacturi.setText(Utils.getString2Decimals(diffFacturi));
        balantaPlati.setText(Utils.getString2Decimals(diffPlati));

    }

    /**
     * Creates the print description; it must run before printing because reportInterface is only
     * assigned here.
     */
    public void doStuff() {
        reportInterface = new ReportInterface() {

            public int getColumnCount() {
                return columns.length;
            }

            // The partner column gets relative width 2 and every amount column gets 1.
            public int getColumnSize(int column) {
                switch (column) {
                case 0:
                    return 2;
                }

                return 1;
            }

            public String getColumnName(int column) {
                return columns[column];
            }

            // Totals are read back from the on-screen labels, so printing reflects the last
            // refreshTotalPanel result; column 0 carries the total caption instead of a number.
            public String getTotal(int column) {
                switch (column) {
                case 0:
                    return LangRoAll.total;
                case 1:
                    return totalFacturiEmise.getText();
                case 2:
                    return totalFacturiPrimite.getText();
                case 3:
                    return balataFacturi.getText();
                case 4:
                    return deIncasat.getText();
                case 5:
                    return dePlata.getText();
                case 6:
                    return balantaPlati.getText();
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
                return true;
            }

            // Uses the same column-to-field mapping and formatting as the table model's
            // getValueAt, so the two must change together.
            public String getCellContent(Object row, int column) {
                SituatieParteneriEntry fe = (SituatieParteneriEntry) row;
                switch (column) {
                case 0:
                    return fe.getPartener();
                case 1:
                    return Utils.getString2Decimals(fe.getFacturiEmise());
                case 2:
                    return Utils.getString2Decimals(fe.getFacturiPrimite());
                case 3:
                    return Utils.getString2Decimals(fe.getBalantaFacturi());
                case 4:
                    return Utils.getString2Decimals(fe.getDeincasat());
                case 5:
                    return Utils.getString2Decimals(fe.getDeplata());
                case 6:
                    return Utils.getString2Decimals(fe.getBalantaPlati());
                }

                return null;
            }
        };
    }

    public Comparator getComparatorForColumn(int columnIndex) {
        return null;
    }

	/**
	 * No date selector is supplied for this report.
	 */
	public DateSelectorInterface getDateSelector() {
		return null;
	}
}
