/*
 * Lets the user add instant prizes (name, value and number of days) and delete one by
 * double-clicking it in a list. The constructor builds everything through display and doStuff does
 * nothing, so the panel is ready right after construction. Both adding and deleting go through the
 * PromotionLogic singleton. Afterwards the whole list is reloaded from getPremiiInstant into the
 * shared model field, which is assigned when the list panel builds its table model.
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

public class PremiiInstantPanel extends ReflectedJPanel {
    private JButton adauga;
    /**
     * Assigned inside buildTableModel of the anonymous list panel; the add and delete handlers use
     * it, so they depend on list.doStuff having built the model during display.
     */
    private AbstractTM model;
    private PromotionLogic logic = PromotionLogic.getInstance();

    private JTextField premiuField;
    private JTextField valoareField;
    private JTextField numarZileField;

    public PremiiInstantPanel() {
        display();
    }

    @Override
    public void doStuff() {

    }

    private void display() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        // The form row gets weighty 0 so the list in the next row, with weighty 1, takes all the
        // extra height.
        add(getAddEditPanel(), c);

        c.weighty = 1;
        c.gridy++;
        c.gridx = 0;
        AbstractListPanel list = getListPanel();
        // The list panel's doStuff runs its own display before the list is added to this panel.
        list.doStuff();
        add(list, c);

    }

    private JPanel getAddEditPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        result.add(new JLabel("Premiu"), c);
        c.gridx++;
        premiuField = new JTextField(10);
        result.add(premiuField, c);

        c.gridx++;
        result.add(new JLabel(LangRoAll.valoare), c);
        c.gridx++;
        valoareField = new JTextField(10);
        result.add(valoareField, c);


        c.gridx++;
        result.add(new JLabel("Numar zile"), c);
        c.gridx++;
        numarZileField = new JTextField(10);
        result.add(numarZileField, c);

        c.gridy++;
        c.gridx = 0;
        // gridwidth 6 makes the button span the three label and field pairs of the row above.
        c.gridwidth = 6;
        adauga = new JButton(LangRoAll.adauga);
        adauga.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String premiu = premiuField.getText();
                // Checks run in order: name, then value, then days. The first failure focuses that
                // field and stops without saving. The value and days fields are also cleared,
                // while the name text is kept.
                if (!Validators.correctString(premiu)) {
                    premiuField.requestFocus();
                    return;
                }
                String      valoareS = valoareField.getText();
                if (!Validators.correctDouble(valoareS)) {
                    valoareField.requestFocus();
                    valoareField.setText("");
                    return;
                }

                String      zileS = numarZileField.getText();
                if (!Validators.correctDouble(zileS)) {
                    numarZileField.requestFocus();
                    numarZileField.setText("");
                    return;
                }

                // numarul de zile trebuie sa fie intreg
                int zile;
                // Integer.parseInt rejects any text with a decimal part, such as "2.5", so that
                // input is cleared here even if it passed the double check above.
                try {
                    zile = Integer.parseInt(zileS);
                } catch (NumberFormatException ex) {
                    numarZileField.requestFocus();
                    numarZileField.setText("");
                    return;
                }

                // The value is parsed with Utils.parseDouble, after it has passed
                // Validators.correctDouble.
                logic.addPremiu(premiu, Utils.parseDouble(valoareS), zile);

                // The table is reloaded from the logic instead of having a row appended, so it
                // shows exactly what getPremiiInstant returns after the insert.
                model.refresh(logic.getPremiiInstant());

                // The fields are cleared only after a successful save; every failed check above
                // returns before this point.
                premiuField.setText("");
                valoareField.setText("");
                numarZileField.setText("");
            }
        });

        result.add(adauga, c);
        result.setBorder(new TitledBorder("Adaugare"));
        return result;
    }

    private AbstractListPanel getListPanel() {
        AbstractListPanel lista = new AbstractListPanel() {
            // The order of the columns must match the cases 0 to 2 in getValueAt.
            String[] columns = new String[]{"Premiu", LangRoAll.valoare, "Numar zile"};

            @Override
            public void doStuff() {
                display();
            }

            @Override
            public AbstractTM buildTableModel() {
                model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
                    @Override
                    public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
                    }

                    @Override
                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        // Every cell is read-only, so the table cannot change a prize; the
                        // double-click delete is the only change made from the list.
                        return false;
                    }

                    @Override
                    public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
                        PremiuInstantView p = (PremiuInstantView) data.elementAt(rowIndex);
                        switch (columnIndex) {
                            case 0:
                                {
                                    return p.getPremiu();
                                }
                            case 1:
                                {
                                    return Utils.getString2Decimals(p.getValoare());
                                }
                            case 2:
                                {
                                    // Concatenating with an empty string turns the int into a
                                    // String, matching buildTypes, which declares every column as
                                    // String.
                                    return "" + p.getNumarZile();
                                }
                        }
                        // Any column index outside 0 to 2 yields null.
                        return null;
                    }
                });

                return model;
            }

            @Override
            public JPanel getBottomPanel() {
                return null;
            }

            @Override
            public Class[] buildTypes() {
                // Returns one String class for each of the three columns.
                return Utils.getStringClass(columns.length);
            }

            @Override
            public Vector buildData() {
                return logic.getPremiiInstant();
            }

            @Override
            public String[] buildColumns() {
                return columns;
            }
        };
        lista.setAction(new DoubleClicked() {

            @Override
            public void doubleClicked(Object arg0) {
                // Nothing is deleted or reloaded if the user does not confirm.
                if (DialogUtils.confirmDialog(lista, "Doriti sa stergeti acest premiu", LangRoAll.confirmare)) {
                    // The action receives the row object itself, so it is cast directly to the
                    // prize view to read its id.
                    PremiuInstantView v = (PremiuInstantView) arg0;
                    logic.deletePremiu(v.getId());
                    model.refresh(logic.getPremiiInstant());
                }
            }

            @Override
            public void doubleClicked(Object o, Object entry, int selRow) {
            }
        });
        lista.setBorder(new TitledBorder("Premii instant"));
        return lista;
    }


}
