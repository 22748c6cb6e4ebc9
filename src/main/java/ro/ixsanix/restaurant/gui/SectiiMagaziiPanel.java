/*
 * Shows a grid with one row per section and one checkbox column per storage, so each section can
 * be matched to its storages. Rows come from RestLogic and column headers from StockLogic's
 * storage list. buildTableModel creates the model, and isAllCompleted and getData then read the
 * table data through it. A single save button gives the panel to SaveSectiiMagaziiListener.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.base.SectieMagazieEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SectiiMagaziiPanel extends AbstractListPanel
{

    /**
     * Set only in buildTableModel, so isAllCompleted and getData need that method to have run
     * first.
     */
    AbstractTM	tm;

    public AbstractTM buildTableModel()
    {
        // Java evaluates arguments left to right, so buildColumns fills columns before buildTypes
        // reads its length.
        tm = new AbstractTM(buildColumns(), buildTypes(), new SectiiMagaziiTableModel(this));
        return tm;
    }

    public JPanel getBottomPanel()
    {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1f;
        c.weighty = 1f;
        c.gridx = 0;
        c.gridy = 0;

        SectiiMagaziiPanel panel = this;

        JButton button = new JButton(LangRoAll.salveaza);
        button.addActionListener(new SaveSectiiMagaziiListener(this, panel));
        ret.add(button, c);

        ret.setBorder(new TitledBorder(LangRoAll.actiuni));
        return ret;
    }

    final boolean isAllCompleted()
    {
        // The save button's listener can use this: every section row must have a storage set.
        for (Iterator iter = tm.getData().iterator(); iter.hasNext();)
        {
            SectieMagazieEntry element = (SectieMagazieEntry) iter.next();
            // The loop stops at the first row without a storage; an empty table counts as complete
            // and returns true.
            if (!element.isMagazieSet())
            {
                return false;
            }
        }
        return true;
    }

    public Vector buildData()
    {
        return RestLogic.getInstance().getSectieMagazieEntries();
    }

    String[]	columns;
    /**
     * Refetched on each buildColumns call, so the columns follow the storage list as it is at
     * build time.
     */
    Vector		magazii;

    public String[] buildColumns()
    {
        magazii = StockLogic.getInstance().getMagazii();
        // One column for the section name plus one per storage, in the order getMagazii returns
        // them.
        columns = new String[magazii.size() + 1];
        // With two storages the headers are {sectie, label1, label2}, which fills an array of size
        // 3.
        columns[0] = LangRoAll.sectie;
        Iterator iter = magazii.iterator();
        int count = 1;
        while (iter.hasNext())
        {
            Magazie magazie = (Magazie) iter.next();
            columns[count] = magazie.getLabel();
            ++count;
        }
        return columns;
    }

    public Class[] buildTypes()
    {
        // Relies on buildColumns having run first, since columns is set there; the first column is
        // text and the rest are checkboxes.
        Class[] types = new Class[columns.length];
        types[0] = String.class;
        for (int i = 1; i < types.length; ++i)
        {
            // For example, three storages give {String, Boolean, Boolean, Boolean}.
            types[i] = Boolean.class;
        }
        return types;
    }

    public void doStuff()
    {
        display();
    }

    // @Override (AbstractListPanel declares no getData)
    public Vector getData()
    {
        return tm.getData();
    }
}
