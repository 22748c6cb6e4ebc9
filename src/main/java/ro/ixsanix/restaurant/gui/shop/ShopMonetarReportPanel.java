/*
 * Builds the shop variant of the monetary report's parameter area: four rows of labelled combo
 * boxes, assigned to the inherited fields ture, waiters, tables and modPlata. Each row puts a
 * label in column 0 and a stretching combo box in column 1.
 */
package ro.ixsanix.restaurant.gui.shop;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.gui.reports.MonetarReportPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ShopMonetarReportPanel extends MonetarReportPanel{
   
    public JPanel buildCustomParamsPanel(){
    	JPanel p = new JPanel(new GridBagLayout());
    	GridBagConstraints gc = new GridBagConstraints();
    	gc.insets = new Insets(2, 2, 2, 2);
    	gc.gridheight = 1;
    	gc.gridwidth = 1;
    	gc.weightx = 1;
    	gc.weighty = 1;
    	gc.anchor = GridBagConstraints.WEST;
    	gc.fill = GridBagConstraints.HORIZONTAL;

    	gc.gridy = 0;
    	gc.gridx = 0;
    	// A weightx of 0 keeps the label column at its preferred width, while the combo column
    	// gets weightx 1 and so takes the extra horizontal space.
    	gc.weightx = 0;
    	
        p.add(new JLabel(LangRoAll.tura), gc);
    	gc.gridx = gc.gridx + 1;
    	gc.weightx = 1;
    	
    	// The combo boxes are created empty; nothing here fills them with items.
    	ture = new JComboBox();
    	p.add(ture, gc);

    	// Each new row advances gridy by one and resets gridx to 0, which gives rows 0 to 3.
    	gc.gridy = gc.gridy + 1;
    	gc.gridx = 0;
    	gc.weightx = 0;
    	
    	p.add(new JLabel(LangRoAll.operator), gc);
    	gc.gridx = gc.gridx + 1;
    	gc.weightx = 1;

    	waiters = new JComboBox();
    	p.add(waiters, gc);
    	
        gc.gridx = 0;
        gc.gridy = gc.gridy + 1;
        gc.weightx = 0;
        
        p.add(new JLabel(LangRoAll.comanda), gc);
        gc.gridx = gc.gridx + 1;
        gc.weightx = 1;      

        tables = new JComboBox();
        p.add(tables, gc);

        gc.gridx = 0;
        gc.gridy = gc.gridy + 1;
        gc.weightx = 0;
        
        p.add(new JLabel(LangRoAll.modPlata), gc);
        gc.gridx = gc.gridx + 1;
        gc.weightx = 1;      

        modPlata = new JComboBox();
        p.add(modPlata, gc);
               
        //adica niste dummy-uri ca sa nu imi dea nullpointere
        locatieCombo = new JComboBox();
        // locatieCombo and clienti are created but never added to p, so they do not appear in this
        // panel.
        clienti = new JComboBox();
        
        return p;
    }        
}
