/*
 * Shows production orders in a configurable number of side-by-side columns, with one panel per
 * table, and keeps them current from a background thread. The constructor builds the empty column
 * panels and fills them once through populate. It then starts a thread that, every three seconds,
 * adds panels for tables not yet shown, refreshes every panel and drops those that report empty.
 * Each column ends with a stretching filler label, which must be removed before an order panel is
 * appended and added again after it, so order panels stay packed at the top. The thread,
 * addComanda and stergeComanda all read and change panelLocations, lastRowByLine and emptyLabels;
 * doStuff wraps the columns in a scroll pane.
 */
package ro.ixsanix.productie.gui.quick;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;

public class QuickProductieMain extends ReflectedJPanel {

    private ProductieLogic logic;
    private int waitersPerLine;
    private int fontSize;

    /**
     * Column panels, one per configured line; the index in this vector is the same int used as key
     * in lastRowByLine and emptyLabels.
     */
    Vector lines = new Vector();
    /**
     * Maps each QuickProductiePanel to its position as a "line_row" string; its key set is also
     * the list of tables already on screen.
     */
    private Hashtable panelLocations = new Hashtable();
    /**
     * Last grid row used in each line; it only grows, because stergeComanda never lowers it, so
     * rows freed by removed panels are not reused.
     */
    private Hashtable lastRowByLine = new Hashtable();
    private Hashtable emptyLabels = new Hashtable();
    /**
     * Shared by addComanda and addFiller, which overwrite gridy and weighty on each call rather
     * than building new constraints.
     */
    private GridBagConstraints constraints;

    public QuickProductieMain() {
        this.logic = ProductieLogic.getInstance();
        // Number of columns, 2 when the setting is absent; orders are spread over this many lines.
        this.waitersPerLine = Config.getInstance().getInt("productieQuickWaitersPerLine", 2);
        this.fontSize = Config.getInstance().getInt("productieQuickFontSize", 20);

        constraints = new GridBagConstraints();
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(5, 2, 5, 2);

        for(int i = 0 ; i < waitersPerLine ; ++i) {
            final JPanel jPanel = new JPanel(new GridBagLayout());
            jPanel.setBorder(new TitledBorder("" + i));

            lines.add(jPanel);
        }

        // Runs before the thread starts, so each line already has a filler in emptyLabels when the
        // thread first removes one.
        populate();

        new Thread() {
            public final void run() {
                while(true) {
                    try{Thread.sleep(3000);}catch(final InterruptedException ie){}
                    final Vector read = logic.getReadIds();
                    final Vector comenzi = logic.getComenzi(read);

                    // find those orders that have no panel...
                    final Vector noPanel = new Vector();
                    for(int i = 0 ; i < comenzi.size() ; ++i) {
                        final MasaProductie comanda = (MasaProductie)comenzi.get(i);
                        boolean found = false;
                        // Tables are matched by name, ignoring case, so an order whose table
                        // already has a panel gets no second one.
                        for(final Enumeration enu = panelLocations.keys() ; enu.hasMoreElements() ;) {
                            final QuickProductiePanel panel = (QuickProductiePanel)enu.nextElement();
                            if (comanda.getMasa().equalsIgnoreCase(panel.getMasa())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            noPanel.add(comanda);
                        }
                    }
                    // ...and add them to the lines
                    for (final Object aNoPanel : noPanel) {
                        MasaProductie comanda = (MasaProductie) aNoPanel;
                        // pick the line with the fewest components
                        int line = 0;
                        int minComponentCount = panelLocations.size();
                        for (int i = 0; i < lines.size(); ++i) {
                            final JPanel panel = (JPanel) lines.get(i);
                            final int componentCount = panel.getComponentCount();
                            if (componentCount < minComponentCount) {
                                minComponentCount = componentCount;
                                line = i;
                            }
                        }
                        // remove the filler panel
                        final JPanel panel = (JPanel) lines.get(line);
                        // The filler sits in the row after the last order, so it is taken out
                        // first and added back after the new panel, one row lower.
                        final JLabel label = (JLabel) emptyLabels.get(line);
                        panel.remove(label);

                        addComanda(comanda, line);
                        // add the filler panel
                        addFiller(line);
                    }

                    // refresh the panels and collect the empty ones
                    final Vector toReMove = new Vector();
                    for(final Enumeration enu = panelLocations.keys() ; enu.hasMoreElements() ;) {
                        final QuickProductiePanel panel = (QuickProductiePanel)enu.nextElement();
                        panel.refreshData();
                        // Empty panels are only collected here and removed after the loop, so
                        // panelLocations is not changed while its keys are being enumerated.
                        if (panel.isEmpty()) {
                            toReMove.add(panel);
                        } else {
                            // The width is kept and the height is set to fit the current number of
                            // rows, so panels grow or shrink as their orders change.
                            final Dimension dim = panel.getSize();
                            dim.setSize(dim.getWidth(), panel.getMinimmumHeight());
                            panel.setPreferredSize(dim);
                            panel.setSize(dim);
                            panel.setMaximumSize(dim);
                        }
                        panel.revalidate();
                        panel.repaint();
                    }
                    for (final Object aToReMove : toReMove) {
                        final QuickProductiePanel panel = (QuickProductiePanel) aToReMove;
                        stergeComanda(panel);
                    }

                    revalidate();
                    repaint();
                }
            }
        }.start();
    }

    /**
     * Called by the refresh thread for empty panels and by a panel's own Terminat or Servit
     * button.
     */
    public void stergeComanda(final QuickProductiePanel panel) {
        final String location = (String)panelLocations.get(panel);
        System.out.println("location: " + location);
        // location is stored as "line_row"
        final Vector v = Utils.splitString(location, '_');
        // Only the line part of the location is needed; for example, "1_4" selects column 1 and
        // the row is ignored.
        final int line = Integer.parseInt((String)v.get(0));
        final JPanel jPanel = (JPanel) lines.get(line);
        jPanel.setVisible(false);
        jPanel.remove(panel);
        jPanel.setVisible(true);
        panelLocations.remove(panel);
    }

    /**
     * Builds the panel for one table, sizes it to its row count and appends it below the last row
     * of the given line, recording where it went.
     */
    private void addComanda(final MasaProductie comanda, final int line) {
        final QuickProductiePanel qpp = new QuickProductiePanel(comanda.getMasa(), this, fontSize, logic, logic.getReadIds(), logic.getWriteIds(), ProductieLogic.waiterInterface);
        // set the dimensions to the preferred one
        final Dimension dim = qpp.getSize();
        dim.setSize(dim.getWidth(), qpp.getMinimmumHeight());
        qpp.setPreferredSize(dim);
        qpp.setSize(dim);
        qpp.setMaximumSize(dim);

        final JPanel linePanel = (JPanel) lines.get(line);

        final Integer oldLastRow = (Integer)lastRowByLine.get(line);
        // With no row yet recorded, the first panel of a line lands in row 0.
        int oldLast = -1;
        if (oldLastRow != null) {
            oldLast = oldLastRow.intValue();
        }

        final int newLast = oldLast + 1;
        // Reset because addFiller leaves weighty at 1 on the shared constraints, and order panels
        // must not take up spare height.
        constraints.weighty = 0;
        constraints.gridy = newLast;
        linePanel.add(qpp, constraints);

        panelLocations.put(qpp, line + "_" + newLast);
        lastRowByLine.put(line, newLast);

        linePanel.setVisible(false);
        linePanel.setVisible(true);

        revalidate();
        repaint();
    }

    /**
     * Adds an empty label one row below the line's last order with weighty 1, so it soaks up spare
     * height and pushes the orders to the top; it is kept in emptyLabels so the thread can remove
     * it later.
     */
    private void addFiller(final int line) {
        final JPanel jPanel = (JPanel) lines.get(line);
        final Integer oldLastObject = (Integer)lastRowByLine.get(line);
        int oldLast = -1;
        if (oldLastObject != null) {
            oldLast = oldLastObject.intValue();
        }
        final JLabel emptyLabel = new JLabel();
        constraints.gridy = oldLast + 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        jPanel.add(emptyLabel, constraints);
        emptyLabels.put(line, emptyLabel);
    }

    private void populate() {
        final Vector read = logic.getReadIds();
        final Vector comenzi = logic.getComenzi(read);
        int counter = 0;
        for (final Object comanda1 : comenzi) {
            final MasaProductie comanda = (MasaProductie) comanda1;
            addComanda(comanda, counter % waitersPerLine);
            counter += 1;
        }
        // now add a filler to the end of each line
        for (int i = 0 ; i < lines.size() ; ++i) {
            addFiller(i % waitersPerLine);
        }

    }

    /**
     * Places the column panels side by side in row 0, each with weightx 1, so they share the width
     * equally and fill the height.
     */
    private JPanel buildLinesPanel() {
        final JPanel jPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(5, 2, 5, 2);
        gc.gridx = 0; gc.gridy = 0;
        for(int i = 0 ; i < lines.size() ; ++i) {
            final JPanel line = (JPanel)lines.get(i);
            jPanel.add(line, gc);
            gc.gridx += 1;
        }
        return jPanel;
    }

    /**
     * Replaces this panel's contents with a scroll pane holding the columns and stretched over the
     * whole area.
     */
    public void doStuff() {
        final JPanel newPanel = buildLinesPanel();

        final JScrollPane scroll = new JScrollPane(newPanel);
        this.setLayout(new GridBagLayout());
        final GridBagConstraints gc = new GridBagConstraints();
        gc.weightx = 1;
        gc.weighty = 1;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(0, 0, 0, 0);

        this.setVisible(false);
        this.removeAll();

        gc.gridx = 0; gc.gridy = 0;
        this.add(scroll, gc);
    }
}
