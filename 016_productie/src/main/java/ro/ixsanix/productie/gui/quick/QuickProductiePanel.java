/*
 * Shows the production entries of one masa in a single-column table, with a row of action buttons
 * under it chosen by the static showButtons setting. The constructor stores its arguments and
 * calls display. display builds an AbstractListPanel whose buildData asks
 * ProductieLogic.getAllForMasa for the rows. Each button acts on every ProductieEntry in the table
 * at once. Terminat always asks the QuickProductieMain parent to remove this panel afterwards, and
 * Servit does so only when servitaQuick succeeds. The parent's polling loop calls refreshData,
 * isEmpty and getMinimmumHeight to reload, drop or resize the panel.
 */
package ro.ixsanix.productie.gui.quick;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.productie.gui.ProductieCellRenderer;
import ro.ixsanix.productie.gui.ProductieWaiterInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public class QuickProductiePanel extends JPanel {
    
    /**
     * Table font size and row height in pixels; also the per-row part of getMinimmumHeight.
     */
    protected int fontSize;
    
    /**
     * Receives stergeComanda(this) when this panel should go away.
     */
    protected QuickProductieMain parent;
    
    protected ProductieLogic logic;

    protected AbstractListPanel alp;
    
    /**
     * Sections used to load this masa's rows.
     */
    protected Vector readOnlySectii;

    /**
     * Passed to terminata by the Terminat button.
     */
    protected Vector readWriteSectii;
    
    protected ProductieWaiterInterface waiterInterface;
    
    /**
     * Identifies the panel: it is the column header and the filter for getAllForMasa, and the
     * parent compares it, ignoring case, to find orders not yet shown.
     */
    String masa;
    
    /**
     * Comma-separated button names; Incep, Terminat and Servit are recognised, ignoring case. It
     * is read each time a bottom panel is built, so a change only reaches panels built later.
     */
    public static String showButtons;


    public QuickProductiePanel(final String masa, final QuickProductieMain parent, final int fontSize, 
                           final ProductieLogic logic, final Vector readOnlySectii, final Vector readWriteSectii, final ProductieWaiterInterface waiterInterface) {
        // Fields are set before display(), because buildData and the button listeners read them.
        this.masa = masa;
        this.parent = parent;
        this.fontSize = fontSize;
        this.logic = logic;
        this.readOnlySectii = readOnlySectii;
        this.readWriteSectii = readWriteSectii;
        this.waiterInterface = waiterInterface;
        display();
    }
    
    protected void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        

        alp = new AbstractListPanel() {
            public final AbstractTM buildTableModel() {
                tm = new AbstractTM(
                    buildColumns(),
                    buildTypes(),
                    new TmInterface() {
                        public final Object getValueAt(int row, int column, Vector data) {
                            final Object o = data.elementAt(row);
                            // Any row object is shown through its toString, so rows other than
                            // ProductieEntry also appear.
                            return o.toString();
                        }        
                        public final void setValueAt(Object value, int row, int column, Vector data) {
                            
                        }
                        public final boolean isCellEditable(int row, int column) {
                            return false;
                        }
                        });
                return tm;
            }
            
            public final JPanel getBottomPanel() {
                // Holds the configured buttons in one row, left to right in the order they are
                // listed.
                JPanel jp = new JPanel(new GridBagLayout());
                GridBagConstraints gridBagConstraints2;
                
                gridBagConstraints2 = new GridBagConstraints();
                gridBagConstraints2.weightx = 1.0;
                gridBagConstraints2.weighty = 1.0;
                gridBagConstraints2.anchor = GridBagConstraints.CENTER;
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
                gridBagConstraints2.gridy = 0;
                gridBagConstraints2.gridwidth = 1;
                gridBagConstraints2.gridy++;
                // gridx starts at -1 and grows only for a recognised name, so buttons fill columns
                // 0, 1, 2 without gaps; unknown names add nothing and a repeated name adds another
                // button.
                gridBagConstraints2.gridx = -1;
                // the buttons shown are configured as a comma separated list of names
                Vector buttonNames = Utils.splitString(showButtons, ',');
                Iterator it = buttonNames.iterator();
                while (it.hasNext()) {
                    String name = (String) it.next();
                    if (name.equalsIgnoreCase("Incep")) {
                        gridBagConstraints2.gridx++;
                        JButton incepe = new JButton("Incep");
                        incepe.addActionListener(
                            new ActionListener() {
                                public final void actionPerformed(ActionEvent ae) {
                                    // Calls inLucru for each ProductieEntry row with its current
                                    // status and skips other rows; the panel stays in place.
                                    Iterator it = tm.getData().iterator();
                                    while (it.hasNext()) {
                                        Object o = it.next();
                                        if (o instanceof ProductieEntry) {
                                            ProductieEntry pe = (ProductieEntry) o;
                                            logic.inLucru(pe.getIdProductie(), pe.getStatus());
                                        }
                                    }
                                }
                            }
                        );
                        jp.add(incepe, gridBagConstraints2);
                    } else if (name.equalsIgnoreCase("Terminat")) {
                        gridBagConstraints2.gridx++;
                        JButton termina = new JButton("Terminat");
                        termina.addActionListener(
                            new ActionListener() {
                                public final void actionPerformed(ActionEvent ae) {
                                    // Every ProductieEntry row is passed to terminata together
                                    // with readWriteSectii.
                                    Iterator it = tm.getData().iterator();
                                    while (it.hasNext()) {
                                        Object o = it.next();
                                        if (o instanceof ProductieEntry) {
                                            ProductieEntry pe = (ProductieEntry) o;
                                            logic.terminata(pe.getIdProductie(), readWriteSectii, pe.getStatus());
                                        }
                                    }
                                    // Removal follows the loop whatever terminata did with each
                                    // entry.
                                    parent.stergeComanda(QuickProductiePanel.this);
                                }
                            }
                        );
                        jp.add(termina, gridBagConstraints2);
                    } else if (name.equalsIgnoreCase("Servit")) {
                        gridBagConstraints2.gridx++;
                        JButton servit = new JButton("Servit");
                        servit.addActionListener(
                            new ActionListener() {
                                public final void actionPerformed(ActionEvent ae) {
                                    // All entries go to servitaQuick in one call; if it does not
                                    // return true the panel stays until the parent's next poll.
                                    Vector commands = new Vector();
                                    Iterator it = tm.getData().iterator();
                                    while (it.hasNext()) {
                                        Object o = it.next();
                                        if (o instanceof ProductieEntry) {
                                            commands.add((ProductieEntry) o);
                                        }
                                    }
                                    if (logic.servitaQuick(commands) == true) {
                                        parent.stergeComanda(QuickProductiePanel.this);
                                    }
                                }
                            }
                        );
                        jp.add(servit, gridBagConstraints2);
                    }
                }
                return jp;
            }
            
            public final Vector buildData() {
                Vector wData = logic.getAllForMasa(readOnlySectii, masa);
                return wData;
            }
            
            public final String[] buildColumns() {
                return new String[] {
                    masa,
                };
            }
            public final Class[] buildTypes() {
                return new Class[] {
                    String.class,
                };
            }
            
            public final void doStuff() {
                display();

                // Row height equals the font size, so rows match the text size.
                table.setRowHeight(fontSize);
                table.setFont(new Font(null, Font.PLAIN, fontSize));
            }
        };
        
                
        alp.doStuff();
        add(alp, gridBagConstraints);
        
        // A renderer built on the model is handed, with the table, to
        // GuiUtils.updateJTableColumns.
        ProductieCellRenderer tcr = new ProductieCellRenderer(alp.getTm());
        GuiUtils.updateJTableColumns(alp.getJTable(), tcr);
        

    }

    /**
     * Reloads the rows through the list panel; the parent calls this on every poll before checking
     * isEmpty.
     */
    public void refreshData() {
        alp.refreshTable();
    }
    
    /**
     * A table with one row or none counts as empty, so the parent drops a panel whose data is down
     * to a single row.
     */
    public boolean isEmpty() {
        boolean empty = false;
        if (alp.getTm().getData().size() <= 1) {
            empty = true;
        }
        return empty;
    }
    
    public String getMasa() {
        return masa;
    }
    
    /**
     * Height is rows times fontSize plus a fixed 65; for example, 3 rows at font 20 give 125. The
     * parent uses it as the panel's preferred, current and maximum height.
     */
    public int getMinimmumHeight() {
        int height = 65;
        AbstractTM tm = alp.getTm();
        int rows = tm.getData().size();
        int minimumHeight = rows * fontSize + height;
        return minimumHeight;
    }
}
