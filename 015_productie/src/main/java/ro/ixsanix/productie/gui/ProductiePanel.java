/*
 * Shows the production entries for one table and the current sections, and lets the user move them
 * through their states. setMasa stores the sections, table and user, loads the rows through
 * buildData and turns on an inactivity timer. Pressing a row toggles that entry's selection and
 * enables only the action buttons its status allows. Each action button applies a ProductieLogic
 * call to every selected entry, then refreshAfterAction clears the info label, disables the
 * buttons and reloads the table. A background thread sends parent back to its orders view once
 * lastActivity is older than the configured timeout.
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
import java.util.Iterator;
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

public class ProductiePanel extends AbstractListPanel {
    /** logica */
    private ProductieLogic logic;

    /** label pentru info */
    private JLabel infoLabel;

    /** id sectii curente */
    private Vector idSectii;

    /** buton schimba masa */
    private JButton mesaButton;

    /** buton accept */
    private JButton acceptButton;

    /** buton refuz */
    private JButton refuzButton;

    /** buton incepe */
    private JButton incepButton;

    /** buton terminat */
    private JButton terminataButton;

    /** buton servita */
    private JButton servitaButton;

    /** buton deatalii produs */
    private JButton detaliiButton;

    /** buton deselectie */
    private JButton deselectButton;

    /** panou principal */
    private ProductieMain parent;

    /** masa curenta */
    private String masa;

    /** user logat */
    private String userName;

    /** ultima activitate */
    private long lastActivity = System.currentTimeMillis();

    /** flag care face ca dupa un timp sa se intoarca la panoul cu comenzi */
    private boolean timeoutEnabled = false;

    /** obiectul selectat */
    private ProductieEntry selectedEntry;

    public ProductiePanel() {
        logic = ProductieLogic.getInstance();
        // Loops for the life of the program, checking about once a second whether the timeout has
        // run out.
        Thread productieThread = new Thread() {
            public void run() {
                while (true) {
                    // The timeout is in seconds, so it is multiplied by 1000. Example: timeout 30
                    // and lastActivity 1000 give a return once the clock passes 31000 ms.
                    if (timeoutEnabled && ((lastActivity + ((ProductieLogic.getInstance().getProductieTimeout() * 1000))) < System.currentTimeMillis())) {
                        // This branch does not sleep, but returnToComenzi clears timeoutEnabled,
                        // so the next pass takes the sleeping branch.
                        returnToComenzi();
                    } else {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException excp) {
                            // ignore
                        }
                    }
                }
            }
        };
        productieThread.setName("ProductieTimeoutThread");
        // The thread starts only if the timeout is above zero when the panel is built. With 0 the
        // panel never times out, even if the value changes later.
        if (ProductieLogic.getInstance().getProductieTimeout() > 0) {
            productieThread.start();
        }
    }

    public String[] buildColumns() {
        // Single column; doStuff later removes the table header.
        String[] rez = {LangRoAll.comanda};
        return rez;
    }

    public Vector buildData() {
        // Depends on idSectii and masa, which stay null until setMasa or setIdSectii sets them.
        Vector rez = logic.getAllForMasa(idSectii, masa);
        return rez;
    }

    public Class[] buildTypes() {
        // The argument 1 matches the single column from buildColumns.
        return Utils.getStringClass(1);
    }

    public JPanel getBottomPanel() {
        JPanel rez = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        // This overrides the weightx of 0 set above, so the button panel takes all horizontal
        // space.
        c.weightx = 1;
        rez.add(buildButtonPanel(), c);

        return rez;
    }

    /**
     * @return panoul de jos cu butoanele de actiune
     */
    private JPanel buildButtonPanel() {
        JPanel rez = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        // info
        c.gridx = 0;
        c.gridy = 0;
        // The label spans the widest row below, which has four buttons.
        c.gridwidth = 5;
        infoLabel = new JLabel();
        // Large red text shows the entry that was pressed last.
        infoLabel.setFont(new Font(null, Font.PLAIN, 24));
        infoLabel.setForeground(Color.RED);
        rez.add(infoLabel, c);
        // --------------------------------------------------------------------------------
        c.gridwidth = 1;
        c.gridy++;
        c.gridx = 0;
        deselectButton = new JButton("Deselecteaza tot");
        deselectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears the flag on every entry in the model and skips String rows. It does not
                // change selectedEntry or the enabled buttons.
                Iterator it = tm.getData().iterator();
                Object object;
                while (it.hasNext()) {
                    object = it.next();
                    if (object instanceof ProductieEntry) {
                        ProductieEntry entry = (ProductieEntry) object;
                        entry.setSelected(false);
                    }
                }
                // Repaints the rows so the cleared selection shows.
                tm.fireTableDataChanged();
            }
        });
        rez.add(deselectButton, c);
        c.gridx++;
        mesaButton = new JButton(LangRoAll.mese);
        mesaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parent.switchToComenzi();
                // Leaving by hand also stops the timer, as returnToComenzi does.
                timeoutEnabled = false;
            }
        });
        rez.add(mesaButton, c);
        c.gridx++;
        // butoane
        detaliiButton = new JButton(LangRoAll.detalii);
        detaliiButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Uses the row pressed last, even if that press deselected it. Nothing happens
                // until a row has been pressed.
                if (selectedEntry != null) {
                    String details = logic.getDetails(selectedEntry.getIdProductie());
                    DetaliiProduseDialog dialog = new DetaliiProduseDialog(GuiUtils.currentFrame, true, details);
                    // Reset only after the dialog has been created, so the time spent in it does
                    // not count toward the timeout.
                    lastActivity = System.currentTimeMillis();
                }
            }
        });
        rez.add(detaliiButton, c);
        c.gridx++;
        acceptButton = new JButton("Accept");
        acceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProductieEntry act;
                // Acts on every selected entry, not only the one pressed last, and passes each
                // entry's current status to the logic.
                Iterator it = tm.getData().iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    if (o instanceof ProductieEntry) {
                        act = (ProductieEntry) o;
                        if (act.isSelected()) {
                            logic.acceptata(act.getIdProductie(), act.getStatus());
                        }
                    }
                }
                // Reloads rows from the logic, so the selection flags on the old entries are
                // dropped with them.
                refreshAfterAction();
                lastActivity = System.currentTimeMillis();
            }
        });
        rez.add(acceptButton, c);
        // --------------------------------------------------------------------------------
        c.gridy++;
        c.gridx = 0;
        refuzButton = new JButton("Refuz");
        refuzButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProductieEntry act;
                Iterator it = tm.getData().iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    if (o instanceof ProductieEntry) {
                        act = (ProductieEntry) o;
                        if (act.isSelected()) {
                            // Refuz and terminata also get the current sections, unlike accept and
                            // incep.
                            logic.refuzata(act.getIdProductie(), idSectii, act.getStatus());
                        }
                    }
                }
                refreshAfterAction();
                lastActivity = System.currentTimeMillis();
            }
        });
        rez.add(refuzButton, c);
        c.gridx++;
        incepButton = new JButton("Incep");
        incepButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProductieEntry act;
                Iterator it = tm.getData().iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    if (o instanceof ProductieEntry) {
                        act = (ProductieEntry) o;
                        if (act.isSelected()) {
                            logic.inLucru(act.getIdProductie(), act.getStatus());
                        }
                    }
                }
                refreshAfterAction();
                lastActivity = System.currentTimeMillis();
            }
        });
        rez.add(incepButton, c);
        c.gridx++;
        terminataButton = new JButton("Terminata");
        terminataButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProductieEntry act;
                Iterator it = tm.getData().iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    if (o instanceof ProductieEntry) {
                        act = (ProductieEntry) o;
                        if (act.isSelected()) {
                            logic.terminata(act.getIdProductie(), idSectii, act.getStatus());
                        }
                    }
                }
                refreshAfterAction();
                lastActivity = System.currentTimeMillis();
            }
        });
        rez.add(terminataButton, c);
        c.gridx++;
        servitaButton = new JButton("Servita");
        servitaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ProductieEntry act;
                // Selected entries are gathered first, so the logic gets one call for the table
                // and user. With none selected no call is made, but the view still refreshes.
                Vector productiiServite = new Vector();
                Iterator it = tm.getData().iterator();
                while (it.hasNext()) {
                    Object o = it.next();
                    if (o instanceof ProductieEntry) {
                        act = (ProductieEntry) o;
                        if (act.isSelected()) {
                            productiiServite.add(act);
                        }
                    }
                }
                if (productiiServite.size() > 0) {
                    logic.servita(productiiServite, masa, userName);
                }
                refreshAfterAction();
                lastActivity = System.currentTimeMillis();
            }
        });
        rez.add(servitaButton, c);
        rez.setBorder(new TitledBorder(LangRoAll.actiuni));
        return rez;
    }

    /**
     * Called from the timeout thread. It has the same effect as the mese button.
     */
    private void returnToComenzi() {
        parent.switchToComenzi();
        timeoutEnabled = false;
    }

    /**
     * operatii dupa o actiune
     */
    private void refreshAfterAction() {
        // After this, buttons come back only when another row is pressed.
        infoLabel.setText("");
        disableActionButtons();
        refreshTable();
    }

    public AbstractTM buildTableModel() {
        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

            public Object getValueAt(int row, int col, Vector data) {
                // Rows are either Strings or ProductieEntry objects. Any other type fails the cast
                // with a ClassCastException.
                Object rez = data.elementAt(row);
                if (rez instanceof String) {
                    return (String) rez;
                }
                ProductieEntry act = (ProductieEntry) rez;
                return act;
            }

            public boolean isCellEditable(int row, int col) {
                // Cells are never edited. Selection is handled by the mouse listener in doStuff
                // instead.
                return false;
            }

            public void setValueAt(Object value, int row, int col, Vector data) {
            }
        });
        return tm;
    }

    public void doStuff() {
        display();
        table.setFont(new Font(null, Font.PLAIN, 24));
        // No header for the single column. The row height equals the 24-point font.
        table.setTableHeader(null);
        table.setRowHeight(24);
        // The renderer gets the same model, so it can read the entries behind the rows.
        ProductieCellRenderer pcr = new ProductieCellRenderer(tm);
        GuiUtils.updateJTableColumns(table, pcr);
        table.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                JTable table = (JTable) e.getSource();
                Point p = e.getPoint();
                int row = table.rowAtPoint(p);
                // rowAtPoint gives -1 for a press below the last row.
                if (row == -1) {
                    return;
                }
                Object object = tm.getObjectAt(row);
                // String rows cannot be selected.
                if (object instanceof String) {
                    return;
                }
                ProductieEntry entry = (ProductieEntry) object;
                selectedEntry = entry;
                // Pressing the same row again deselects it.
                selectedEntry.setSelected(!selectedEntry.isSelected());
                tm.fireTableDataChanged();
                infoLabel.setText(entry.toString());
                // All action buttons are disabled first, then some are enabled by the status. The
                // buttons follow the row just pressed, whether it was selected or deselected.
                // Statuses other than 1, 5, 6 and 7 leave them all off. Example: status 6 enables
                // only servita and terminata.
                disableActionButtons();
                switch (entry.getStatus()) {
                case 1: // noua
                    acceptButton.setEnabled(true);
                    refuzButton.setEnabled(true);
                    servitaButton.setEnabled(true);
                    incepButton.setEnabled(true);
                    terminataButton.setEnabled(true);
                    break;
                case 6: // in lucru
                    servitaButton.setEnabled(true);
                    terminataButton.setEnabled(true);
                    break;
                case 5: // terminata
                    servitaButton.setEnabled(true);
                    break;
                case 7: // acceptata
                    servitaButton.setEnabled(true);
                    incepButton.setEnabled(true);
                    terminataButton.setEnabled(true);
                    break;
                }
            }

            public void mouseReleased(MouseEvent e) {
            }
        });
        // Buttons start disabled until a row is pressed. They must already exist by now, created
        // in buildButtonPanel through getBottomPanel.
        disableActionButtons();
    }

    /**
     * @param ids
     *            - sectiile
     * @param newMasa
     *            - masa curenta
     * @param parent
     *            - main panel
     * @param userName
     *            - user
     */
    public void setMasa(Vector ids, String newMasa, ProductieMain parent, String userName) {
        // The fields are set before tm.refresh, because buildData reads idSectii and masa.
        this.parent = parent;
        idSectii = ids;
        masa = newMasa;
        this.userName = userName;
        tm.refresh(buildData());
        // The order is marked as seen only after its rows are loaded.
        logic.comandaVazuta(ids, masa);
        lastActivity = System.currentTimeMillis();
        // parent is set above, so returnToComenzi has a target once the timer can fire.
        timeoutEnabled = true;
    }

    /**
     * dezactiveaza butoanele de actiune
     */
    private void disableActionButtons() {
        acceptButton.setEnabled(false);
        refuzButton.setEnabled(false);
        incepButton.setEnabled(false);
        terminataButton.setEnabled(false);
        servitaButton.setEnabled(false);
    }

    /**
     * @return Returns the id sectie.
     */
    public Vector getIdSectie() {
        return idSectii;
    }

    /**
     * @param idSectii
     *            The idSectie to set.
     */
    public void setIdSectii(Vector idSectii) {
        this.idSectii = idSectii;
    }

    /**
     * @return Returns the parent.
     */
    public ProductieMain getParent() {
        return parent;
    }

    /**
     * @param parent
     *            The parent to set.
     */
    public void setParent(ProductieMain parent) {
        this.parent = parent;
    }

    /**
     * @param logic
     *            The logic to set.
     */
    public void setLogic(ProductieLogic logic) {
        this.logic = logic;
    }
}
