/*
 * Lets the user add instant prizes and delete them from a list, all through the PromotionLogic
 * singleton. The add form checks the prize name, value and number of days, calls addPremiu, then
 * reloads the table from getPremiiInstant and clears the form. The list is an anonymous
 * AbstractListPanel that stores its table model in the shared tableModel field. Both the add
 * button and the double-click delete refresh the table through that field. Double-clicking a row
 * asks for confirmation and then deletes that prize by its id.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.promo.PremiuInstantView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PremiiInstantPanel extends ReflectedJPanel
{

    private JButton addButton;
    /**
     * Assigned inside the list panel's buildTableModel. The add button and the delete action both
     * call refresh on it, so it must be set before either of them runs.
     */
    AbstractTM tableModel;
    PromotionLogic promotionLogic = PromotionLogic.getInstance();

    private JTextField premiuField;
    private JTextField valoareField;
    private JTextField numarZileField;

    public PremiiInstantPanel()
    {
        initLayout();
    }

    /**
     * Does nothing here. The list is shown from initLayout, which calls the inner list panel's
     * doStuff.
     */
    public void doStuff()
    {
    }

    private void initLayout()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;

        c.weightx = 1.0;
        // A weight of 0 keeps the add form at its preferred height. The list row below gets
        // weighty 1 and takes all the extra vertical space.
        c.weighty = 0.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        JPanel topPanel = buildAddPanel();
        add(topPanel, c);

        c.weighty = 1.0;
        c.gridy++;
        c.gridx = 0;
        AbstractListPanel listPanel = buildListPanel();
        // Calls the inner panel's doStuff, which runs display(), before the list panel is added to
        // this panel.
        listPanel.doStuff();
        add(listPanel, c);
    }

    private JPanel buildAddPanel()
    {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;

        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.insets = new Insets(2, 2, 2, 2);

        c.gridx = 0;
        c.gridy = 0;
        // Row 0 holds three label and field pairs in cells 0 to 5. The add button on row 1 sets
        // gridwidth to 6 so it spans all six cells.
        ret.add(new JLabel("Premiu"), c);
        c.gridx++;
        premiuField = new JTextField(10);
        ret.add(premiuField, c);

        c.gridx++;
        ret.add(new JLabel(LangRoAll.valoare), c);
        c.gridx++;
        valoareField = new JTextField(10);
        ret.add(valoareField, c);

        c.gridx++;
        ret.add(new JLabel("Numar zile"), c);
        c.gridx++;
        numarZileField = new JTextField(10);
        ret.add(numarZileField, c);

        c.gridy++;
        c.gridx = 0;
        c.gridwidth = 6;
        addButton = new JButton(LangRoAll.adauga);
        addButton.addActionListener(new ActionListener()
        {
            // Checks the fields in the order premiu, valoare, numarZile and stops at the first
            // invalid one, giving it focus. An invalid valoare or numarZile is also cleared, while
            // premiu is kept as typed. Nothing is saved and the table is not refreshed unless all
            // three checks pass.
            public final void actionPerformed(ActionEvent e)
            {
                String premiu = premiuField.getText();
                if(!Validators.correctString(premiu))
                {
                    premiuField.requestFocus();
                    return;
                }
                String valoareS = valoareField.getText();
                if(!Validators.correctFloat(valoareS))
                {
                    valoareField.requestFocus();
                    valoareField.setText("");
                    return;
                }

                String numarZileS = numarZileField.getText();
                if(!Validators.correctFloat(numarZileS))
                {
                    numarZileField.requestFocus();
                    numarZileField.setText("");
                    return;
                }
                // the number of days must be a whole number
                int numarZile;
                try
                {
                    // Integer.parseInt rejects text with a decimal part or a value beyond the int
                    // range, such as 2.5. Such text is cleared here even when correctFloat
                    // accepted it.
                    numarZile = Integer.parseInt(numarZileS);
                }
                catch(NumberFormatException ex)
                {
                    numarZileField.requestFocus();
                    numarZileField.setText("");
                    return;
                }

                // valoareS has already passed correctFloat before it is parsed. The table is then
                // reloaded from getPremiiInstant, so it shows what PromotionLogic holds. The
                // fields are cleared only after a successful add.
                promotionLogic.addPremiu(premiu, Float.parseFloat(valoareS), numarZile);
                tableModel.refresh(promotionLogic.getPremiiInstant());
                premiuField.setText("");
                valoareField.setText("");
                numarZileField.setText("");
            }
        });
        ret.add(addButton, c);
        ret.setBorder(new TitledBorder("Adaugare"));
        return ret;
    }

    private AbstractListPanel buildListPanel()
    {
        final AbstractListPanel ret = new AbstractListPanel()
        {
            // Three columns. buildTypes sizes its array of String classes from this length, and
            // getValueAt turns the value and the day count into text to match.
            String[] columnNames = {"Premiu", LangRoAll.valoare, "Numar zile"};

            public final void doStuff()
            {
                display();
            }

            public final AbstractTM buildTableModel()
            {
                tableModel = new AbstractTM(buildColumns(), buildTypes(),
                        new TmInterface()
                        {

                            public final boolean isCellEditable(int rowIndex, int columnIndex)
                            {
                                return false;
                            }

                            public final Object getValueAt(int rowIndex, int columnIndex, Vector data)
                            {
                                // Rows come from getPremiiInstant, so each element is cast to
                                // PremiuInstantView. A column index other than 0, 1 or 2 yields
                                // null.
                                PremiuInstantView premiu = (PremiuInstantView)data.elementAt(rowIndex);
                                switch(columnIndex)
                                {
                                    case 0:
                                        return premiu.getPremiu();
                                    case 1:
                                        // The value is formatted by Utils.getString2Decimals. The
                                        // day count becomes text by being concatenated to an empty
                                        // string.
                                        return Utils.getString2Decimals(premiu.getValoare());
                                    case 2:
                                        return ""+premiu.getNumarZile();
                                }
                                return null;
                            }

                            public final void setValueAt(Object value, int rowIndex, int columnIndex, Vector data)
                            {
                            }
                        });

                return tableModel;
            }

            public final JPanel getBottomPanel()
            {
                return null;
            }

            public final Class[] buildTypes()
            {
                return Utils.getStringClass(columnNames.length);
            }

            public final Vector buildData()
            {
                return promotionLogic.getPremiiInstant();
            }

            public final String[] buildColumns()
            {
                return columnNames;
            }
        };
        ret.setAction(new DoubleClicked()
        {
            public final void doubleClicked(Object object)
            {
                // Asks for confirmation with the list panel as parent. On yes, the double-clicked
                // row object is deleted by its id and the table is reloaded from PromotionLogic.
                // On no, nothing changes.
                boolean confirm = DialogUtils.confirmDialog(ret, "Doriti sa stergeti acest premiu", LangRoAll.confirmare);
                if(confirm)
                {
                    PremiuInstantView premiu = (PremiuInstantView)object;
                    PremiiInstantPanel.this.promotionLogic.deletePremiu(premiu.getId());
                    tableModel.refresh(PremiiInstantPanel.this.promotionLogic.getPremiiInstant());
                }
            }

            public final void doubleClicked(Object object, Object object1, int column)
            {
            }
        });
        ret.setBorder(new TitledBorder("Premii instant"));
        return ret;
    }
}
