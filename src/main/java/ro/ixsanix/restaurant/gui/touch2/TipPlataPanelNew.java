/*
 * Builds one row of payment-type buttons, each wired to an EditSumListener, with optional labels
 * for the amount paid by each type and for the rest. The labels are kept by payment type id in
 * platiLabel. updatePlatiLabels clears them, sums the given payments per type into them, and
 * writes paid minus total into restText. cleanPlatiLabel blanks all of them including the rest.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

public class TipPlataPanelNew extends JPanel{
	private JButton[] buttons;
	/**
	 * Keys are Integer payment type ids and values are their amount labels; if an id repeats, only
	 * the last label is kept.
	 */
	private Hashtable platiLabel = new Hashtable();
	/**
	 * Replaced in the constructor when there are payment types; with an empty list this unadded
	 * label remains, so setRestText still works.
	 */
	private JLabel restText = new JLabel();
	
    public TipPlataPanelNew(TipPlataPanelInterface clientProvider, Vector tipuriPlata, Component parent){
    	boolean showLabels = clientProvider.showLabels();
    	int margins = clientProvider.getMargins();

    	setLayout(new GridBagLayout());
    	GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);
        
        // One button per type, stored in the order the Vector iterates.
        buttons = new JButton[tipuriPlata.size()];
        if (tipuriPlata.size() > 0){
        	// gridx starts at GridBagConstraints.RELATIVE (-1), so this first increment puts the
        	// "din care" label in column 0.
        	c.gridx++;
        	if (showLabels)
        		add(new JLabel("din care: "), c);
        	
        	Iterator it = tipuriPlata.iterator();
        	int crt = 0;
        	while (it.hasNext()){
                // Each type takes two columns, amount label then button; with two types the
                // columns are 0 "din care", 1-2 and 3-4 for the types, 5 "Rest", 6 the rest value.
                // Columns advance even when labels are hidden.
                c.gridx++;
                
                final TipPlata tipPlata = (TipPlata)it.next();
                final JLabel plataLabel = new JLabel();
                plataLabel.setText("");
                
                if (showLabels)
                	add(plataLabel, c);
                c.gridx++;
                JButton b = new JButton(tipPlata.getLabel());
                b.setFont(new Font(null, Font.PLAIN, clientProvider.getFontSize()));
                b.setFocusable(false);
                b.setMargin(new Insets(margins, margins, margins, margins));
				buttons[crt] = b;
				
				// The label is registered even when it is not added, so updatePlatiLabels always
				// has a label to write.
				platiLabel.put(new Integer(tipPlata.getId()), plataLabel);
				
                b.addActionListener(new EditSumListener(this, clientProvider, tipPlata, parent));
                add(b, c);
                crt ++;
            }
        	
            c.gridx++;
            if (showLabels)
            	add(new JLabel("Rest"), c);
            c.gridx++;
            restText = new JLabel("");
            if (showLabels)
            	add(restText, c);            
        }        
    }
    
    public void updatePlatiLabels(Vector plati, float total){
    	float tot = 0;
    	// All type labels are blanked first so amounts from a previous call are not added to.
    	Iterator it = platiLabel.keySet().iterator();
    	while (it.hasNext()){
    		JLabel crt = (JLabel)platiLabel.get((Integer)it.next());
    		crt.setText("");
    	}
    	it = plati.iterator();
    	while (it.hasNext()){
    		Plata crt = (Plata)it.next();
    		// A payment whose type has no label is skipped here but still counted into tot.
    		JLabel lab = (JLabel)platiLabel.get(crt.getIdTipPlata());
    		if (lab != null){
    			String txt = lab.getText();
    			// A label that already holds a number gets this payment added, so payments of one
    			// type accumulate: 10 then 5.5 gives 15.5, formatted by getString2Decimals.
    			if (Validators.correctFloat(txt)){
    				txt = Utils.getString2Decimals(Float.parseFloat(txt) + crt.getSuma());
    				lab.setText(txt);
    			}else{
        			txt = Utils.getString2Decimals(crt.getSuma());
        			lab.setText(txt);
    			}
    		}
    		tot += crt.getSuma();
    	}
		// Rest is paid minus total, so a positive value means overpaid: payments of 30 and 20 on a
		// total of 45 give 5.
		String txt = Utils.getString2Decimals(tot - total);
		restText.setText(txt);    	
    }
    
    public void setRestText(String s){
    	restText.setText(s);
    }
    
    /**
     * Unlike updatePlatiLabels, this also blanks the rest label.
     */
    public void cleanPlatiLabel(){
		Iterator it = platiLabel.values().iterator();
		while (it.hasNext()){
			JLabel crt = (JLabel)it.next();
			crt.setText("");
		}
		restText.setText("");
    }
}
