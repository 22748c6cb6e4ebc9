/*
 * Shows a modal dialog for entering a quantity and a price, and for choosing a store from a list,
 * a date and a time. The constructor builds the form, centres it over the owner and shows it, so
 * it returns only after the user saves or cancels. The caller then reads isSalvat and the getters,
 * which return either the edited values or the values passed in. The chosen store and date are
 * read from the still-existing widgets, not copied on save.
 */
package ro.ixsanix.stocks.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.stocks.Magazie;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Dialog for modifying the quantity and price, together with the chosen store and date
 */
public class ModificaPretDialog extends JDialog {

    /**
     * Used to centre the dialog and as the parent of its error message; the modal parent passed to
     * super is GuiUtils.currentFrame instead.
     */
    private Component owner;

    private float cantitate;

    private float pret;

    /**
     * Stays false unless Save passes validation, so Cancel or closing the window leaves the
     * caller's values unchanged.
     */
    private boolean salvat;

    private MDateEntryField dateField;

    private JTextField timeField;

    private Vector magazii;

    private JComboBox magazieCombo;

    /**
     * Initial selection only; it is not updated, so getChosenMagazie reads the combo instead.
     */
    private Magazie magazie;

    public ModificaPretDialog(final Vector magazii, final Magazie magazie,
                              final Component owner,
                              final float cantitate, final float pret, final String pName) {
        // Modal (true), so setVisible(true) at the end of this constructor blocks until dispose is
        // called.
        super(GuiUtils.currentFrame, "Modificare pret " + pName, true);
        this.owner = owner;
        this.pret = pret;
        this.cantitate = cantitate;
        this.magazii = magazii;
        this.magazie = magazie;
        // Alias used inside the anonymous listeners to reach this dialog's fields.
        final ModificaPretDialog dialog = this;

        dialog.setLayout(new GridBagLayout());

        // One constraints object is reused for every row: labels go in column 0 and inputs in
        // column 1, with gridy advanced once per row.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        dialog.add(new JLabel(LangRoAll.cantitate), gridBagConstraints);
        gridBagConstraints.gridx++;
        magazieCombo = ComboUtils.buildCombo(dialog.magazii);
        // With a null store the combo keeps whatever default selection buildCombo gives it.
        if (dialog.magazie != null) {
            magazieCombo.setSelectedItem(dialog.magazie);
        }
        dialog.add(magazieCombo, gridBagConstraints);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        dialog.add(new JLabel(LangRoAll.cantitate), gridBagConstraints);
        gridBagConstraints.gridx++;
        final JTextField cantitateField = new JTextField(10);
        // Quantity is shown with three decimals and price with two.
        cantitateField.setText(Utils.getString3Decimals(dialog.cantitate));
        dialog.add(cantitateField, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        dialog.add(new JLabel(LangRoAll.pret), gridBagConstraints);
        gridBagConstraints.gridx++;
        final JTextField pretField = new JTextField(10);
        pretField.setText(Utils.getString2Decimals(dialog.pret));
        dialog.add(pretField, gridBagConstraints);

        // One instant seeds both the date field and the time field, so they start out consistent.
        final Date today = new Date();

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        dialog.add(new JLabel(LangRoAll.data), gridBagConstraints);
        gridBagConstraints.gridx++;
        dateField = new MDateEntryField();
        dateField.setValue(today);
        dateField.setEditable(false);
        final MDefaultPullDownConstraints pullDownConstraints =
                new MDefaultPullDownConstraints();
        pullDownConstraints.firstDay = 2; // optional change of first day
        pullDownConstraints.changerStyle = 3; // optional change of
        // changer
        dateField.setConstraints(pullDownConstraints); // don't forget to apply the
        // change
        dateField.setToolTipText("Alege data");
        dialog.add(dateField, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        dialog.add(new JLabel("Ora (hh:mm)"), gridBagConstraints);
        gridBagConstraints.gridx++;
        timeField = new JTextField(5);
        timeField.setText(Formatters.TIME_FORMAT.format(today));
        dialog.add(timeField, gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        final JButton saveButton = new JButton(LangRoAll.salveaza);
        saveButton.addActionListener(new ActionListener() {

            // Each check returns early and leaves the dialog open, so the user can correct the
            // field.
            public final void actionPerformed(final ActionEvent event) {
                if (!Validators.correctFloatTextField(cantitateField)) {
                    return;
                }
                if (!Validators.correctFloatTextField(pretField)) {
                    return;
                }
                if (magazieCombo.getSelectedItem() == null) {
                    DialogUtils.errorDialog(dialog.owner, "Alegeti magazia",
                            LangRoAll.nuPotContinua);
                    return;
                }
                final String newCantitate = cantitateField.getText();
                final String newPret = pretField.getText();
                // Fields are overwritten only here, after both texts have passed validation.
                dialog.cantitate = Float.parseFloat(newCantitate);
                dialog.pret = Float.parseFloat(newPret);
                dialog.salvat = true;
                dialog.dispose();
    }

        });
        dialog.add(saveButton, gridBagConstraints);
        gridBagConstraints.gridx++;
        final JButton cancelButton = new JButton(LangRoAll.renunta);
        cancelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(final ActionEvent event) {
                // Disposing without setting salvat tells the caller to discard the dialog's
                // values.
                dialog.dispose();
            }
        });
        dialog.add(cancelButton, gridBagConstraints);
        dialog.pack();

        // Uses the packed size, so the dialog is positioned only after pack has laid it out.
        final int dialogWidth = dialog.getWidth();
        final int dialogHeight = dialog.getHeight();
        int possibleNewX = 0;
        int possibleNewY = 0;
        if (dialog.owner != null) {
            final int parentWidth = dialog.owner.getWidth();
            final int parentHeight = dialog.owner.getHeight();
            // Centres on the owner. For example, an owner at x=100 with width 800 and a dialog
            // width of 300 gives 100+(800-300)/2=350.
            possibleNewX = dialog.owner.getX() + (parentWidth - dialogWidth) / 2;
            possibleNewY = dialog.owner.getY() + (parentHeight - dialogHeight) / 2;
        }
        // An owner smaller than the dialog, or one near the screen edge, can give a negative
        // offset, which is clamped to 0. With no owner the dialog sits at 0,0.
        if (possibleNewX < 0) {
            possibleNewX = 0;
        }
        if (possibleNewY < 0) {
            possibleNewY = 0;
        }
        dialog.setBounds(possibleNewX, possibleNewY, dialogWidth, dialogHeight);
        dialog.setVisible(true);
        this.toFront();
    }

    public boolean isSalvat() {
        return salvat;
    }

    public float getCantitate() {
        return cantitate;
    }

    public float getPret() {
        return pret;
    }

    /**
     * Reads the combo's current selection, so it can be null if nothing was ever selected and the
     * user cancelled.
     */
    public Magazie getChosenMagazie() {
        return (Magazie) magazieCombo.getSelectedItem();
    }

    public Date getChosenDate() {
        // Combines the date picked in the date field with the hh:mm text, passing owner to
        // DateUtils along with both widgets.
        return DateUtils.setTimeToDate(owner, dateField, timeField);
    }
}
