/*
 * Shows the configured ECRs in a table and lets the user add, detect, clear, save and reload them.
 * Editing the On/Off cell switches a connection on or off. Rows are Casa objects held in the table
 * model, and getValueAt reads each column from them on demand. A background thread calls
 * updateSerie every second, so serials and running states that change on the connection threads
 * show up in the table.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import ro.ixsanix.ecr_online_native.newecr.online.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

/**
 * Panoul in care trebuie sa apara porturile deschise
 */
public class CasaPanel extends JPanel {
    private AbstractListPanel listpanel;
    /**
     * HTML text, so the table draws the licence state in colour: a green YES or a red NO.
     */
    public final static String YES_TEXT = "<html><font size=3 color=green><b>YES</font></html>";
    public final static String NO_TEXT =  "<html><font size=3 color=red><b>NO</font></html>";


    public CasaPanel() {
        init();
        display();

        // The loop never ends and refreshes the cells about once a second.
        new Thread() {
            @Override
            public void run() {
                while(true) {
                    updateSerie();
                    Utils.sleep(1000);
                }
            }
        }.start();
    }

    private void init() {
            listpanel = new SimpleListPanel() {
                @Override
                public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                    Casa casa = (Casa) data.get(rowIndex);
                    switch (columnIndex) {
                        case 0:
                            return casa.getSeria();

                        case 1:
                            return casa.getPort();
                        case 2:
                            return casa.getSpeed();
                        case 3:
                            String seria = casa.getSeria();
                            // Shows "?" unless the ECR is running and its serial passes
                            // Validators.correctString; only then is License asked. For example, a
                            // running ECR whose serial is licensed shows YES.
                            return casa.isRuning() ? (Validators.correctString(seria) ? (License.getInstance().isLicensed(casa.getSeria()) ? YES_TEXT : NO_TEXT ) : "?") : "?";
                        case 4:
                            return casa.isRuning();
                        default:
                            return "null";
                    }
                }

                // aValue is ignored: any edit of the On/Off cell flips the state, stopping a
                // running ECR or starting a stopped one. The cells are then refreshed at once
                // rather than waiting for the timer.
                public void setValueAt(Object aValue, int rowIndex,
                                       int columnIndex, Vector data) {
                    Casa casa = (Casa) data.get(rowIndex);
                    if (casa.isRuning()) {
                        casa.stop();
                        CasaPanel.this.updateSerie();
                    } else {
                        casa.start();
                        CasaPanel.this.updateSerie();
                    }
                }

                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    // Only On/Off is editable, so the table calls setValueAt only for column 4.
                    return columnIndex == 4;
                }

                public String[] buildColumns() {
                    return new String[]{"Serial", "Port name", "Speed", "Licensed", "On/Off"};
                }

                public Class[] buildTypes() {
                    return new Class[]{String.class, String.class, String.class, String.class, Boolean.class};
                }

                // clear() stops any ECRs already listed before an empty list is returned.
                public Vector buildData() {
                    clear();
                    return new Vector();
                }

                public JPanel buildBottomPanel() {
                    JButton adaugare = new JButton("Add ECR");
                    adaugare.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The current rows go to AddDialog so ports already present are not
                            // offered again.
                            AddDialog add = new AddDialog(getTm().getData(), (JFrame) SwingUtilities.getRoot(CasaPanel.this));
                            if (add.succces()) {
                                Casa casa = add.getCasa();
                                if (casa != null) {
                                    // The row is appended straight to the model's data, so
                                    // fireTableDataChanged is needed for the table to show it.
                                    getTm().getData().add(casa);
                                    ((AbstractTableModel) getJTable().getModel()).fireTableDataChanged();
                                }
                            }
                        }
                    });
                    adaugare.setMnemonic('A');
                    JButton golire = new JButton("Clear");
                    golire.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            clear();
                        }
                    });
                    golire.setMnemonic('C');
                    JButton detect = new JButton("Detect");

                    detect.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // The listed ECRs are stopped first, then the rows are replaced by
                            // whatever Utils.detect returns.
                            clear();
                            Vector detected = Utils.detect(CasaPanel.this);
                            getTm().refresh(detected);
                        }
                    });
                    detect.setMnemonic('D');
                    JButton salvare = new JButton("Save");
                    salvare.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent e) {
                            // Saving to Config happens only if PasswordManager grants permission
                            // for this frame.
                            if (PasswordManager.getInstance().hasPermission(CasaPanel.this.getFrame())) {
                                Config.saveCase(getTm().getData());
                            }
                        }
                    });
                    salvare.setMnemonic('S');

                    JButton reincarca = new JButton("Reload");
                    reincarca.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Stops and clears the rows, loads them again from Config, then
                            // reloads the License and Products data.
                            clear();
                            getTm().refresh(Config.getCase());
                            License.getInstance().reload();
                            Products.getInstance().reload();
                        }
                    });
                    reincarca.setMnemonic('R');

                    JPanel result = new JPanel(new GridBagLayout());

                    GridBagConstraints c = new GridBagConstraints();

                    c.fill = GridBagConstraints.NONE;
                    c.anchor = GridBagConstraints.CENTER;
                    c.weightx = 0;
                    c.weighty = 1d;
                    c.insets = new Insets(5, 5, 5, 5);

                    c.gridx = 0;
                    c.gridy = 0;

                    result.add(adaugare, c);
                    c.gridx++;
                    result.add(detect, c);
                    c.gridx++;
                    // Clear gets weightx 1 and LINE_START, so the spare width goes to its cell and
                    // pushes Save and Reload to the right edge.
                    c.weightx = 1;
                    c.anchor = GridBagConstraints.LINE_START;

                    result.add(golire, c);
                    c.weightx = 0;

                    c.anchor = GridBagConstraints.CENTER;
                    c.gridx++;
                    result.add(salvare, c);
                    c.gridx++;
                    result.add(reincarca, c);

                    return result;
                }


                @Override
                public JPopupMenu getPopup(Object o) {
                    JPopupMenu popup = new JPopupMenu();
                    final Casa casa = (Casa)o;
                    // The serial is read when the menu is built; a Casa with no serial gives ""
                    // from getSeria.
                    final String seria = casa.getSeria();
                    JMenuItem reincarca = new JMenuItem("Reload products");
                    reincarca.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            Products.getInstance().reload(seria);
                        }
                    });
                    popup.add(reincarca);
                    return popup.getComponentCount() == 0 ? null : popup;
                }

                @Override
                public void doubleClick(Object o) {
                }

                // Calls stop on every listed Casa before replacing the data with an empty list, so
                // no removed row misses its stop call.
                private void clear() {
                    for (Iterator iter = getTm().getData().iterator(); iter.hasNext();) {
                        final Casa casa = (Casa) iter.next();
                        casa.stop();
                    }
                    getTm().refresh(new Vector());
                }
            };

            // The table starts out with the ECRs from Config, and the licence data is loaded.
            listpanel.getTm().refresh(Config.getCase());

            License.getInstance().reload();

    }

    /**
     * Fires an update for columns 0 (Serial) and 4 (On/Off) of every row, which makes the table
     * call getValueAt again for them; other columns are not signalled here.
     */
    void updateSerie() {
        if (listpanel != null) {
            final AbstractTableModel model = (AbstractTableModel) listpanel.getJTable().getModel();
            int length = listpanel.getTm().getData().size();

            for (int i = 0; i < length; i++) {
                model.fireTableCellUpdated(i, 0);
                model.fireTableCellUpdated(i, 4);
            }
        }
    }

    /**
     * The list panel fills the whole panel and grows in both directions.
     */
    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 1d;
        c.weighty = 1d;

        c.gridx = 0;
        c.gridy = 0;
        add(listpanel, c);
    }

    /**
     * The root is cast to JFrame; Save passes it to the permission check, and Add uses the same
     * root as the dialog owner.
     */
    public JFrame getFrame() {
        return (JFrame) SwingUtilities.getRoot(this);
    }
}
