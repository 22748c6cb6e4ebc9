/*
 * Shows every tag in a one-column list and lets the user add new ones. The table model reads Tag
 * objects from the data that buildData loads and shows only their labels, with no editing. The
 * bottom panel holds a text field and an add button: valid text becomes a new tag, the table
 * reloads, the field is cleared, and listeners on the stock logic are told the tags changed, while
 * invalid text brings up an error dialog.
 */
package ro.ixsanix.utils.tags.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.stocks.StockLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tags.Tag;
import ro.ixsanix.utils.tags.TagsLogic;

public class TagsPanel extends AbstractListPanel
{
    public AbstractTM buildTableModel()
    {
        AbstractTM tm = new AbstractTM(buildColumns(),
                buildTypes(), new TmInterface()
        {
            public Object getValueAt(int rowIndex, int columnIndex, Vector data)
            {
                // Each row must hold a Tag, since the cast would fail on anything else; any column
                // other than 0 yields null.
                Tag tag = (Tag) data.elementAt(rowIndex);
                switch (columnIndex)
                {
                    case 0:
                        return tag.getLabel();
                    default:
                        return null;
                }
            }

            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                return false;
            }

            // Left empty because no cell is editable, so the table never writes back.
            public void setValueAt(Object aValue,
                    int rowIndex, int columnIndex, Vector data)
            {
            }
        });

        return tm;
    }

    public JPanel getBottomPanel()
    {
        JPanel result = new JPanel(new MigLayout("fill"));
        // Kept as a final local because inside the listener, this would refer to the
        // ActionListener, not the panel the error dialog needs as its parent.
        final JPanel parent = this;
        JLabel label = new JLabel(LangRoAll.tags);
        result.add(label, "growx");
        final JTextField tagLabel = new JTextField();
        result.add(tagLabel, "growx");
        JButton adauga = new JButton(LangRoAll.adauga);
        adauga.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String text = tagLabel.getText();
                if (Validators.correctString(text))
                {
                    Tag tag = new Tag();
                    tag.setLabel(text);
                    // The table is refreshed only after the tag is stored, so the new label shows,
                    // and other listeners are notified last, once the panel's own state is
                    // updated.
                    TagsLogic.getInstance().addTag(tag);
                    refreshTable();
                    tagLabel.setText("");
                    tagLabel.requestFocus();
                    StockLogic.getInstance().notifyListeners(
                            Constants.TAGS_CHANGED);

                }
                else
                {
                    DialogUtils.errorDialog(parent, LangRoAll.tagCompletati,
                            LangRoAll.nuPotContinua);
                    tagLabel.requestFocus();
                }
            }
        });
        result.add(adauga, "growx");

        result.setBorder(new TitledBorder(LangRoAll.tags));
        return result;
    }

    public Vector buildData()
    {
        return TagsLogic.getInstance().getAllTags();
    }

    public String[] buildColumns()
    {
        return new String[]
                {
                    LangRoAll.tags,
                };
    }

    /**
     * Sized from buildColumns, so adding a column there keeps the type array the same length.
     */
    public Class[] buildTypes()
    {
        return Utils.getStringClass(buildColumns().length);
    }

    public void doStuff()
    {
        display();
    }

}
