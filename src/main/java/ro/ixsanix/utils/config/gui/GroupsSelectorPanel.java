/*
 * Shows a two-column table of group entries for one configuration index, where the user ticks
 * which groups it belongs to, with Save and Cancel buttons that close a hosting dialog. Rows come
 * from the Config singleton through buildData. The table model reads each GroupEntry's name and
 * selected flag and writes checkbox edits straight back into that entry. The caller passes the
 * dialog with setParent before the user can press a button, then after closing reads isSaved and
 * getData.
 */
package ro.ixsanix.utils.config.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.config.GroupEntry;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class GroupsSelectorPanel extends AbstractListPanel
{
    /**
     * Index handed to Config to pick whose group list is loaded, so it has to hold its value
     * before buildData runs.
     */
    private int configIndex;

    /**
     * Only the Save handler sets this to true; Cancel leaves it false.
     */
    private boolean saved = false;
    private JDialog dialog;

    public GroupsSelectorPanel(int configIndex)
    {
        // Assigned before the inherited display and doStuff calls, so that any call to buildData
        // they lead to sees the right index.
        this.configIndex = configIndex;

        display();
        doStuff();
    }

    public void setParent(JDialog parent)
    {
        dialog = parent;
    }

    public AbstractTM buildTableModel()
    {
        tm = new AbstractTM(buildColumns(), buildTypes(),
                            new TmInterface()
                            {
                                public final Object getValueAt(int row, int column,
                                                               Vector data)
                                {
                                    GroupEntry g = (GroupEntry) data.elementAt(
                                            row);
                                    // Column numbers follow the order in buildColumns and
                                    // buildTypes: 0 is the group name and 1 the selected flag; any
                                    // other column yields an empty string.
                                    switch (column)
                                    {
                                        case 0:
                                            return g.getGroup();
                                        case 1:
                                            return g.isSelected();
                                    }
                                    return "";
                                }

                                public final boolean isCellEditable(int row,
                                        int column)
                                {
                                    // Only the checkbox column can be edited, so group names stay
                                    // read-only.
                                    switch (column)
                                    {
                                        case 0:
                                            return false;
                                        case 1:
                                            return true;
                                    }
                                    return false;
                                }

                                public final void setValueAt(Object o, int row,
                                        int column, Vector data)
                                {
                                    GroupEntry g = (GroupEntry) data.elementAt(
                                            row);
                                    switch (column)
                                    {
                                        case 0:
                                            return;
                                        case 1:
                                            // The Boolean cast matches the Boolean type declared
                                            // for column 1; the entry changes as soon as the cell
                                            // is edited, not when Save is pressed.
                                            g.setSelected((Boolean) o);
                                    }
                                }
                            });
        return tm;
    }

    public JPanel getBottomPanel()
    {
        JPanel bottomPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 2, 2, 2);
        // With weightx 1 on both cells, extra width is split equally and each button stays centred
        // at its natural size because fill is NONE.
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;

        gbc.gridx = 0;
        gbc.gridy = 0;
        JButton save = new JButton(LangRoAll.salveaza);
        save.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent ae)
            {
                // Set before dispose, so the flag is already true once the dialog has closed;
                // dialog must have been given through setParent.
                saved = true;
                dialog.dispose();
            }
        });
        bottomPanel.add(save, gbc);

        gbc.gridx++;
        JButton cancel = new JButton(LangRoAll.renunta);
        cancel.addActionListener(new ActionListener()
        {

            public final void actionPerformed(ActionEvent ae)
            {
                // Closes without touching saved, yet ticks already made stay in the entries, so
                // callers rely on isSaved to ignore them.
                dialog.dispose();
            }
        });
        bottomPanel.add(cancel, gbc);

        return bottomPanel;
    }

    public Vector buildData()
    {
        return Config.getInstance().getGroupsSelectorPanelData(configIndex);
    }

    public String[] buildColumns()
    {
        return new String[]
                {"Grup", "Apartine acestui grup"};
    }

    public Class[] buildTypes()
    {
        return new Class[]
                {String.class, Boolean.class};
    }

    public void doStuff()
    {
        refreshTable();
    }

    public Vector getData()
    {
        // Returns the model's rows, which carry the checkbox edits.
        return tm.getData();
    }

    public boolean isSaved()
    {
        return saved;
    }
}
