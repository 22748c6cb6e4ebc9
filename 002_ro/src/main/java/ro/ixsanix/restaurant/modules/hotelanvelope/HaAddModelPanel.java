/*
 * Builds a small form of four labelled text fields, producer, profile, load index and speed index,
 * laid out in two columns with GridBagLayout, and exposes each field's current text through a
 * getter.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HaAddModelPanel extends JPanel
{
    private JTextField producator;
    private JTextField profil;
    private JTextField indiceIncarcare;
    private JTextField indiceViteza;

    public HaAddModelPanel()
    {
        display();
    }

    private void display()
    {
        this.setLayout(new GridBagLayout());
        // One constraints object is reused for every cell; GridBagLayout copies it on add, so
        // later changes to gridx and gridy do not move components already placed.
        GridBagConstraints g = new GridBagConstraints();

        g.anchor = GridBagConstraints.CENTER;
        g.fill = GridBagConstraints.BOTH;
        g.weightx = 1.0;
        g.gridheight = 1;
        g.gridwidth = 1;
        g.insets = new Insets(2, 0, 2, 0);
        g.weighty = 1.0;
        g.gridx = 0;
        g.gridy = 0;

        this.add(new JLabel("Producator / Marca"), g);
        g.gridx++;
        producator = new JTextField(20);
        this.add(producator, g);

        // Each new row bumps gridy and resets gridx to 0, putting the label in column 0 and the
        // field in column 1.
        g.gridy++;
        g.gridx = 0;
        this.add(new JLabel("Profil / Model"), g);
        g.gridx++;
        profil = new JTextField(20);
        this.add(profil, g);

        g.gridy++;
        g.gridx = 0;
        this.add(new JLabel("Indice incarcare"), g);
        g.gridx++;
        indiceIncarcare = new JTextField(5);
        this.add(indiceIncarcare, g);

        g.gridy++;
        g.gridx = 0;
        this.add(new JLabel("Indice viteza"), g);
        g.gridx++;
        indiceViteza = new JTextField(5);
        this.add(indiceViteza, g);
    }

    public String getProducator()
    {
        return producator.getText();
    }

    public String getProfil()
    {
        return profil.getText();
    }

    /**
     * Reads the load index field, not the speed one, which getIndiceViteza returns.
     */
    public String getIndice()
    {
        return indiceIncarcare.getText();
    }

    public String getIndiceViteza()
    {
        return indiceViteza.getText();
    }
}
