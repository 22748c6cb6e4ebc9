/*
 * Shows a hierarchical list as stacked panels, one per level, each a grid of item buttons with
 * "<<"/">>" buttons when the level has more items than fit on a page. Clicking an item rebuilds
 * the level below from DataProvider2.getData with that item, hides every deeper level and marks
 * the clicked button red. Level panels are cached in panels, and the page shown per level in
 * currentPages, both keyed by Integer level. Rebuilding a level therefore refills the same panel
 * already placed in this container. refreshAll rebuilds the whole stack, and page buttons rebuild
 * one level at its stored page.
 */
package ro.ixsanix.utils.gui.selector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.utils.gui.GuiUtils;

/**
 * This class displays a selector that allows navigation
 * in an hierarchical structure of objects.
 *
 * It starts from a basic list of objects and each time
 * an object is clicked, the object's structure is displayed
 * on the next level.
 *
 * In case the object is a leaf, the data provider's
 * getData() method should return null.
 */
public class Selector2 extends JPanel {
    private DataProvider2 dp;
    /**
     * Holds an entry only for levels that currently paginate.
     */
    private Hashtable currentPages = new Hashtable();
    private Hashtable panels = new Hashtable();
    /**
     * Automatic first-item clicks happen only on levels below maxLevel - 1, which with 2 means
     * only level 0.
     */
    private int maxLevel = 2;
    private boolean doClickAutomatically = false;

    public Selector2(DataProvider2 dp, boolean doClickAutomatically) {
        this.dp = dp;
        this.doClickAutomatically = doClickAutomatically;

        display();
    }

    /**
     * Leaves doClickAutomatically false.
     */
    public Selector2(DataProvider2 dp) {
        this.dp = dp;

        display();
    }


    private void display() {
        setLayout(new GridBagLayout());
        refreshAll(null);
    }

    /**
     * Rebuilds every level from the same selection, except levels just opened by an automatic
     * click. With null, every other level after the first is hidden again.
     */
    public void refreshAll(Object selection) {
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(1, 1, 1, 1);

        c.weightx = 1; c.weighty = 0;
        c.gridheight = 1; c.gridwidth = 1;
        c.gridy=0; c.gridx=0;
        // All level panels are added again below in order, one row each, starting at gridy 1.
        removeAll();
        int maxLevels = dp.getMaxLevels();
        int keptLevels = 1;
        for (int i=0; i<maxLevels; i++) {
            JPanel topLevel = (JPanel) panels.get(new Integer(i));
            // A level opened by an automatic click while building the level above is kept.
            if (i>0 && i==keptLevels && topLevel!=null && topLevel.isVisible()) {
                keptLevels++;
            } else {
                // Building a level also hides all deeper cached panels, so later levels are kept
                // only if an automatic click opened them again.
                topLevel = buildLevel(i, selection, true);
            }
            c.gridy++;
            add(topLevel, c);
        }
        if (selection==null) {
            // buildLevel(i, null) made these visible; with no selection only the first level and
            // any auto-opened levels stay shown.
            for (int level=keptLevels; level<maxLevels; level++) {
                JPanel panel = (JPanel) panels.get(new Integer(level));
                if (panel!=null) {
                    panel.setVisible(false);
                }
            }
        }
    }

    private JPanel buildLevel(final int level, final Object selection, boolean resetToFirstPage) {
        //hide lower levels
        for (int j=level+1; j<dp.getMaxLevels(); j++) {
            JPanel panel = (JPanel) panels.get(new Integer(j));
            if (panel!=null) {
                panel.setVisible(false);
            }
        }
        JPanel result = new JPanel(new GridBagLayout());
        // Reuses the cached panel so the component already added to this container is refilled in
        // place.
        if (panels.get(new Integer(level))!=null) {
            result = (JPanel) panels.get(new Integer(level));
        } else {
            panels.put(new Integer(level), result);
        }
        result.setVisible(true);
        // remove the old buttons
        result.removeAll();

        // construct filter buttons
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(1, 1, 1, 1);

        c.weightx = 1; c.weighty = 0;
        c.gridheight = 1; c.gridwidth = 1;
        c.gridy=0; c.gridx=0;

        // get the desired parameters
        int linesPerPage = dp.getLinesPerPage(level);
        int itemsPerLine = dp.getItemsPerLine(level);
        // A null result leaves the panel empty but visible.
        Vector data = dp.getData(level, selection);

        if (data!=null) {
            boolean mustPaginate = false;

            // Paginates only when the items exceed one page; exactly one page's worth fits without
            // page buttons.
            if (linesPerPage*itemsPerLine < data.size()) {
                mustPaginate = true;
            }

            //compute last page
            int lastPage = 0;
            // Example with 6 items per page: 12 items give last page 1, 13 give 2, and 6 or fewer
            // give 0.
            if (data.size()>=linesPerPage*itemsPerLine) {
                if (data.size() % (linesPerPage*itemsPerLine) == 0) {
                    lastPage = (data.size() / (linesPerPage*itemsPerLine)) - 1;
                } else {
                    lastPage = (data.size() / (linesPerPage*itemsPerLine));
                }
            }

            int currentPage = 0;
            if (mustPaginate) {
                Object page = currentPages.get(new Integer(level));
                // resetToFirstPage true, used for a new selection, starts at page 0; false, used
                // by prev/next, keeps the stored page.
                if (page==null || resetToFirstPage) {
                    currentPages.put(new Integer(level), new Integer(currentPage));
                } else {
                    currentPage = ((Integer) currentPages.get(new Integer(level))).intValue();
                }
            } else {
                // Once the entry is dropped, getCurrentPage must not be called for this level
                // until it paginates again.
                currentPages.remove(new Integer(level));
            }

            // for each cell in the vector create a button
            int startAt = currentPage * linesPerPage * itemsPerLine;
            int stopAt = (currentPage+1) * linesPerPage * itemsPerLine;
            int startGrid = 0;
            if (mustPaginate) {
                // Column 0 is left for the "<<" button, so items start in column 1.
                startGrid = 1;
            }
            c.gridx = startGrid;
            JButton firstButton = null;
            final Vector buttons = new Vector();
            int lines = 0;
            for (int i=startAt; i<data.size() && i<stopAt; i++) {
                final SelectorData current = (SelectorData) data.elementAt(i);

                String toString = "<html><center>"+current.toString()+"</center></html>";
                final JButton btn = new JButton(toString);
                if (i==startAt) {
                    firstButton = btn;
                }
                btn.setFont(new Font(null, dp.getFontStyle(level), dp.getFontSize(level)));
                if (current.getColor()!=null) {
                    btn.setBackground(current.getColor());
                    int reverseColor = GuiUtils.negateColor(current.getColor()).getRGB();
                    btn.setForeground(new Color(reverseColor));
                }

                btn.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (current!=null) {
                            // Builds the level below from this item and highlights it, after
                            // clearColor sets every sibling's text back to black.
                            buildLevel(level+1, current, true);
                            c.gridy++;
                            clearColor(buttons);
                            btn.setForeground(Color.RED);
                        }
                    }
                });
                buttons.add(btn);
                result.add(btn, c);
                btn.setFocusable(false);
                int minHeight = dp.getMinBtnHeight(level);
                int minWidth = dp.getMinBtnWidth(level);
                // The size is forced only when both minimums are positive; the preferred size is
                // set too so GridBagLayout uses it.
                if (minHeight > 0 && minWidth > 0) {
                    Dimension currentSize = btn.getSize();
                    currentSize.setSize(minWidth, minHeight);
                    btn.setMinimumSize(currentSize);
                    btn.setPreferredSize(currentSize);
                }

                // move to the next cell
                c.gridx++;
                // The column is compared relative to startGrid, so rows wrap after itemsPerLine
                // items whether or not there is a "<<" column.
                if (c.gridx-startGrid == itemsPerLine) {
                    c.gridx=startGrid; c.gridy++;
                    // Counts rows that were filled completely; the page buttons span that many
                    // rows.
                    lines++;
                }
            }

            // add buttons for navigation
            if (mustPaginate) {
                c.gridy=0;
                c.fill = GridBagConstraints.VERTICAL;
                c.gridheight = lines;

                c.weightx = 0; c.weighty = 1;
                c.gridx=0;
                JButton prev = new JButton("<<");
                prev.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        prevPage(level, selection);
                    }
                });
                // There is no earlier page at page 0 and no later page at lastPage.
                if (getCurrentPage(level)==0) {
                    prev.setEnabled(false);
                }
                result.add(prev, c);

                // The ">>" column sits just right of the last item column.
                c.gridx = startGrid + dp.getItemsPerLine(level);
                JButton next = new JButton(">>");
                next.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        nextPage(level, selection);
                    }
                });
                if (getCurrentPage(level)==lastPage) {
                    next.setEnabled(false);
                }
                result.add(next, c);
            }
            // Runs after the page and its page buttons are in place, so the cascade starts from
            // the first shown item.
            if (doClickAutomatically && firstButton!=null && level < (maxLevel-1)) {
                firstButton.doClick();
            }
        }
        // redisplay the panel
        result.setVisible(false);
        result.setVisible(true);
        return result;
    }

    private void clearColor(Vector buttons) {
        for (int i=0; i<buttons.size(); i++) {
            JButton jButton = (JButton) buttons.elementAt(i);
            jButton.setForeground(Color.BLACK);
        }
    }

    private int getCurrentPage(int level) {
        // Unboxes the stored page and expects an entry, which exists only while the level
        // paginates.
        return ((Integer) currentPages.get(new Integer(level))).intValue();
    }

    /**
     * Public and unbounded; prevPage and nextPage reach it only through buttons that are disabled
     * at the first and last page.
     */
    public void switchPage(int level, int quantity) {
        int currentPage = getCurrentPage(level);
        currentPage += quantity;
        currentPages.put(new Integer(level), new Integer(currentPage));
    }

    private void prevPage(int level, Object selection) {
        switchPage(level, -1);
        // false keeps the page just stored instead of resetting it to 0.
        buildLevel(level, selection, false);
    }

    private void nextPage(int level, Object selection) {
        switchPage(level, 1);
        buildLevel(level, selection, false);
    }


}
