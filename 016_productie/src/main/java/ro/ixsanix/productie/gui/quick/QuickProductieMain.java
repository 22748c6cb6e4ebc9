/*
 * Shows the open orders as one QuickProductiePanel per masa, spread over a configured number of
 * side-by-side column panels, and keeps them current by polling. The constructor reads the column
 * count and font size from Config, creates the columns and fills them from
 * ProductieLogic.getComenzi. It then starts a thread that every 3 seconds adds panels for masa
 * values not yet shown, refreshes and resizes the rest, and removes any that became empty. The
 * locations, lastRows and fillers tables hold each panel's "column_row" position, each column's
 * last used grid row and each column's bottom filler label; addPanel, addFiller and stergeComanda
 * keep them in step. doStuff places the columns in a scroll pane.
 */
package ro.ixsanix.productie.gui.quick;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Iterator;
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
    
    /**
     * Number of column panels, from config key productieQuickWaitersPerLine with default 2; also
     * the modulus for the first round-robin placement.
     */
    private int waitersPerLine;
    
    /**
     * Font size given to every QuickProductiePanel, from productieQuickFontSize with default 20.
     */
    private int fontSize;

    /**
     * The column panels, indexed from 0; each stacks its panels by grid row with a filler label at
     * the bottom.
     */
    Vector columns = new Vector();

    /**
     * Maps each shown QuickProductiePanel to its position as "column_row", for example "1_3"; its
     * keys are also the panels the poll loop checks by masa and refreshes.
     */
    private Hashtable locations = new Hashtable();

    /**
     * Column index to the last grid row used by a panel there; no entry means the column has no
     * panel yet, so the next row is 0.
     */
    private Hashtable lastRows = new Hashtable();
    
    /**
     * Column index to the filler JLabel under that column's panels, so the poll loop can take it
     * out before appending a panel.
     */
    private Hashtable fillers = new Hashtable();

    /**
     * Shared by addPanel and addFiller; a value set in one call, such as fill BOTH from addFiller,
     * stays for the next call.
     */
    private GridBagConstraints gridBagConstraints;

    public QuickProductieMain() {
        logic = ProductieLogic.getInstance();
        
        waitersPerLine = 
            Config.getInstance().getInt("productieQuickWaitersPerLine", 2);

        fontSize = 
            Config.getInstance().getInt("productieQuickFontSize", 20);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);
        
        // Column borders are titled with their index.
        for (int i = 0 ; i < waitersPerLine ; i++) {
            JPanel jp = new JPanel(new GridBagLayout());
            jp.setBorder(new TitledBorder(i + ""));
            columns.add(jp);
        }

        // The columns must exist before fillInitial places panels into them.
        fillInitial();
        
        // The polling thread never exits; an interrupt only cuts one sleep short.
        new Thread() {
            public final void run() {
                while (true) {
                    try {
                        sleep(3000);
                    } catch (InterruptedException ie) {
                        // let's continue
                    }                    

                    
                    
                    Vector newCommands = new Vector();
                    // An order counts as new when no shown panel has the same masa, compared
                    // ignoring case.
                    Vector availableCommands = logic.getComenzi(logic.getReadIds());
                    Iterator it = availableCommands.iterator();
                    while (it.hasNext()) {
                        MasaProductie mp = (MasaProductie) it.next();
                        Iterator it2 = locations.keySet().iterator();
                        boolean found = false;
                        while (it2.hasNext()) {
                            QuickProductiePanel qpp = (QuickProductiePanel) it2.next();
                            if (mp.getMasa().equalsIgnoreCase(qpp.getMasa())) {
                                found = true;
                                break;
                            }
                        }
                        if (found == false) {
                            newCommands.add(mp);
                        }
                    }
                    Iterator it3 = newCommands.iterator();
                    while (it3.hasNext()) {
                        MasaProductie mp = (MasaProductie) it3.next();
                        
                        // put the new order into the column with the fewest components
                        int column = 0;
                        // Only a strictly smaller count replaces the choice, so ties keep the
                        // lower index; for example, with component counts 4 and 2 and 4 panels
                        // shown, column 1 is picked.
                        int minimum = locations.size();
                        for (int i = 0; i < columns.size(); i++) {
                            JPanel jp = (JPanel) columns.get(i);
                            int components = jp.getComponentCount();
                            if (components < minimum) {
                                minimum = components;
                                column = i;
                            }
                        }
                        //remove filler
                        JLabel filler = (JLabel) fillers.get(column);
                        JPanel current = (JPanel) columns.get(column);
                        current.remove(filler);
                        //add panel
                        addPanel(mp, column);
                        //add filler
                        addFiller(column);
                    }
                    
                    
                    // Panels to drop are collected here and removed after the loop, because
                    // stergeComanda removes keys from locations while this iterator walks its key
                    // set.
                    Iterator it4 = locations.keySet().iterator();
                    Vector toRemove = new Vector();
                    while (it4.hasNext()) {
                        QuickProductiePanel qppCurrent = (QuickProductiePanel) it4.next();
                        qppCurrent.refreshData();
                        if (qppCurrent.isEmpty()) {
                            toRemove.add(qppCurrent);
                        } else {
                            // Non-empty panels keep their width and get the height their row count
                            // needs, as preferred, current and maximum size.
                            Dimension d = qppCurrent.getSize();
                            d.setSize(d.getWidth(), qppCurrent.getMinimmumHeight());
                            qppCurrent.setPreferredSize(d);
                            qppCurrent.setSize(d);
                            qppCurrent.setMaximumSize(d);
                        }
                        qppCurrent.revalidate();
                        qppCurrent.repaint();
                    }
                    Iterator it5 = toRemove.iterator();
                    while (it5.hasNext()) {
                        QuickProductiePanel toRem = (QuickProductiePanel) it5.next();
                        stergeComanda(toRem);
                    }
                    revalidate();
                    repaint();
                }
            }
        }.start();
    }

    /**
     * Finds the column from the part of the stored location before '_' ("1_3" gives column 1),
     * removes the panel there and forgets its location. lastRows is not lowered, so later panels
     * in that column take higher rows.
     */
    public void stergeComanda(QuickProductiePanel qpp) {
        String pos = (String) locations.get(qpp);
        System.out.println("location: " + pos);
        Vector u = Utils.splitString(pos, '_');
        int col = Integer.parseInt((String) u.get(0));
        JPanel jp = (JPanel) columns.get(col);
        // Hiding and showing the column around the removal makes it lay out and repaint without
        // the panel.
        jp.setVisible(false);
        jp.remove(qpp);
        jp.setVisible(true);
        locations.remove(qpp);
    }
    
    private void addPanel(MasaProductie mp, int column) {
        // Each panel gets the logic's read and write ids as its section lists, plus the shared
        // ProductieLogic.waiterInterface.
        QuickProductiePanel qpp = new QuickProductiePanel(mp.getMasa(), this, fontSize, logic, logic.getReadIds(), logic.getWriteIds(), ProductieLogic.waiterInterface);
        Dimension d = qpp.getSize();
        d.setSize(d.getWidth(), qpp.getMinimmumHeight());
        qpp.setPreferredSize(d);
        qpp.setSize(d);
        qpp.setMaximumSize(d);
        //find where to add
        JPanel jp = (JPanel) columns.get(column);
        // The next row is the last row plus one, or 0 when the column has no panel yet.
        Integer last = (Integer) lastRows.get(column);
        int next = -1;
        if (last != null) {
            next = last.intValue();
        }
        next++;
        // weighty goes back to 0 because addFiller leaves it at 1 on the shared constraints.
        gridBagConstraints.weighty = 0;
        //add panel where appropriated
        gridBagConstraints.gridy = next;
        jp.add(qpp, gridBagConstraints);
        // The position is stored under the same row number that lastRows then records.
        locations.put(qpp, column + "_" + next);
        lastRows.put(column, next);
        jp.setVisible(false);
        jp.setVisible(true);
        revalidate();
        repaint();
    }
    
    private void addFiller(int column) {
        //find where to add
        JPanel jp = (JPanel) columns.get(column);
        Integer last = (Integer) lastRows.get(column);
        int next = -1;
        if (last != null) {
            next = last.intValue();
        }
        //add filler below the last panel
        JLabel filler = new JLabel(); 
        // The filler goes one row below the last panel and takes all spare height, which keeps the
        // panels packed at the top; in an empty column it lands on row 0.
        gridBagConstraints.gridy = next + 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;  
        jp.add(filler, gridBagConstraints);
        fillers.put(column, filler);
    }

    /**
     * Starting orders are dealt round-robin, order i going to column i % waitersPerLine, and then
     * each column gets its filler.
     */
    private void fillInitial() {
        Vector availableCommands = logic.getComenzi(logic.getReadIds());
        int i = 0;
        Iterator it = availableCommands.iterator();
        while (it.hasNext()) {
            MasaProductie mp = (MasaProductie) it.next();
            addPanel(mp, i % waitersPerLine);
            i++;
        }
        for (int j = 0; j < columns.size(); j++) {
            addFiller(j % waitersPerLine);
        }
    }

    /**
     * Builds the view: every column in one row of a holder panel inside a scroll pane, which
     * replaces whatever this panel held before.
     */
    public void doStuff() {
        JPanel jp0 = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        Iterator it = columns.iterator();
        while (it.hasNext()) {
            JPanel jp = (JPanel) it.next();
            jp0.add(jp, gridBagConstraints);
            gridBagConstraints.gridx++;
        }

        JScrollPane jsp = new JScrollPane(jp0);

        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        gridBagConstraints2.anchor = GridBagConstraints.CENTER;
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.insets = new Insets(0, 0, 0, 0);

        setVisible(false);
        removeAll();

        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;

        add(jsp, gridBagConstraints2);
    }
}
