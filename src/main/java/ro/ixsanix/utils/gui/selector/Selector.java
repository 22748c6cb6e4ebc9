/*
 * Shows a hierarchical list as a grid of buttons, one level at a time, with a row of breadcrumb
 * buttons on top and "<<"/">>" page buttons on either side. The start button, clicked once at
 * construction, loads level 0 from DataProvider.getData(0, null). Clicking an item asks the
 * provider for that item's children at the next level. Non-null data replaces the grid and adds a
 * breadcrumb, while null leaves the grid as is and marks a leaf click. currentLevel, currentData,
 * currentPage and clickMadeInCurrentPage are shared by the item, breadcrumb and page handlers.
 */
package ro.ixsanix.utils.gui.selector;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * This class displays a selector that allows navigation
 * in an hierarchical structure of objects.
 *
 * It starts from a basic list of objects and each time
 * an object is clicked, the object's structure is displayed.
 *
 * In case the object is a leaf, the data provider's
 * getData() method should return null.
 */
public class Selector extends JPanel {

    private DataProvider dp;
    /**
     * The level of the data in the grid, except after a leaf click, when it is one higher.
     */
    private int currentLevel;
    private JPanel topPanel, bottomPanel;
    /**
     * Shared by every breadcrumb button; its gridx grows by one per button so each button lands
     * right of the previous one.
     */
    private GridBagConstraints topConstraints;
    private JButton start;
    private int fontSize;
    private int itemsPerLine, linesPerPage;

    private int currentPage = 0;
    private int maxPages = 0;
    private boolean showStartButton;

    private Vector currentData;
    /**
     * True after a clicked item had no children; the page buttons then step currentLevel back
     * before paging.
     */
    private boolean clickMadeInCurrentPage;
    private boolean html;

    public Selector(DataProvider dp, int fontSize, boolean showStartButton, int itemsPerLine, int linesPerPage, boolean html) {
        this.dp = dp;
        this.fontSize = fontSize;
        this.showStartButton = showStartButton;
        this.itemsPerLine = itemsPerLine;
        this.linesPerPage = linesPerPage;
        this.html = html;

        // The layout is built eagerly, so the provider is already queried inside the constructor.
        display();
    }


    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(0, 0, 0, 0);

        c.weightx = 1; c.weighty = 0;
        c.gridx=0; c.gridy=0; c.gridwidth=3;
        topPanel = getTopPanel();
        add(topPanel, c);

        c.gridwidth = 1; c.gridy++;

        c.weighty = 0;
        c.weightx = 0;
        c.gridx=0;
        c.fill = GridBagConstraints.VERTICAL;
        JButton prev = new JButton("<<");
        prev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                prevPage();
            }
        });
        add(prev, c);

        c.gridx++; c.weightx = 1; c.fill = GridBagConstraints.BOTH;
        bottomPanel = new JPanel(new GridBagLayout());
        // The level must be set before the start click at the end of display() fills bottomPanel.
        setCurrentLevel(0);
        add(bottomPanel, c);

        c.gridx++; c.weightx = 0; c.fill = GridBagConstraints.VERTICAL;
        JButton next = new JButton(">>");
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                nextPage();
            }
        });
        add(next, c);
        c.fill = GridBagConstraints.BOTH;

        c.gridy++; c.gridx=0; c.weightx=1; c.weighty = 1;
        c.gridwidth = 3;
        // This filler row, with weighty 1, takes the extra height so the rows above stay at the
        // top.
        JPanel space = new JPanel();
        add(space, c);

        //make a start click
        start.doClick();
    }


    private JPanel getTopPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(2, 2, 2, 2);

        c.weightx = 1; c.weighty = 0;
        c.gridx=0;
        // Created even when not shown, because display() and reset() click it to load level 0.
        start = new JButton(LangRoAll.start);
        start.setFont(new Font(null, Font.BOLD, fontSize));
        start.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCurrentLevel(0);
                // At level 0 this strips every breadcrumb, leaving only the start button when it
                // is shown.
                removeNavigationButtons(getCurrentLevel());
                setBottomPanel(dp.getData(getCurrentLevel(), null), 0);
            }
        });
        if (showStartButton) {
            result.add(start, c);
        }
        // Kept so addNavigationButton can continue the row with the same insets and a growing
        // gridx.
        topConstraints = c;

        return result;
    }

    /**
     * When data is null nothing is stored, and the panel keeps the buttons and page it already
     * shows.
     */
    private void setBottomPanel(Vector data, int currentPage) {
        // A null here comes from a leaf click; returning early keeps the previous grid and page.
        if (data == null) return;
        this.currentPage = currentPage;

        // remove the old buttons
        bottomPanel.removeAll();

        // construct filter buttons
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(1, 1, 1, 1);

        c.weightx = 1; c.weighty = 0;
        c.gridheight = 1; c.gridwidth = 1;
        c.gridy=0; c.gridx=0;

        // for each cell in the vector create a button
        int level = getCurrentLevel() + 1;
        // Example: linesPerPage 2 and itemsPerLine 3 make 6 items per page, so page 1 covers
        // indices 6 to 11, and 8 items show buttons only for indices 6 and 7.
        int startAt = currentPage * linesPerPage * itemsPerLine;
        int stopAt = (currentPage+1) * linesPerPage * itemsPerLine;
        for (int i=startAt; i<data.size() && i<stopAt; i++) {
            // Every element must implement SelectorData, or the cast throws ClassCastException.
            final SelectorData current = (SelectorData) data.elementAt(i);

            String toString;
            if (html) {
                // Swing renders text starting with <html> as HTML, so long labels can wrap and
                // stay centered.
                toString = "<html><center>"+current.toString()+"</center></html>";
            } else {
                toString = current.toString();
            }
            JButton btn = new JButton(toString);
            btn.setFont(new Font(null, Font.BOLD, fontSize));
            if (current.getColor()!=null) {
                btn.setBackground(current.getColor());
                // The foreground comes from GuiUtils.negateColor of the background, so the text
                // differs from the button color.
                int reverseColor = GuiUtils.negateColor(current.getColor()).getRGB();
                btn.setForeground(new Color(reverseColor));
            }
            btn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // level is fixed when the page is built, so the button always moves to the
                    // level below this grid, whatever currentLevel is later.
                    setCurrentLevel(level);

                    Vector newData = dp.getData(level, current);
                    if (newData!=null) {
                        // Only items with children get a breadcrumb; leaves set the flag and keep
                        // the grid.
                        addNavigationButton(level, current);
                        clickMadeInCurrentPage = false;
                    } else {
                        clickMadeInCurrentPage = true;
                    }
                    setBottomPanel(newData, 0);
                }
            });
            bottomPanel.add(btn, c);

            // move to the next cell
            c.gridx++;
            // Wraps to a new row after itemsPerLine buttons.
            if (c.gridx == itemsPerLine) {
                c.gridx=0; c.gridy++;
            }
        }
        // Kept so the page buttons can rebuild another page of the same data.
        currentData = data;
        maxPages = (int) Math.ceil(currentData.size() / (itemsPerLine*linesPerPage));
        // redisplay the panel
        bottomPanel.setVisible(false);
        bottomPanel.setVisible(true);
    }

    private void addNavigationButton(final int level, final Object current) {
        topConstraints.gridx++;
        // Breadcrumb labels are always HTML, whatever the html flag says.
        JButton btn = new JButton("<html><center>"+current.toString()+"</center></html>");
        btn.setFont(new Font(null, Font.BOLD, fontSize));
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Example: an item clicked on level 0 makes a breadcrumb for level 1; clicking
                // that breadcrumb keeps start and itself, then reloads the item's children at page
                // 0.
                setCurrentLevel(level);
                removeNavigationButtons(level);

                currentData = dp.getData(level, current);
                setBottomPanel(currentData, 0);
                clickMadeInCurrentPage = false;
            }
        });
        topPanel.add(btn, topConstraints);

        //redisplay
        topPanel.setVisible(false);
        topPanel.setVisible(true);
    }

    private void removeNavigationButtons(int currentLevel) {
        int size = topPanel.getComponentCount();
        // Keeps currentLevel+1 components (currentLevel when start is hidden) and removes the
        // others from the end. With the start button shown, level 0 keeps only start.
        for (int i=showStartButton ? currentLevel+1 : currentLevel; i<size; i++) {
             // Always removes the last component, so each pass shortens the row from the end.
             int j = topPanel.getComponentCount()-1;
             topPanel.remove(j);
        }

        //redisplay
        topPanel.setVisible(false);
        topPanel.setVisible(true);
    }

    /**
     * Returns to level 0 and page 0 and drops all breadcrumbs through the start button's handler.
     */
    public void reset() {
        start.doClick();
        clickMadeInCurrentPage = false;
    }

    public void prevPage() {
        // Undoes the level step that a leaf click made without new data, so the next item click
        // computes the right level.
        if (clickMadeInCurrentPage) {
            setCurrentLevel(getCurrentLevel()-1);
            clickMadeInCurrentPage = false;
        }
        // Paging keeps the same data and never goes before page 0.
        if (currentPage>0) {
            setBottomPanel(currentData, currentPage-1);
        }
    }

    public void nextPage() {
        if (clickMadeInCurrentPage) {
            setCurrentLevel(getCurrentLevel()-1);
            clickMadeInCurrentPage = false;
        }
        if (currentPage<maxPages) {
            setBottomPanel(currentData, currentPage+1);
        }
    }

    private int getCurrentLevel() {
        return currentLevel;
    }

    private void setCurrentLevel(int newLevel) {
        currentLevel = newLevel;
    }

}
