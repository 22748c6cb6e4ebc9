/*
 * Editable grid that maps each section and location to at most one store: a text column, then one
 * checkbox column per store from StockLogic. buildColumns must run before buildTypes, because
 * buildTypes sizes its array from the columns field; buildTableModel relies on Java's
 * left-to-right argument evaluation for that order. Ticking a box replaces the row's store with
 * that column's store, and the save button warns when rows lack a store before passing every row
 * to RestLogic.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.base.SectieMagazieEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SectiiMagaziiPanel extends AbstractListPanel
{

    private AbstractTM tm;
    private String[] columns;
    /**
     * Stores in column order: column i, for i of 1 or more, stands for element i-1.
     */
    private Vector magazii;

    public AbstractTM buildTableModel()
    {

        tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
        {

            public void setValueAt(Object o, int row, int col, Vector data)
            {
                SectieMagazieEntry sme = (SectieMagazieEntry) data.elementAt(row);
                if(col>0)
                {
                    boolean state = ((Boolean) o).booleanValue();
                    // Clearing before adding keeps at most one store per row: with stores A and B,
                    // ticking B on a row holding A leaves only B, and unticking any box leaves the
                    // row with none.
                    sme.getValues().clear();
                    if (state)
                    {
                        sme.getValues().add(magazii.get(col-1));
                    }
                    // A full refresh redraws the other checkboxes of the row, which change along
                    // with this one.
                    tm.fireTableDataChanged();
                }
                
                
            }

            public boolean isCellEditable(int row, int col)
            {
                // Only store columns can be edited; the section column stays fixed.
                if(col>0)
                {
                    return true;
                }
                return false;
            }

            public Object getValueAt(int row, int col, Vector data)
            {
                SectieMagazieEntry sme = (SectieMagazieEntry) data.elementAt(row);
                switch (col)
                {
                    case 0:
                        return sme.getSectie()+"-"+ sme.getLocatie();
                    default:
                        // The checked state comes from asking the entry about the label shown in
                        // this column's header.
                        return sme.containsMagazie(columns[col]);
                }
            }
        });
        
        return tm;
    }

    public JPanel getBottomPanel()
    {
        JPanel toret = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1;
        c.weighty = 1;

        c.gridx = 0;
        c.gridy = 0;

        final SectiiMagaziiPanel owner = this;
        
        JButton but = new JButton(LangRoAll.salveaza);
        but.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                // If any row lacks a store, saving goes ahead only after the user confirms the
                // warning; declining saves nothing.
                boolean complete = isAllCompleted();
                if (!complete)
                {
                    complete = DialogUtils.confirmDialog(owner, "Exista sectii fara o magazie asociata. Daca continuati, nu se va efectua scaderea de stoc pentru aceste sectii.", "Doriti sa continuati");
                }
                if (complete)
                {
                    // Saves every row of the model, including rows left without a store.
                    RestLogic.getInstance().saveSectieMagaziiEntries(tm.getData());
                    DialogUtils.okDialog(owner, "Operatie efectuata", LangRoAll.succes);
                }
            }
        });
        toret.add(but, c);

        toret.setBorder(new TitledBorder(LangRoAll.actiuni));
        return toret;
    }

    /**
     * Stops at the first row whose isMagazieSet is false; an empty table counts as complete.
     */
    private boolean isAllCompleted()
    {
        for (Iterator it = tm.getData().iterator(); it.hasNext();)
        {
            SectieMagazieEntry sme = (SectieMagazieEntry) it.next();
            if(!sme.isMagazieSet())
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

    public String[] buildColumns()
    {
        magazii = StockLogic.getInstance().getMagazii();
        // One extra slot for the section column: three stores give four columns.
        columns = new String[magazii.size()+1];
        columns[0]=LangRoAll.sectie;
        int index = 1;
        for (Iterator it = magazii.iterator(); it.hasNext();)
        {
            Magazie m = (Magazie) it.next();
            columns[index]= m.getLabel();
            index++;
        }
        return columns;
    }

    public Class[] buildTypes()
    {
        // Reads the columns field, so buildColumns must already have run.
        Class types[] = new Class[this.columns.length];

        types[0] = String.class;

        for (int i = 1; i < types.length; i++)
        {
            types[i] = Boolean.class;
        }

        return types;
    }

    @Override
    public void doStuff()
    {
       display();
    }

    /**
     * Returns the model's rows, the same vector the save button passes to RestLogic.
     */
    public Vector getData()
    {
        return tm.getData();
    }

}
