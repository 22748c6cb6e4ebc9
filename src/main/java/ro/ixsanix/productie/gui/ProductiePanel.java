/*
 * Shows the items of one masa for the configured section ids and lets the user act on several of
 * them at once. setMasa loads the rows, tells the logic that the order was seen and starts the
 * inactivity timer. Pressing a row toggles its selection flag and remembers that row for the
 * details button. Each action button collects the flagged entries, passes them to a ProductieLogic
 * call, reloads the table and clears all flags. When the configured timeout is positive, a
 * background thread returns to the parent's list once that many seconds pass without an action.
 */
package ro.ixsanix.productie.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class ProductiePanel extends AbstractListPanel {

    private ProductieLogic logic;
    private JLabel productName;

    private Vector idSectii;

    private JButton mese;
    private JButton accept;
    private JButton refuz;
    private JButton start;
    private JButton terminata;
    private JButton servita;
    private JButton detalii;
    private JButton invertSelection;

    private ProductieMain parent;

    /**
     * Current masa and its user name, both set by setMasa; masa filters buildData, and both are
     * passed to servita.
     */
    private String masa;
    private String ospatar;

    private static final int FONT_SIZE = 24;

    /**
     * Time in ms of the last button action or setMasa call; the timeout thread measures inactivity
     * from this value.
     */
    private long lastAction = System.currentTimeMillis();

    /**
     * True while this view is open through setMasa, so the timeout only fires then; leaving the
     * view clears it.
     */
    private boolean isFocused = false;

    /**
     * Last entry pressed in the table, used by the details button; it stays set even when that
     * press deselected the entry.
     */
    private ProductieEntry currentItem;

    /**
     * Flag value that invertSelection writes to every entry; the De/Select button flips it first.
     */
    private boolean selected = false;

    public ProductiePanel() {
        logic = ProductieLogic.getInstance();

        Thread logoutThread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    // The timeout is read again on each pass. Example: with a timeout of 60, the
                    // view leaves 60000 ms after lastAction. gotoComenzi clears isFocused, so
                    // after the continue the check fails and the thread goes back to sleeping.
                    if (isFocused && (lastAction + ProductieLogic.getInstance().getProductieTimeout() * 1000) < System.currentTimeMillis()) {
                        gotoComenzi();
                        continue;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        logoutThread.setName("ProductieTimeoutThread");
        // The thread starts only if the timeout is positive at construction, so zero or a negative
        // value turns off the automatic return.
        if (ProductieLogic.getInstance().getProductieTimeout() > 0) {
            logoutThread.start();
        }
    }

    @Override
    public String[] buildColumns() {
        return new String[]{LangRoAll.comanda};
    }

    @Override
    public Vector buildData() {
        return logic.getAllForMasa(idSectii, masa);
    }

    @Override
    public Class[] buildTypes() {
        return Utils.getStringClass(1);
    }

    @Override
    public JPanel getBottomPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        result.add(getActiuniPanel(), c);

        return result;
    }

    protected void invertSelection() {
        // Sets every ProductieEntry row to the current selected value and skips String rows; with
        // selected true every entry ends up checked, and with false every flag is cleared.
        for (Object o : this.tm.getData()) {
            if (o instanceof ProductieEntry) {
                ProductieEntry p = (ProductieEntry) o;
                p.setSelected(selected);
            }
        }
        // A full data change makes the renderer repaint every flag.
        this.tm.fireTableDataChanged();
    }

    protected void deselectAll() {
        // Resetting the toggle also means the next De/Select press checks every row.
        this.selected = false;
        invertSelection();
    }

    private JPanel getActiuniPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);

        //productName
        c.gridx = 0;
        c.gridy = 0;
        // The label spans five columns above two rows of four buttons each.
        c.gridwidth = 5;

        productName = new JLabel();
        productName.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        productName.setForeground(Color.RED);
        result.add(productName, c);

        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;

        //invert selection
        invertSelection = new JButton("De/Select");
        invertSelection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selected = !selected;
                invertSelection();
            }
        });
        result.add(invertSelection, c);
        c.gridx++;

        //back
        mese = new JButton(LangRoAll.mese);
        mese.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parent.switchToComenzi();
                // Clearing isFocused stops the timeout thread from acting on this view.
                isFocused = false;
            }
        });
        result.add(mese, c);
        c.gridx++;

        //DETALII
        detalii = new JButton(LangRoAll.detalii);
        detalii.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Does nothing until a row has been pressed at least once.
                if (currentItem != null) {
                    String details = logic.getDetails(currentItem.getIdProductie());

                    new DetaliiProduseDialog(GuiUtils.currentFrame, true, details);
                    lastAction = System.currentTimeMillis();
                }
            }
        });
        result.add(detalii, c);
        c.gridx++;

        //Accept
        accept = new JButton("Accept");
        accept.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //accept all selected items
                Vector<ProductieEntry> selectedItems = getSelectedItems();
                for (ProductieEntry p : selectedItems) {
                    // With more than one entry selected, entries in status 4, 5 or 6 are skipped,
                    // while a single selected entry is always sent. Example: three selected
                    // entries with one in status 5 give two acceptata calls.
                    if ((p.getStatus() != 4 && p.getStatus() != 5 && p.getStatus() != 6) || selectedItems.size() == 1) logic.acceptata(p.getIdProductie(), p.getStatus());
                }

                // reset runs before deselectAll, which then clears the flags on whatever rows the
                // model holds; lastAction restarts the timeout.
                reset();
                lastAction = System.currentTimeMillis();
                deselectAll();
            }
        });
        result.add(accept, c);
        c.gridy++;
        c.gridx = 0;

        //Refuz
        refuz = new JButton("Refuz");
        refuz.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //refuse all selected items
                Vector<ProductieEntry> selectedItems = getSelectedItems();
                for (ProductieEntry p : selectedItems) {
                    // Same filter as Accept; refuzata also receives the section ids.
                    if ((p.getStatus() != 4 && p.getStatus() != 5 && p.getStatus() != 6) || selectedItems.size() == 1) logic.refuzata(p.getIdProductie(), idSectii, p.getStatus());
                }

                reset();
                lastAction = System.currentTimeMillis();
                deselectAll();
            }
        });
        result.add(refuz, c);
        c.gridx++;

        //Incep
        start = new JButton("Incep");
        start.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //start all selected items
                Vector<ProductieEntry> selectedItems = getSelectedItems();
                for (ProductieEntry p : selectedItems) {
                    // This button filters only statuses 4 and 5, so an entry in status 6 is
                    // started even when several entries are selected.
                    if ((p.getStatus() != 4 && p.getStatus() != 5) || selectedItems.size() == 1) logic.inLucru(p.getIdProductie(), p.getStatus());
                }

                reset();
                lastAction = System.currentTimeMillis();
                deselectAll();
            }
        });
        result.add(start, c);
        c.gridx++;

        //Terminat
        terminata = new JButton("Terminata");
        terminata.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //terminate all selected items
                Vector<ProductieEntry> selectedItems = new Vector<>();
                Vector<ProductieEntry> allSelected = getSelectedItems();
                for (ProductieEntry p : allSelected) {
                    // Only status 4 is dropped from a selection of several entries, and the
                    // remaining entries go to the logic in a single call.
                    if (p.getStatus() != 4 || allSelected.size() == 1) {
                        selectedItems.add(p);
                    }
                }
                // The call is skipped when nothing remains, for example when both of two selected
                // entries are in status 4.
                if (selectedItems.size() > 0)
                    logic.terminata(selectedItems);
                reset();
                lastAction = System.currentTimeMillis();
                deselectAll();
            }
        });
        result.add(terminata, c);
        c.gridx++;

        //Servita
        servita = new JButton("Servita");
        servita.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                //serve all selected items
                Vector<ProductieEntry> selectedItems = getSelectedItems();
                // No status filter here: every selected entry is sent together with the masa and
                // its user name, and nothing is sent when no entry is selected.
                if (selectedItems.size() > 0)
                    logic.servita(selectedItems, masa, ospatar);


                reset();
                lastAction = System.currentTimeMillis();
                deselectAll();
            }
        });
        result.add(servita, c);

        result.setBorder(new TitledBorder(LangRoAll.actiuni));

        return result;
    }

    /**
     * Collects the flagged ProductieEntry rows in the model's data order; String rows are never
     * included.
     */
    private Vector<ProductieEntry> getSelectedItems() {
        Vector<ProductieEntry> selectedItems = new Vector<>();
        for (Object o : this.tm.getData()) {
            if (o instanceof ProductieEntry) {
                ProductieEntry p = (ProductieEntry) o;
                if (p.isSelected()) {
                    selectedItems.add(p);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Same exit as the Mese button: shows the parent's list and stops the timeout for this view.
     */
    private void gotoComenzi() {
        parent.switchToComenzi();
        isFocused = false;
    }

    private void reset() {
        // Clears the text shown for the last pressed row.
        productName.setText("");

        refreshTable();
    }

    public AbstractTM buildTableModel() {
        this.tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                Object o = data.elementAt(rowIndex);
                // Rows may hold plain Strings as well as entries, and these pass through unchanged
                // to the renderer.
                if (o instanceof String)
                    return (String) o;
                return (ProductieEntry) o;
            }
        });
        return this.tm;
    }

    public void doStuff() {
        display();

        table.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        table.setTableHeader(null);
        // Row height reuses the 24-point font size value.
        table.setRowHeight(FONT_SIZE);

        ProductieCellRenderer cellRenderer = new ProductieCellRenderer(this.tm);
        GuiUtils.updateJTableColumns(table, cellRenderer);
//Add listener to the table
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                JTable t = (JTable) e.getSource();
                Point p = e.getPoint();

                int selRow = t.rowAtPoint(p);  //converts  Point coordinate to integer coordinate
                if (selRow == -1) return;

                Object o = tm.getObjectAt(selRow);
                // String rows cannot be selected.
                if (o instanceof String) return;

                ProductieEntry pe = (ProductieEntry) o;
                // Each press toggles the flag, so pressing a row twice deselects it while
                // currentItem still points at it.
                pe.setSelected(!pe.isSelected());
                currentItem = pe;

                // Repaints after the flag change, then shows the entry's text in the red label.
                tm.fireTableDataChanged();
                productName.setText(pe.toString());
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
    }

    /**
     * Entry point from ProductieMain.switchToMasa; tm must already be built, because the rows are
     * loaded into it directly.
     */
    public void setMasa(Vector idSectii, String masa, ProductieMain parent, String ospatar) {
        this.parent = parent;
        this.idSectii = idSectii;
        this.masa = masa;
        this.ospatar = ospatar;

        tm.refresh(buildData());

        //lets trigger that we are seen
        logic.comandaVazuta(idSectii, masa);
        // Setting the timer and the focus here is what starts the automatic return for this visit.
        lastAction = System.currentTimeMillis();
        isFocused = true;
        deselectAll();
    }

    public Vector getIdSectie() {
        return idSectii;
    }

    public void setIdSectii(Vector idSectie) {
        this.idSectii = idSectie;
    }

    /**
     * Overrides Component.getParent with a narrower return type, so it returns the field set by
     * setParent or setMasa instead of asking the container hierarchy.
     */
    public ProductieMain getParent() {
        return parent;
    }

    public void setParent(ProductieMain parent) {
        this.parent = parent;
    }

    public void setLogic(ProductieLogic logic) {
        this.logic = logic;
    }
}
