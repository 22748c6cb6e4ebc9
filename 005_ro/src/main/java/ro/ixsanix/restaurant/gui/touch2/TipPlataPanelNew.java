/*
 * Lays out one row with a paid-amount label and a button for each allowed payment type, followed
 * by a Rest caption and value. Button presses go to TipPlataPanelInterface.editSuma when
 * canEditSuma allows it, and otherwise show an error dialog. updatePlatiLabels totals Plata
 * amounts per type id into the labels, setRestText shows the change and broadcasts it as a REST
 * OrderEvent, and cleanPlatiLabel blanks them all.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.OrderEvent;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

public class TipPlataPanelNew extends JPanel
{
    private JButton buttons[];
    /**
     * Keyed by TipPlata id; labels are stored even when showLabels is false, so updates still find
     * them although they are never shown.
     */
    private Hashtable<Integer, JLabel> platiLabel = new Hashtable<Integer, JLabel>();
    /**
     * Replaced in the constructor when any type exists; otherwise this unshown label stays in use.
     */
    private JLabel restText = new JLabel();

    public TipPlataPanelNew(final TipPlataPanelInterface platiInterface,
            final Vector<TipPlata> allowedTipPlata, final Component panel)
    {
        boolean showLabels = platiInterface.showLabels();
        final int insetsMargin = platiInterface.getMargins();
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);
        buttons = new JButton[allowedTipPlata.size()];

        if (allowedTipPlata.size() > 0)
        {
            // gridx starts at RELATIVE (-1), so the spacer lands in column 0; with two types the
            // layout is spacer 0, label 1, button 2, label 3, button 4, Rest 5, value 6.
            c.gridx++;
            if (showLabels == true)
            {
                add(new JLabel(" "), c);
            }

            int buttonIndex = 0;
            final Font font = new Font(null, Font.PLAIN, platiInterface.getFontSize());
            Iterator iter = allowedTipPlata.iterator();

            while (iter.hasNext())
            {
                c.gridx++;
                final TipPlata tipPlata = (TipPlata) iter.next();
                JLabel _plata = new JLabel();
                _plata.setText("");
                _plata.setFont(font);

                if (showLabels == true)
                {
                    add(_plata, c);
                }
                c.gridx++;
                JButton modPlata = new JButton(tipPlata.getLabel());
                modPlata.setFont(font);
                modPlata.setFocusable(false);
                modPlata.setMargin(new Insets(insetsMargin, insetsMargin, insetsMargin, insetsMargin));
                buttons[buttonIndex] = modPlata;
                // Two types sharing an id leave only the later label in the map.
                platiLabel.put(new Integer(tipPlata.getId()), _plata);
                modPlata.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // An error dialog is shown instead of the editor when editing is not
                        // allowed.
                        if (platiInterface.canEditSuma())
                            platiInterface.editSuma(tipPlata, panel);
                        else
                        {
                            // alertam userul
                            DialogUtils.errorDialog(panel, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
                        }
                    }
                });
                add(modPlata, c);
                buttonIndex++;
            }

            c.gridx++;
            if (showLabels == true)
            {
                add(new JLabel("Rest"), c);
            }

            c.gridx++;
            restText = new JLabel("");
            if (showLabels == true)
            {
                add(restText, c);
            }
        }
    }

    /**
     * Actualizeaza labelurile modurilor de plata
     */
    public void updatePlatiLabels(Vector<Plata> plati, double totalOrder)
    {
        double platit = 0;

        // Everything is blanked first, so types with no payment now show empty.
        for (Integer idPlata : platiLabel.keySet())
        {
            JLabel label = platiLabel.get(idPlata);
            label.setText("");
        }
        for (Plata plata : plati)
        {
            JLabel label = platiLabel.get(new Integer(plata.getIdTipPlata()));
            if (label != null)
            {
                String text = label.getText();

                // Repeated payments of one type accumulate by re-reading the label, so 10 and then
                // 5.5 show "10.00" and then 15.5 in two-decimal form.
                if (Validators.correctDouble(text))
                {
                    double totalPartial = Utils.parseDouble(text);
                    totalPartial += plata.getSuma();
                    label.setText(Utils.getString2Decimals(totalPartial));
                }
                else
                {
                    label.setText(Utils.getString2Decimals(plata.getSuma()));
                }
            }
            platit += plata.getSuma();
        }
    }

    /**
     * Seteaza restu
     */
    public void setRestText(Double rest)
    {
        // Only a non-null rest is broadcast; null just blanks the text.
        if (rest != null)
        {
            restText.setText(Utils.getString2Decimals(rest));
            RestLogic.getInstance().pushOrderEventToReceivers(
                    new OrderEvent(OrderEvent.OrderEventTypes.REST, rest.doubleValue()));
        }
        else
        {
            restText.setText("");
        }
    }

    public void cleanPlatiLabel()
    {
        Iterator iter = platiLabel.values().iterator();

        while (iter.hasNext())
        {
            JLabel label = (JLabel) iter.next();
            label.setText("");
        }

        // Clears the rest text too, without sending any event.
        setRestText(null);
    }
}
