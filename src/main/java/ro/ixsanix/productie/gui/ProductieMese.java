/*
 * Shows the entries from ProductieLogic.getComenzi for the configured section ids in a one-column
 * table with no header and large text, and keeps the table current from a background thread.
 * doStuff builds the table and adds a mouse listener that passes the pressed row's masa and user
 * name to the parent ProductieMain. It then starts the polling loop, which forceRefresh can cut
 * short. The logic and section ids start from the singleton and are replaced by the parent's
 * setters.
 */
package ro.ixsanix.productie.gui;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class ProductieMese extends AbstractListPanel {
    /**
     * Polling thread created by doStuff; forceRefresh needs it to exist, so doStuff must run
     * first.
     */
    private Thread thread;
    private ProductieLogic logic = ProductieLogic.getInstance();
    private Vector idSectii = logic.getReadIds();
    private static final int FONT_SIZE = 36;
    private ProductieMain parent;

    public void forceRefresh() {
        // Interrupting the sleep makes the loop reload at once instead of waiting up to 5 seconds.
        thread.interrupt();
    }

    @Override
    public String[] buildColumns() {
        return new String[]{LangRoAll.comanda};
    }

    @Override
    public Vector buildData() {
        return logic.getComenzi(idSectii);
    }

    @Override
    public Class[] buildTypes() {
        return Utils.getStringClass(1);
    }

    @Override
    public JPanel getBottomPanel() {
        return null;
    }

    @Override
    public AbstractTM buildTableModel() {
        this.tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
            public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }

            public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                Object o = data.elementAt(rowIndex);
                // Each row holds a MasaProductie, which is returned whole for the cell renderer to
                // format.
                return (MasaProductie) o;
            }
        });
        return this.tm;
    }

    @Override
    public void doStuff() {
        display();

        table.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
        table.setTableHeader(null);
        // Row height reuses the font size value so each row fits one line of the 36-point text.
        table.setRowHeight(FONT_SIZE);

        MeseProductieCellRenderer cellRenderer = new MeseProductieCellRenderer(this.tm);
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
                // rowAtPoint returns -1 when the press falls below the last row.
                if (selRow == -1) return;

                Object o = tm.getObjectAt(selRow);
                MasaProductie pe = (MasaProductie) o;
                // setParent must have been called first; the parent then loads that masa into its
                // ProductiePanel and shows it.
                parent.switchToMasa(pe.getMasa(), pe.getUserName());
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        this.thread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    //sleep
                    try {
                        // The interrupt from forceRefresh is caught and ignored, so the loop never
                        // ends and only the wait is cut short.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        //nothing
                    }
                    //reload the model on the Swing event thread
                    final Vector newData = buildData();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            tm.refresh(newData);
                        }
                    });
                    // Alerts get the same snapshot that was handed to the model, and this call
                    // runs on the polling thread, not the event thread.
                    logic.triggerAlerts(newData);
                }
            }
        });
        this.thread.start();
    }

    public void setParent(ProductieMain parent) {
        this.parent = parent;
    }

    public Vector getIdSectie() {
        return this.idSectii;
    }

    public void setIdSectii(Vector idSectii) {
        this.idSectii = idSectii;
    }

    public void setLogic(ProductieLogic logic) {
        this.logic = logic;
    }
}
