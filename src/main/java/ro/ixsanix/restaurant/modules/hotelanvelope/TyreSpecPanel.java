/*
 * Builds a small Swing form with four labelled text fields: brand, model, load index and speed
 * index. The constructor lays out the fields once, and the getters then read whatever the user has
 * typed at the moment of the call. Nothing is parsed or validated, so empty fields come back as
 * empty strings.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TyreSpecPanel extends JPanel{
    private JTextField speedIndexField;
    private JTextField loadIndexField;
    private JTextField brandField;
    private JTextField modelField;

    public TyreSpecPanel(){
        buildForm();
    }

    /**
     * Lays out one label and field pair per row, with labels in column 0 and fields in column 1. A
     * single constraints object is reused by resetting gridx and advancing gridy. This works
     * because GridBagLayout copies the constraints when each component is added.
     */
    private void buildForm() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBag = new GridBagConstraints();
        gridBag.anchor = GridBagConstraints.CENTER;
        gridBag.fill = GridBagConstraints.BOTH;
        // With both weights at 1.0 and fill BOTH, every cell grows in both directions when the
        // panel is resized.
        gridBag.weightx = 1.0;
        gridBag.gridheight = 1;
        gridBag.gridwidth = 1;
        // Adds 2 pixels above and below each cell and none at the sides.
        gridBag.insets = new Insets(2, 0, 2, 0);
        gridBag.weighty = 1.0;
        gridBag.gridx = 0;
        gridBag.gridy = 0;

        add(new JLabel("Producator / Marca"), gridBag);
        gridBag.gridx++;
        brandField = new JTextField(20);
        add(brandField, gridBag);

        gridBag.gridy++;
        gridBag.gridx = 0;
        add(new JLabel("Profil / Model"), gridBag);
        gridBag.gridx++;
        modelField = new JTextField(20);
        add(modelField, gridBag);

        gridBag.gridy++;
        gridBag.gridx = 0;
        add(new JLabel("Indice incarcare"), gridBag);
        gridBag.gridx++;
        // The index fields are 5 columns wide, against 20 for brand and model, since they hold
        // short codes.
        loadIndexField = new JTextField(5);
        add(loadIndexField, gridBag);

        gridBag.gridy++;
        gridBag.gridx = 0;
        add(new JLabel("Indice viteza"), gridBag);
        gridBag.gridx++;
        speedIndexField = new JTextField(5);
        add(speedIndexField, gridBag);
    }

    public String getBrand() {
        return brandField.getText();
    }

    public String getModel() {
        return modelField.getText();
    }

    /**
     * The load index is returned as raw text, so any conversion to a number is left to the caller.
     */
    public String getLoadIndex() {
        return loadIndexField.getText();
    }

    public String getSpeedIndex() {
        return speedIndexField.getText();
    }
}
