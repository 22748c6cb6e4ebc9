/*
 * Dialog that shows the open order at one table in two side-by-side product tables. Each table is
 * filtered by its own grid of client-index buttons and switched between two listing modes by a
 * toggle. display builds, top to bottom, the two filter grids, the two toggles, the two tables,
 * the >> and << buttons and an OK button, and then clicks the unassigned-products filter on each
 * side. refresh reloads both tables from RestLogic.getSales using the per-side clientIndex and
 * isDesfasurat fields, and keeps each side's sales in salesHash and its model in tmHash, both
 * keyed by JTable.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Order;
import ro.ixsanix.utils.gui.CenteredJDialog;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SeparaProduseDialog extends CenteredJDialog
{

    RestLogic	logic;

    /**
     * Maps each JTable to the sales Vector that refresh last loaded into it.
     */
    Hashtable	salesHash	= new Hashtable();
    private Hashtable tmHash = new Hashtable();

    Hashtable clientIndexHash = new Hashtable();

    /**
     * Filter buttons for each side, filled by getClientIndexSelector and searched by
     * getBtnNeasociat.
     */
    private Vector leftButtons = new Vector();
    private Vector rightButtons = new Vector();

    private Table source;

    JTable leftTable;
    JTable rightTable;

    private static final String titlePrefix = "Separa produse";

    private JButton unasciateBtnLeft;
    private JButton unasciateBtnRight;

    public SeparaProduseDialog(RestLogic logic, Table source)
    {
        super(titlePrefix);
        this.logic = logic;
        this.source = source;
        display();
    }

    private JPanel getClientIndexSelector(StringCallback filterRecipient, int nrColumns, Vector buttons)
    {

        JPanel ret = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1d;
        c.weighty = 1d;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 0;

        Order order = logic.getOpenOrderAtTable(source);

        // The client count comes from RestLogic; a negative result falls back to the configured
        // default seat count, and two extra indexes are then added. For example, a limit of 4
        // becomes 6, which gives buttons for LangRoAll.toate, the unassigned entry and 1 to 6:
        // eight in all, laid out as five then three with the 5 columns that display passes.
        int limit = RestLogic.getInstance().getMaxClientsForOrder(order, new Vector());

        if (limit < 0)
        {
            limit = VpConfig.getInstance().touch2NumarScauneDefault;
        }

        limit += 2;

        Vector shown = new Vector();
        shown.add(LangRoAll.toate);
        shown.add("<html><center>Produse<br>Neasociate</center></html>");

        for (int i = 1; i <= limit; i++)
        {
            shown.add("" + i);
        }

        // filtru de button pentru toate

        Iterator iter = shown.iterator();
        while (iter.hasNext())
        {
            String idx = (String) iter.next();
            // The label wraps idx in blank lines, so getBtnNeasociat has to find the unassigned
            // button with contains rather than equals.
            JButton button = new JButton("<html><center>&nbsp;<br>" + idx + "<br>&nbsp;</center></html>");
            // All buttons of one side share the same buttons Vector and callback, which
            // SeparaProduseButtonListener receives along with this button's index string.
            button.addActionListener(new SeparaProduseButtonListener(this, buttons, button, filterRecipient, idx));
            button.setFocusable(false);
            ret.add(button, c);

            buttons.add(button);

            c.gridx++;
            if (c.gridx == nrColumns)
            {
                c.gridx = 0;
                c.gridy++;
            }
        }

        return ret;
    }

    /**
     * Sets the text colour of every button in the given group back to black.
     */
    final void clearAllButtonsBG(Vector buttons)
    {
        Iterator iter = buttons.iterator();
        while (iter.hasNext())
        {
            JButton button = (JButton) iter.next();
            button.setForeground(Color.BLACK);
        }
    }

    /**
     * Returns the first button whose label contains the unassigned-products HTML, or null if the
     * group has none.
     */
    private JButton getBtnNeasociat(Vector buttons)
    {
        Iterator iter = buttons.iterator();
        while (iter.hasNext())
        {
            JButton button = (JButton) iter.next();
            if (button.getText().contains("<html><center>Produse<br>Neasociate</center></html>"))
            {
                return button;
            }
        }
        return null;
    }

    private void display()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1d;
        c.weighty = 1d;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 0;

        // Each side's filter grid holds five buttons per row.
        int numarColoaneButoaneFiltru = 5;

        add(getClientIndexSelector(new LeftClientFilterCallback(this), numarColoaneButoaneFiltru, leftButtons), c);

        c.gridx++;
        add(getClientIndexSelector(new RightClientFilterCallback(this), numarColoaneButoaneFiltru, rightButtons), c);

        c.gridy++;
        c.gridx = 0;

        // The toggle label names the opposite of the side's isDesfasurat flag; the flag starts
        // false, so the label first reads Desfasurat.
        JButton button = new JButton(getAdunatDesfasuratButtonName(isDesfasuratLeft));
        button.addActionListener(new LeftDesfasuratToggleListener(this, button));
        button.setForeground(Color.RED);
        add(button, c);

        c.gridx++;
        button = new JButton(getAdunatDesfasuratButtonName(isDesfasuratRight));
        button.addActionListener(new RightDesfasuratToggleListener(this, button));
        button.setForeground(Color.RED);
        add(button, c);

        c.gridy++;
        c.gridx = 0;

        leftTable = getTableWithButtons(source);
        JScrollPane leftPanel = new JScrollPane(leftTable);
        add(leftPanel, c);

        c.gridx++;

        rightTable = getTableWithButtons(source);
        JScrollPane rightPanel = new JScrollPane(rightTable);
        add(rightPanel, c);

        c.gridy++;
        c.gridx = 0;

        button = new JButton(">>");
        button.addActionListener(new SeparaProduseMoveLeftListener(this));
        add(button, c);

        c.gridx++;

        button = new JButton("<<");
        button.addActionListener(new SeparaProduseMoveRightListener(this));
        add(button, c);

        c.gridy++;
        c.gridx = 0;
        // The OK row spans both columns.
        c.gridwidth = 2;

        button = new JButton("OK");
        button.addActionListener(new CloseSeparaDialogListener(this));
        button.setForeground(Color.RED);
        add(button, c);

        // start both sides on the unassigned products filter
        unasciateBtnLeft = getBtnNeasociat(leftButtons);
        // doClick runs the button's listener as a user click would; by this point both tables and
        // their models in tmHash already exist.
        if (unasciateBtnLeft != null)
        {
            unasciateBtnLeft.doClick();
        }

        unasciateBtnRight = getBtnNeasociat(rightButtons);
        if (unasciateBtnRight != null)
        {
            unasciateBtnRight.doClick();
        }

        pack();
        center(2.0, 2.0);
        setVisible(true);
    }

    /**
     * Label for a mode toggle: true gives Adunat and false gives Desfasurat.
     */
    final String getAdunatDesfasuratButtonName(boolean isDesfasurat)
    {
        if (isDesfasurat)
        {
            return "Adunat";
        }
        else
        {
            return "Desfasurat";
        }
    }

    private JTable getTableWithButtons(Table source)
    {

        // Each side gets its own AbstractTM and SeparaProduseTableModel, registered in tmHash so
        // that refresh can find the model from the JTable.
        AbstractTM tm = new AbstractTM(new String[] { LangRoAll.produs, LangRoAll.cantitate }, new Class[] {
                String.class, String.class }, new SeparaProduseTableModel(this));
        JTable table = new JTable(tm);
        tmHash.put(table, tm);

        table.addMouseListener(new SeparaProduseMouseListener(this, table));
        // Row height follows the configured touch font size.
        GuiUtils.updateJTableRowSize(table, VpConfig.getInstance().touchTableFontSize);

        return table;
    }

    /**
     * Per-side state read by refresh: both client indexes start at -1 and both mode flags start at
     * false.
     */
    int		clientIndexLeft		= -1;
    int		clientIndexRight	= -1;
    boolean	isDesfasuratLeft	= false;
    boolean	isDesfasuratRight	= false;

    /**
     * Reloads both tables, looking up the open order at source once and using its id for both
     * sides.
     */
    final void refresh()
    {
        // refresh left table
        Order order = logic.getOpenOrderAtTable(source);
        // Each side calls getSales with its own client index and the negation of its isDesfasurat
        // flag, then stores the result and pushes it into its model.
        ScreenSaleInterface ssiLeft = new ScreenSaleInterface();
        Vector sales = logic.getSales(order.getId(), !isDesfasuratLeft, -1, ssiLeft, clientIndexLeft);
        salesHash.put(leftTable, sales);
        ((AbstractTM) tmHash.get(leftTable)).refresh(sales);

        // refresh right table

        ScreenSaleInterface ssiRight = new ScreenSaleInterface();
        sales = logic.getSales(order.getId(), !isDesfasuratRight, -1, ssiRight, clientIndexRight);
        salesHash.put(rightTable, sales);
        ((AbstractTM) tmHash.get(rightTable)).refresh(sales);
    }
}
