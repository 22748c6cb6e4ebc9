/*
 * Shows one production panel per waiter in a grid, or a single chosen panel, and reloads the shown
 * panels every 3 seconds. doStuff reads the settings, builds the shared constraints, fills the
 * grid through zoomOut and starts the refresh thread. zoomInPanel and zoomOut both rebuild the
 * children and the panels list, which the thread reads.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;

/**
 * versiune simple a ProductieMain - la fel fara masa
 */
public class SimpleProductieMain extends ReflectedJPanel {

    /** logica */
    private ProductieLogic logic;

    /** nr de waiteri pe linie */
    private int waitersPerLine;

    /** font size */
    private int fontSize;

    /** panouri cu waiteri */
    private Vector panels = new Vector();

    /** constraints constante */
    private GridBagConstraints c;

    public SimpleProductieMain() {
        super();
    }

    /**
     * @see ro.ixsanix.utils.ReflectedJPanel#doStuff()
     */
    public void doStuff() {
        // base Vars
        logic = ProductieLogic.getInstance();
        // Defaults are 4 waiters per grid row and font size 20 when the settings are absent.
        waitersPerLine = Config.getInstance().getInt("productieWaitersPerLine", 4);
        fontSize = Config.getInstance().getInt("productieFontSize", 20);

        // layout
        setLayout(new GridBagLayout());
        c = new GridBagConstraints();
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        // Must run after logic and c are set, because zoomOut reads waiters from logic and places
        // panels using c.
        zoomOut();

        // thread update
        Thread thread = new Thread() {
            public void run() {
                while (true) {
                    try {
                        // An interrupt only cuts the wait short; the loop keeps running.
                        Thread.sleep(3000);
                    } catch (InterruptedException excp) {
                        // ignore
                    }
                    // Copies the list first, so a zoom that replaces panels during the refresh
                    // does not disturb the loop.
                    Object[] snapshot = panels.toArray();
                    for (int i = 0; i < snapshot.length; i++) {
                        SimpleProductiePanel panel;
                        panel = (SimpleProductiePanel) snapshot[i];
                        panel.refreshData();
                    }
                }
            }
        };
        thread.start();

    }

    /**
     * afiseaza un panou mare de ospatar
     *
     * @param panel
     *            panoul
     */
    public void zoomInPanel(SimpleProductiePanel panel) {
        setVisible(false);
        removeAll();
        // Clearing panels leaves only this panel for the refresh thread. gridx and gridy are reset
        // because zoomOut leaves them advanced.
        panels.removeAllElements();
        c.gridx = 0;
        c.gridy = 0;
        add(panel, c);
        panels.add(panel);
        setVisible(true);
    }

    /**
     * goleste panoul si afiseaza mai multi waiteri
     */
    public void zoomOut() {
        // The panel stays hidden while its children are replaced and is shown again once the grid
        // is rebuilt.
        setVisible(false);
        removeAll();
        SimpleProductiePanel panel;
        panels.removeAllElements();
        c.gridx = 0;
        c.gridy = 0;
        Vector waiters = logic.getWaiters();
        User user;
        for (int i = 0; i < waiters.size(); i++) {
            user = (User) waiters.elementAt(i);
            panel = new SimpleProductiePanel(user.getId(), user.getLogin(), this, fontSize, logic, logic.getReadIds(),
                                             logic.getWriteIds(), ProductieLogic.waiterInterface, false);
            panels.add(panel);
            add(panel, c);
            c.gridx++;
            // Wraps to a new grid row: with 4 per line, 6 waiters fill columns 0 to 3 of row 0,
            // then columns 0 and 1 of row 1.
            if (c.gridx >= waitersPerLine) {
                c.gridx = 0;
                c.gridy++;
            }
        }
        setVisible(true);
    }
}
