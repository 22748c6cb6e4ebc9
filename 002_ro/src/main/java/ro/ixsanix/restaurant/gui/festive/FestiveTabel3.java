/*
 * Shows an event's rows in a read-only 11-column inventory table, with three column sums in labels
 * beside a print button, and prints the same rows as a landscape report. buildData loads the rows
 * from FestiveLogic, sums three per-row values and writes the formatted sums into the labels. The
 * report's totals are read back from those labels, so they reflect the last buildData call.
 * getValueAtRow formats each cell for both the on-screen table and the printed report.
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
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.restaurant.logic.FestiveLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class FestiveTabel3 extends AbstractListPanel {

    private int idEvent;
    /**
     * Raw sums from buildData. The labels hold their two-decimal text, and that text is what both
     * the panel and the report show.
     */
    private float valEfectiva;
    private float diffValoare;
    private float valEfectivaDeriv;

    /**
     * Label text is set only by buildData, so these labels are empty until it runs; the report's
     * totals copy their text.
     */
    JLabel valEfectivaInregLabel = new JLabel();
    JLabel diffValoareLabel = new JLabel();
    JLabel valEfectivaDerivatLabel = new JLabel();

    public FestiveTabel3(int idEvent) {
        this.idEvent = idEvent;
    }

    /**
     * Index positions are the column numbers used by getValueAtRow and by the report's getTotal,
     * so any reordering here must be matched in those switches.
     */
    public String[] buildColumns() {
        String columns[] = new String[]{LangRoAll.produs,
                "Cant normata",
                "Cant normala",
                "Pret inreg",
                "Pret nou",
                "Cant consumata",
                "Pret inreg vechi",
                "Val pret inreg efectiva",
                "Pret derivat",
                "Val pret derivat",
                "Dif cant efectiva"
        };
        return columns;
    }


    /**
     * Takes an Object so the report's getCellContent can pass rows straight in; the cast requires
     * a FestiveTabel3Entry. Indexes outside 0 to 10 give null.
     */
    final String getValueAtRow(Object obj, int col) {
        FestiveTabel3Entry entry = (FestiveTabel3Entry) obj;
        switch (col) {
            case 0:
                return entry.getProdus();
            case 1:
                return Utils.getString3Decimals(entry.getCantNormata());
            case 2:
                return Utils.getString3Decimals(entry.getCantNormala());
            case 3:
                return Utils.getString2Decimals(entry.getPretInreg());
            case 4:
                return Utils.getString2Decimals(entry.getPretNou());
            case 5:
                return Utils.getString3Decimals(entry.getCantConsumata());
            case 6:
                return Utils.getString2Decimals(entry.getPretInreg());
            case 7:
                return Utils.getString2Decimals(entry.getValInregEfectiva());

            case 8:
                return Utils.getString2Decimals(entry.getPretDerivat());
            case 9:
                return Utils.getString2Decimals(entry.getValPrDerivatCantEfectiva());
            case 10:
                return Utils.getString2Decimals(entry.getDiffValoare());
        }
        return null;
    }

    /**
     * Every cell is read-only, so the model's setValueAt is left empty.
     */
    public AbstractTM buildTableModel() {
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public Object getValueAt(int row, int column, Vector data) {
                final FestiveTabel3Entry entry = (FestiveTabel3Entry) data.elementAt(row);
                return getValueAtRow(entry, column);
            }

            public boolean isCellEditable(int row, int column) {
                return false;
            }

            public void setValueAt(Object value, int row, int column, Vector data) {

            }
        });
        return tm;
    }

    /**
     * Lays out one GridBag row. The print button sits at x 0 with weightx 0. Three
     * caption-and-value label pairs follow at x 1 to 6 with weightx 1, so they share the extra
     * width.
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
                Hashtable lst = new Hashtable();
                ReportInterface ggc = new ReportInterface() {

                    public int getColumnCount() {
                        return buildColumns().length;
                    }

                    public int getColumnSize(int index) {
                        return 1;
                    }

                    public String getColumnName(int index) {
                        return buildColumns()[index];
                    }

                    public String getReportTitle() {
                        return "Tabel 3 - Lista inventar";
                    }

                    public Hashtable getCriteria() {
                        return lst;
                    }

                    public boolean isLandscape() {
                        return true;
                    }

                    public String getCellContent(Object obj, int col) {
                        return getValueAtRow(obj, col);
                    }

                    // Columns 7, 9 and 10 print the label texts, so the printed totals match the
                    // bottom panel. Column 0 carries the total caption and the other columns are
                    // empty.
                    public String getTotal(int column) {
                        switch (column) {
                            case 0:
                                return LangRoAll.total;
                            case 7:
                                return valEfectivaInregLabel.getText();
                            case 9:
                                return valEfectivaDerivatLabel.getText();
                            case 10:
                                return diffValoareLabel.getText();
                        }
                        return "";
                    }
                };

                // Prints the rows the model currently holds, using the title, landscape flag and
                // formatting supplied above.
                String buf = PrintLogic.getInstance().buildReportPdfText(tm.getData(), ggc);
                PrintLogic.getInstance().printPreview(buf);
            }
        });
        cardPanel.add(printButton, gridBagConstraints);


        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.gridx++;
        cardPanel.add(new JLabel("Total valoare efectiva inregistrare"), gridBagConstraints);
        gridBagConstraints.gridx++;
        cardPanel.add(valEfectivaInregLabel, gridBagConstraints);
        gridBagConstraints.gridx++;
        cardPanel.add(new JLabel("Total valoare efectiva derivata"), gridBagConstraints);
        gridBagConstraints.gridx++;
        cardPanel.add(valEfectivaDerivatLabel, gridBagConstraints);
        gridBagConstraints.gridx++;
        cardPanel.add(new JLabel("Dif valoare efectiva"), gridBagConstraints);
        gridBagConstraints.gridx++;
        cardPanel.add(diffValoareLabel, gridBagConstraints);

        return cardPanel;
    }

    /**
     * Resets the three sums to zero before adding each row, so reloading does not accumulate; with
     * no rows, all three stay 0. It reads the values compute has already set on each entry.
     */
    public Vector buildData() {
        Vector data = FestiveLogic.getInstance().getFestive3ForEveniment(idEvent);

        valEfectiva = 0;
        diffValoare = 0;
        valEfectivaDeriv = 0;

        for (int i = 0; i < data.size(); i++) {
            FestiveTabel3Entry entry = (FestiveTabel3Entry) data.elementAt(i);
            valEfectiva += entry.getValInregEfectiva();
            diffValoare += entry.getDiffValoare();
            valEfectivaDeriv += entry.getValPrDerivatCantEfectiva();

        }
        // Setting the labels here means the panel and the report totals both change on each
        // reload.
        diffValoareLabel.setText(Utils.getString2Decimals(diffValoare));
        valEfectivaInregLabel.setText(Utils.getString2Decimals(valEfectiva));
        valEfectivaDerivatLabel.setText(Utils.getString2Decimals(valEfectivaDeriv));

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
