/*
 * Shows an event's product rows in a 17-column table where only the consumed quantity can be
 * edited, and prints the same rows as a landscape report with totals. buildData loads the rows
 * from FestiveLogic and sums nine running totals from zero. setValueAt adjusts two of those totals
 * when a quantity changes, and the print button's report reads them. getValueAtRow formats each
 * cell and is used by both the table model and the report, so both show the same text. The totals
 * stay 0 until buildData has run for the current idEvent.
 */
package ro.ixsanix.restaurant.gui.festive;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveTabel2 extends AbstractListPanel {

    /**
     * Column sums filled by buildData. Each one is printed under a report column index: total6
     * under 4, total8 under 6, total10 under 8, total11 under 9, total12 under 10, total15 under
     * 13, total17 under 15 and total18 under 16. Only total17 and total18 change when a row is
     * edited.
     */
    float total6;
    float total8;
    private float total9;
    float total10;
    float total11;
    float total12;
    float total15;
    float total17;
    float total18;

    /**
     * Event whose rows are loaded and whose edited quantities are saved; it is set once, in the
     * constructor.
     */
    private int idEvent;

    public FestiveTabel2(int idEvent) {
        super();
        this.idEvent = idEvent;
    }
    
    /**
     * Returns a new array on each call. The index positions are the column numbers that
     * getValueAtRow, isCellEditable, setValueAt and the report's getTotal switch on, so reordering
     * the names here means renumbering those cases too.
     */
    public String[] buildColumns() {
        String columns[] = new String[] { LangRoAll.produs,
                "Cant normata",
                "Cant normala",
                "Pret inreg",
                "Val pret inreg normata",
                "Pret nou",
                "Val pret nou normata",
                "Dif normata",
                "Val pret inreg normala",
                "Val pret nou normala",
                "Dif normala",
                "Cant consumata",
                "Pret derivat",
                "Val pret derivat",
                "Pret inreg vechi",
                "Val pret inreg efectiva",
                "Dif cant efectiva"
        };
        return columns;
    }

    /**
     * Stores the model in the inherited tm field, which setValueAt uses to fire row updates and
     * the print action uses to read the rows.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public Object getValueAt(int row, int column, Vector data) {
                // The cast requires each element to be a FestiveTabel2Entry; a FestiveTabel3Entry
                // also passes because it extends that class.
                final FestiveTabel2Entry entry = (FestiveTabel2Entry) data.elementAt(row);
                return getValueAtRow(entry, column);
            }

            // Only column 11, the consumed quantity, accepts edits; every other cell is read from
            // the entry.
            public boolean isCellEditable(int row, int column) {
                if(column == 11)
                    return true;
                return false;
            }

            public void setValueAt(Object value, int row, int column, Vector data) {
                final FestiveTabel2Entry entry = (FestiveTabel2Entry) data.elementAt(row);
                if (column == 11) {
                    // The edited value is cast to a String and parsed. A non-numeric or null value
                    // throws here, before the totals or the entry have been touched.
                    float cantConsumata = Float.parseFloat((String) value);
                    // Subtracting the row's old contribution now and adding the new one after
                    // compute keeps total17 and total18 equal to the column sums without summing
                    // every row again. For example, with pretInreg 10 and a quantity changed from
                    // 2 to 3, total17 loses 20 and gains 30.
                    total17 -= entry.getValInregEfectiva();
                    total18 -= entry.getDifEfectiva();
                    entry.setCantConsumata(cantConsumata);
                    // Persists the new quantity for this event and product before the row is
                    // recomputed.
                    FestiveLogic.getInstance().updateCantitate(idEvent, entry.getIdProdus(), cantConsumata);
                    // compute must run after setCantConsumata so pretDerivat and the effective
                    // values use the new quantity. The effective totals are then adjusted by this
                    // row's change.
                    entry.compute();
                    total17 += entry.getValInregEfectiva();
                    total18 += entry.getDifEfectiva();
                    // Only this row needs repainting, because the totals appear only in the
                    // printed report.
                    tm.fireTableRowsUpdated(row, row);
                }
            }
        });
        return tm;
    }

    /**
     * Produces the display text, with quantities at three decimals and money values at two. Column
     * indexes outside 0 to 16 give null.
     */
    final String getValueAtRow(final FestiveTabel2Entry entry, int column) {
        switch (column) {
            case 0:
                return entry.getProdus();
            case 1:
                return Utils.getString3Decimals(entry.getCantNormata());
            case 2:
                return Utils.getString3Decimals(entry.getCantNormala());
            case 3:
                return Utils.getString2Decimals(entry.getPretInreg());
            case 4:
                return Utils.getString2Decimals(entry.getValInregNormata());
            case 5:
                return Utils.getString2Decimals(entry.getPretNou());
            case 6:
                return Utils.getString2Decimals(entry.getValNouNormata());
            case 7:
                return Utils.getString2Decimals(entry.getDiffNormata());
            case 8:
                return Utils.getString2Decimals(entry.getValInregNormala());
            case 9:
                return Utils.getString2Decimals(entry.getValNouNormala());
            case 10:
                return Utils.getString2Decimals(entry.getDiffNormala());
            case 11:
                return Utils.getString3Decimals(entry.getCantConsumata());

            case 12:
                return Utils.getString2Decimals(entry.getPretDerivat());
            case 13:
                return Utils.getString2Decimals(entry.getDiffNormala());
            case 14:
                return Utils.getString2Decimals(entry.getPretInreg());
            case 15:
                return Utils.getString2Decimals(entry.getValInregEfectiva());
            case 16:
                return Utils.getString2Decimals(entry.getDifEfectiva());
        }
        return null;
    }

    /**
     * Builds a single GridBag cell that holds only the print button. With weightx 0 and fill NONE,
     * the button takes no extra horizontal space.
     */
    public JPanel getBottomPanel() {
        JPanel cardPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        int y = 0;
        int x = 0;
        gridBagConstraints.gridy = y;
        gridBagConstraints.gridx = x;

        gridBagConstraints.weightx = 0.0D;
        JButton printButton = new JButton(LangRoAll.print);
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Empty criteria table, passed to the report through getCriteria.
                Hashtable lst = new Hashtable();
                ReportInterface ggc = new ReportInterface() {

                    public int getColumnCount() {
                        return buildColumns().length;
                    }

                    // Gives every column the same size value of 1.
                    public int getColumnSize(int index) {
                        return 1;
                    }

                    public String getColumnName(int index) {
                        return buildColumns()[index];
                    }

                    public String getReportTitle() {
                        return "Tabel 2 - Consum efectiv de marfa";
                    }

                    public Hashtable getCriteria() {
                        return lst;
                    }

                    public boolean isLandscape() {
                        return true;
                    }

                    public String getCellContent(Object obj, int col) {
                        return getValueAtRow((FestiveTabel2Entry) obj, col);
                    }

                    // Columns with a matching running total get a two-decimal figure. Column 0
                    // gets the total caption, and every other column gets an empty string.
                    public String getTotal(int column) {
                        switch (column) {
                            case 0:
                                return LangRoAll.total;
                            case 4:
                                return Utils.getString2Decimals(total6);
                            case 6:
                                return Utils.getString2Decimals(total8);
                            case 8:
                                return Utils.getString2Decimals(total10);
                            case 9:
                                return Utils.getString2Decimals(total11);
                            case 10:
                                return Utils.getString2Decimals(total12);
                            case 13:
                                return Utils.getString2Decimals(total15);
                            case 15:
                                return Utils.getString2Decimals(total17);
                            case 16:
                                return Utils.getString2Decimals(total18);
                        }
                        return "";
                    }
                };

                // Prints the rows currently in the model, including any consumed quantities edited
                // since loading, with the totals kept in step with those edits.
                String buf = PrintLogic.getInstance().buildReportPdfText(tm.getData(), ggc);
                PrintLogic.getInstance().printPreview(buf);
            }
        });
        cardPanel.add(printButton, gridBagConstraints);

        return cardPanel;
    }

    /**
     * Reloads the rows for idEvent and sums every total again from zero, so repeated calls do not
     * accumulate. It reads the values compute has already set on each entry and never calls
     * compute itself. An empty vector leaves all totals at 0.
     */
    public Vector buildData() {
        Vector data = FestiveLogic.getInstance().getFestive3ForEveniment(idEvent);

        //compute totals
        total18 = 0;
        total17 = 0;
        total15 = 0;
        total12 = 0;
        total11 = 0;
        total10 = 0;
        total9 = 0;
        total8 = 0;
        total6 = 0;

        for (int i = 0; i < data.size(); i++) {
            FestiveTabel2Entry entry = (FestiveTabel2Entry) data.elementAt(i);

            total6 += entry.getValInregNormata();
            total8 += entry.getValNouNormata();
            total9 += entry.getDiffNormata();
            total10 += entry.getValInregNormala();
            total11 += entry.getValNouNormala();
            total12 += entry.getDiffNormala();
            total15 += entry.getDiffNormala();
            total17 += entry.getValInregEfectiva();
            total18 += entry.getDifEfectiva();
        }
        return data;
    }

    /**
     * Gives one type per column, counted from buildColumns, so the type and column counts always
     * agree.
     */
    public Class[] buildTypes() {
        return Utils.getStringClass(buildColumns().length);
    }

    @Override
    public void doStuff() {
        display(true);
    }
}
