/*
 * Edits the supply table of one event. There is one row per product and one column for each
 * serving from the servire list. Ten computed columns follow: quantity, prices, values and
 * differences. Editing a serving quantity or the new price saves it through FestiveLogic,
 * recomputes the row and repaints it. The print button turns the current rows into a landscape PDF
 * preview.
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

public class FestiveTabel1 extends AbstractListPanel {
    /**
     * Elements are cast to Servire. The list size fixes the column layout: column 0 is the
     * product, columns 1 to size are servings, and columns size+1 to size+10 are computed.
     */
    private Vector servire;
    private int idEvent;

    public FestiveTabel1(Vector servire, int idEvent) {
        this.servire = servire;
        this.idEvent = idEvent;
    }

    /**
     * One product column, one per serving, plus ten computed columns. Example: 3 servings give 14
     * columns.
     */
    private int getNoOfColumns() {
        return servire.size() + 11;
    }

    /**
     * Headers are built in the same order that getValueAtRow reads values. Example with 2
     * servings: index 0 is product, 1 and 2 are serving labels, 3 is "C Normata", and 12 is "Diff
     * val normala".
     */
    public String[] buildColumns() {
        String[] columns = new String[getNoOfColumns()];
        int i = 0;
        columns[i] = LangRoAll.produs;
        for (i = 1; i <= servire.size(); i++) {
            columns[i] = ((Servire) servire.elementAt(i - 1)).getLabel();
        }
        columns[i] = "C Normata";
        i++;
        columns[i] = "C Normala";
        i++;
        columns[i] = "Pret inreg";
        i++;
        columns[i] = "Val inreg normata";
        i++;
        columns[i] = "Pret nou";
        i++;
        columns[i] = "Val pret nou normata";
        i++;
        columns[i] = "Dif val normata";
        i++;
        columns[i] = "Val pret inreg normala";
        i++;
        columns[i] = "Val pret nou normala";
        i++;
        columns[i] = "Diff val normala";
        return columns;
    }

    public AbstractTM buildTableModel() {
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public void setValueAt(Object object, int row, int column, Vector data) {
                // Parses before the column check; a value that is not a number is ignored.
                float value;
                try {
                    value = Float.parseFloat((String) object);
                } catch (NumberFormatException e) {
                    return;
                }
                // The row must be a FestiveTabel1Entry; column 0 is the product name and never
                // changes.
                FestiveTabel1Entry entry = (FestiveTabel1Entry) data.elementAt(row);
                if (column == 0) {
                    return;
                }

                //check if servire column
                int size = servire.size();
                // Serving column N maps to item N-1, so each entry's items must follow the servire
                // order. The current new price is saved along with the quantity.
                if (column <= size) {
                    FestiveTabel1Bean it = (FestiveTabel1Bean) entry.getItems().elementAt(column - 1);
                    it.setCantitate(value);
                    FestiveLogic.getInstance().updateTabel1(entry.getIdProdus(), it.getIdServire(),
                            idEvent, value, entry.getPretNou());
                } else {
                    //check if pret nou
                    if (column == size + 5) {
                        entry.setPretNou(value);
                        FestiveLogic.getInstance().updatePret(idEvent, entry.getIdProdus(), value);
                    }
                }
                // Recomputes the derived values and repaints this row so the computed columns show
                // the edit.
                entry.compute();
                tm.fireTableRowsUpdated(row, row);
            }

            // Editable columns are 1 to size and size+5. Example: with 3 servings, columns 1, 2, 3
            // and 8 are editable.
            public boolean isCellEditable(int row, int column) {
                if (column == 0) {
                    return false;
                }
                int size = servire.size();
                if (column <= size) {
                    return true;
                }
                if (column == size + 5) {
                    return true;
                }
                return false;
            }

            public Object getValueAt(int row, int column, Vector data) {
                FestiveTabel1Entry entry = (FestiveTabel1Entry) data.elementAt(row);
                return getValueAtRow(entry, column);
            }
        });
        return tm;
    }

    /**
     * Shared by the table and the PDF print, so both show the same text. Quantities use three
     * decimals and money uses two. A column past size+10 gives an empty string.
     */
    final String getValueAtRow(FestiveTabel1Entry entry, int column) {
        if (column == 0) {
            return entry.getProdus();
        }
        int size = servire.size();
        if (column <= size) {
            return Utils.getString3Decimals(((FestiveTabel1Bean) entry.getItems().elementAt(column - 1)).getCantitate());
        }
        if (column == size + 1) {
            return Utils.getString3Decimals(entry.getCantNormata());
        }
        if (column == size + 2) {
            return Utils.getString3Decimals(entry.getCantNormala());
        }
        if (column == size + 3) {
            return Utils.getString2Decimals(entry.getPretInreg());
        }
        if (column == size + 4) {
            return Utils.getString2Decimals(entry.getValInregNormata());
        }
        if (column == size + 5) {
            return Utils.getString2Decimals(entry.getPretNou());
        }
        if (column == size + 6) {
            return Utils.getString2Decimals(entry.getValNouNormata());
        }
        if (column == size + 7) {
            return Utils.getString2Decimals(entry.getDiffNormata());
        }
        if (column == size + 8) {
            return Utils.getString2Decimals(entry.getValInregNormala());
        }
        if (column == size + 9) {
            return Utils.getString2Decimals(entry.getValNouNormala());
        }
        if (column == size + 10) {
            return Utils.getString2Decimals(entry.getDiffNormala());
        }
        return "";
    }

    /**
     * Holds only a print button. Each click builds a new report interface whose totals are blank
     * and whose criteria table is empty.
     */
    public JPanel getBottomPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 1;
        gc.gridheight = 1;
        gc.gridwidth = 1;
        gc.insets = new Insets(2, 2, 2, 2);
        gc.gridy = 0;
        gc.gridx = 0;
        gc.weightx = 0;
        JButton print = new JButton(LangRoAll.print);
        print.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                final Hashtable hash = new Hashtable();
                ReportInterface reportInterface = new ReportInterface() {
                    public int getColumnCount() {
                        // Columns are rebuilt from servire on each call, so the count matches what
                        // the table shows.
                        return buildColumns().length;
                    }

                    public int getColumnSize(int i) {
                        return 1;
                    }

                    public String getColumnName(int i) {
                        String[] columns = buildColumns();
                        return columns[i];
                    }

                    public String getReportTitle() {
                        return "Tabel 1 - Lista necesar";
                    }

                    public Hashtable getCriteria() {
                        return hash;
                    }

                    public boolean isLandscape() {
                        return true;
                    }

                    public String getCellContent(Object object, int i) {
                        FestiveTabel1Entry entry = (FestiveTabel1Entry) object;
                        return getValueAtRow(entry, i);
                    }

                    public String getTotal(int i) {
                        return "";
                    }
                };
                // Prints tm.getData(), so edits made in the table are included.
                String path = PrintLogic.getInstance().buildReportPdfText(tm.getData(), reportInterface);
                PrintLogic.getInstance().printPreview(path);
            }
        });
        p.add(print, gc);

        return p;
    }

    /**
     * Rows are loaded for the event id given to the constructor.
     */
    public Vector buildData() {
        return FestiveLogic.getInstance().getFestive1ForEveniment(idEvent);
    }

    public Class[] buildTypes() {
        // Every column is typed as String, one type per column from getNoOfColumns.
        return Utils.getStringClass(getNoOfColumns());
    }

    @Override
    public void doStuff() {
        display(true);
    }

    /**
     * Replaces the model's rows with an empty vector.
     */
    public void cleanup() {
        tm.refresh(new Vector(0));
    }
}
