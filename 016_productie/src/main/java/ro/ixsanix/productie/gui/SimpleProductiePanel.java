/*
 * Shows one user's production entries in a single-column table and lets a press on a row move that
 * entry forward. The constructor stores its arguments and then calls display. display builds an
 * AbstractListPanel whose buildData asks ProductieLogic.getByWaiter for the rows, and whose mouse
 * handler calls the logic method that fits the entry's status once ProductieWaiterInterface allows
 * it. Below the table a Goleste button finishes this user's entries of a chosen status. When a
 * SimpleProductieMain parent is given, a zoom button switches between enlarging this panel and
 * going back. refreshData reloads the table from ProductieLogic.
 */
package ro.ixsanix.productie.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SimpleProductiePanel extends JPanel {
    /**
     * User whose entries are loaded; passed as both user arguments to canModifyProductie and to
     * finishByUserAndStatus.
     */
    protected int idUser;
    
    /**
     * Size of the table font, also used as the row height in pixels.
     */
    protected int fontSize;

    /**
     * Shown as the only column header and passed to servita when an entry is served.
     */
    protected String userName;
    
    /**
     * May be null; then no zoom button is created, and zoomIn or zoomOut must not be called.
     */
    protected SimpleProductieMain parent;
    
    /**
     * Its label holds the zoom state: "Mare" while normal, "Mic" while enlarged.
     */
    protected JButton zoom;

    protected ProductieLogic logic;

    protected AbstractListPanel alp;
    
    /**
     * Sections whose entries are listed; also passed to terminata by the click handler.
     */
    protected Vector readOnlySectii;

    /**
     * Only its size is used here: the Goleste button does nothing while it is empty.
     */
    protected Vector readWriteSectii;
    
    protected ProductieWaiterInterface waiterInterface;
    
    /**
     * Passed unchanged to getByWaiter.
     */
    protected boolean cumulate;


    public SimpleProductiePanel(final int idUser, final String userName, final SimpleProductieMain parent, final int fontSize, 
                           final ProductieLogic logic, final Vector readOnlySectii, final Vector readWriteSectii, 
                           final ProductieWaiterInterface waiterInterface, final boolean cumulate) {
        // Every field must be set before display(), because buildData and the listeners built
        // there read them.
        this.idUser = idUser;
        this.userName = userName;
        this.parent = parent;
        this.fontSize = fontSize;
        this.logic = logic;
        this.readOnlySectii = readOnlySectii;
        this.readWriteSectii = readWriteSectii;
        this.waiterInterface = waiterInterface;
        this.cumulate = cumulate;
        display();
    }
    
    protected void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;
        
        // One constraints object is reused for every component added, so its settings carry over
        // from one add to the next.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        

        // List panel whose hooks give the data source, one read-only String column and the press
        // behaviour.
        alp = new AbstractListPanel() {
            public final AbstractTM buildTableModel() {
                tm = new AbstractTM(
                    buildColumns(),
                    buildTypes(),
                    new TmInterface() {
                        // Each cell shows the row's ProductieEntry.toString text.
                        public final Object getValueAt(int row, int column, Vector data) {
                            final Object o = data.elementAt(row);
                            final ProductieEntry pe = (ProductieEntry) o;
                            return pe.toString();
                        }        
                        public final void setValueAt(Object value, int row, int column, Vector data) {
                            
                        }
                        public final boolean isCellEditable(int row, int column) {
                            return false;
                        }
                        });
                return tm;
            }
            
            // Returning null puts no extra controls under the table.
            public final JPanel getBottomPanel() {
                return null;
            }
            
            public final Vector buildData() {
                Vector wData = logic.getByWaiter(idUser, readOnlySectii, cumulate);
                return wData;
            }
            
            public final String[] buildColumns() {
                return new String[] {
                    userName,
                };
            }
            public final Class[] buildTypes() {
                return new Class[] {
                    String.class,
                };
            }
            
            public final void doStuff() {
                display();

                // Row height equals the font size, so each row is as tall as the configured text.
                table.setRowHeight(fontSize);
                table.setFont(new Font(null, Font.PLAIN, fontSize));
                
                table.addMouseListener(
                    new MouseListener () {
                        
                        public final void mouseReleased(MouseEvent me) {
                        }
                        
                        public final void mousePressed(MouseEvent me) {
                            // rowAtPoint gives -1 when the press hits no row, for example below
                            // the last row; then nothing happens.
                            int row = ((JTable) me.getSource()).rowAtPoint(me.getPoint());
                            if (row == -1) {
                                return;
                            }
                            Object o = tm.getObjectAt(row);
                            // Rows that hold a plain String are not entries and are ignored.
                            if (o instanceof String) {
                                return;
                            }
                            ProductieEntry pe = (ProductieEntry) o;
                            // each click moves the entry one step further in its lifecycle
                            switch(pe.getStatus()) {
                                // For each handled status the change is made only if
                                // canModifyProductie allows it for the entry's section, and the
                                // current status goes along to the logic call.
                                case 1: {
                                    if(waiterInterface.canModifyProductie(idUser, idUser, pe.getIdSectie())){
                                        logic.inLucru(pe.getIdProductie(), pe.getStatus());
                                    }
                                    break;
                                }
                                case 6: {
                                    if(waiterInterface.canModifyProductie(idUser, idUser, pe.getIdSectie())){
                                        logic.terminata(pe.getIdProductie(), readOnlySectii, pe.getStatus());
                                    }
                                    break;
                                }
                                // servita takes a list, so the single entry is wrapped in a
                                // one-element Vector; an empty string and the user name go with
                                // it.
                                case 5: {
                                    Vector u = new Vector();
                                    u.add(pe);
                                    if(waiterInterface.canModifyProductie(idUser, idUser, pe.getIdSectie())){
                                        logic.servita(u, "", userName);
                                    }
                                    break;
                                }
                            }
                            // Runs after every press on an entry row, even for a status with no
                            // case or when permission was refused.
                            refreshTable();
                        }
                        
                        public final void mouseExited(MouseEvent me) {
                        }
                        public final void mouseEntered(MouseEvent me) {
                        }
                        public final void mouseClicked(MouseEvent me) {
                        }
                        
                    }
                );
            }
        };
        
        // The table spans two grid columns so that it sits above both buttons.
        gridBagConstraints.gridwidth = 2;
        alp.doStuff();
        add(alp, gridBagConstraints);

        // Buttons get no extra height; the table, added with weighty 1, takes all of it.
        gridBagConstraints.weighty = 0.0;

        gridBagConstraints.gridwidth = 1;

        gridBagConstraints.gridy++;

        gridBagConstraints.gridx = 0;
        
        // The dialog offers statuses 5, 6, 1 and -1 with the labels shown; -1 is paired with
        // LangRoAll.toate.
        JButton b = new JButton("Goleste");
        b.addActionListener(
            new ActionListener() {
                public final void actionPerformed(ActionEvent ae) {
                    final Vector data = new Vector();
                    // Without any read-write section the press does nothing.
                    if (readWriteSectii.size() > 0) {
                        data.add(new GolireBean(5, "Terminate"));
                        data.add(new GolireBean(6, "In lucru"));
                        data.add(new GolireBean(1, "Noi"));
                        data.add(new GolireBean(-1, LangRoAll.toate));
                        GolesteDialog dialog = new GolesteDialog(4, data);
                        // The status returned by the dialog goes straight to finishByUserAndStatus
                        // for this user.
                        int status = dialog.getSelected();
                        logic.finishByUserAndStatus(idUser, status);
                    }
                }
            }
        );
        add(b, gridBagConstraints);

        // The zoom button only exists when there is a parent to zoom, and it sits in the grid
        // column after Goleste.
        if (parent != null) {
            gridBagConstraints.gridx++;

            zoom = new JButton("Mare");
            zoom.addActionListener(
                new ActionListener() {
                    public final void actionPerformed(ActionEvent ae) {
                        // The label picks the action: "Mare" enlarges, any other label goes back.
                        if (zoom.getText().equalsIgnoreCase("Mare")) {
                            zoomIn();
                        } else {
                            zoomOut();
                        }
                    }
                }
            );
            add(zoom, gridBagConstraints);
        }
        
        // A renderer built on the list panel's model is handed, with the table, to
        // GuiUtils.updateJTableColumns after the table exists.
        ProductieCellRenderer tcr = new ProductieCellRenderer(alp.getTm());
        GuiUtils.updateJTableColumns(alp.getJTable(), tcr);
        

    }

    /**
     * The label changes before the parent enlarges this panel, so the next press calls zoomOut.
     */
    protected void zoomIn() {
        zoom.setText("Mic");
        parent.zoomInPanel(this);
    }
    
    protected void zoomOut() {
        zoom.setText("Mare");
        parent.zoomOut();
    }
    
    /**
     * Reloads the rows through the list panel's refreshTable.
     */
    public void refreshData() {
        alp.refreshTable();
    }
}
