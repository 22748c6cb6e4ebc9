/*
 * A form with four labelled text fields for a tire model: maker or brand, profile or model, load
 * index and speed index. The getters return the text exactly as typed, with no trimming or
 * validation.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class HaAddModelPanel extends JPanel{
    private JTextField indiceViteza;
    private JTextField producator;
    private JTextField profil;
    private JTextField indiceIncarcare;
    
    public HaAddModelPanel(){
        display();
    }
    
    private void display(){
        // Labels go in column 0 and fields in column 1, and gridy moves down one row per pair; the
        // weights of 1 let every cell stretch with the panel.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1d;
        c.gridheight = 1;
        c.gridwidth = 1;
        // Two pixels above and below each cell, none at the sides.
        c.insets = new Insets(2,0,2,0);
        c.weighty = 1d;
        c.gridx = 0;
        c.gridy = 0;
        add(new JLabel("Producator / Marca"),c);
        c.gridx++;
        producator = new JTextField(20);
        add(producator,c);
        c.gridy+=1;
        c.gridx = 0;
        add(new JLabel("Profil / Model"),c);
        c.gridx++;
        profil = new JTextField(20);
        add(profil,c);
        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Indice incarcare"),c);
        c.gridx++;
        indiceIncarcare = new JTextField(5);
        add(indiceIncarcare,c);
        c.gridy++;
        c.gridx = 0;
        add(new JLabel("Indice viteza"),c);
        c.gridx++;
        indiceViteza = new JTextField(5);
        add(indiceViteza,c);
    }

    public String getProducator() {
        return producator.getText();
    }
    
    public String getProfil() {
        return profil.getText();
    }
    
    /**
     * Returns the load index field, not the speed index.
     */
    public String getIndice() {
        return indiceIncarcare.getText();
    }
    
    public String getIndiceViteza(){
        return indiceViteza.getText();
    }
    
}
