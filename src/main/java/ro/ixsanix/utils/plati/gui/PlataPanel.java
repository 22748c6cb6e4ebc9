/*
 * Builds a small payment entry form: a payment-type combo filled from the listener, an amount
 * field, a details field and an add button, laid out as label/input rows with the button on the
 * last row. Clicking add validates the amount first. It then asks the listener to check the
 * details against the selected type's label. Only when both pass does it hand the amount, type id
 * and details to the listener's plataAdded. The listener must be set before display runs, because
 * the combo's items come from it.
 */
package ro.ixsanix.utils.plati.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.PlataListener;
import ro.ixsanix.utils.plati.TipPlata;

public class PlataPanel extends JPanel
{
    private PlataListener listener;

    public PlataPanel(PlataListener listener)
    {
        this.listener = listener;
        display();
    }

    private void display()
    {
        setLayout(new GridBagLayout());
        // One constraints object is reused for every component; each add takes a copy, so only the
        // fields changed before that add matter.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);
        c.weightx = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;

        // Declared final so the anonymous click handler can read them.
        final JTextField detalii = new JTextField(15);
        final JTextField total = new JTextField(15);
        final JComboBox combo = new JComboBox(listener.getTipPlata());
        JButton adauga = new JButton(LangRoAll.adauga);
        adauga.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                TipPlata tip = (TipPlata) combo.getSelectedItem();
                int tipInt = tip.getId();
                String detaliiS = detalii.getText();
                double amount = 0;

                String totalS = total.getText();
                // A bad amount clears only the amount field and stops; details typed so far are
                // kept and nothing reaches the listener.
                if (!Validators.correctDouble(totalS))
                {
                    total.setText("");
                    return;
                }
                amount = Utils.parseDouble(totalS);

                // Rejected details clear only the details field, keeping the valid amount for
                // another try.
                boolean detaliiOK = listener.verificaDetalii(tip.getLabel(), detaliiS);
                if (detaliiOK)
                {
                    listener.plataAdded(amount, tipInt, detaliiS);
                    detalii.setText("");
                    total.setText("");
                }
                else
                {
                    detalii.setText("");
                }
            }
        });

        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel("Tip plata"), c);
        c.gridx++;
        add(combo, c);

        c.gridx = 0;
        c.gridy++;
        add(new JLabel(LangRoAll.suma), c);
        c.gridx++;
        add(total, c);
       

        c.gridx = 0;
        c.gridy++;
        add(new JLabel(LangRoAll.detalii), c);
        c.gridx++;
        add(detalii, c);
        
        c.gridx = 0;
        c.gridy++;
        // The button spans both columns and, with fill NONE, keeps its own width, centred at the
        // top of its cell by the NORTH anchor.
        c.gridwidth = 2;
        c.fill = GridBagConstraints.NONE;
        add(adauga, c);

        setBorder(new TitledBorder("Plata"));
    }
}
