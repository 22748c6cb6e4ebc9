/*
 * Builds a compact client picker: a combo box of every client returned by ClientLogic's sorted
 * list, plus loyalty-card and name text fields, arranged on a three-column grid under a titled
 * border. The combo is filled once while the panel is constructed.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

public class QuickClientiPanel extends JPanel{
	private JComboBox clientiCombo;
	private JTextField nrCard;
	private JTextField numeClient;
	private JTextField lastDiscount;
	private JTextArea comentarii;
	private JButton istoricButton;
	private JButton detaliiButton;
	
	public QuickClientiPanel(){
		display();
	}
	

	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;		
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		
		add(new JLabel(LangRoAll.client),c);
		c.gridx = 1;
		// The combo spans columns 1-2. Below it the card label spans columns 0-1 with its field in
		// column 2, and the name label sits in column 0 with its field across columns 1-2.
		c.gridwidth = 2;
		clientiCombo = new JComboBox();
		// Filled before being added to the panel, so the combo holds every client from the start.
		refreshCombo();
		add(clientiCombo, c);
		
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		add(new JLabel("Card fidelitate"),c);
		c.gridx = 2;		
		c.gridwidth = 1;
		nrCard = new JTextField();
		add(nrCard, c);
	
		c.gridy++;
		c.gridx = 0;			
		add(new JLabel("Nume"),c);
		c.gridx = 1;
		c.gridwidth = 2;
		numeClient = new JTextField();
		add(numeClient, c);
		
		setBorder(new TitledBorder(LangRoAll.clienti));
	}
	
	
        /**
         * Clears the combo first so a repeated call does not duplicate entries, then adds clients
         * in the collection's iteration order.
         */
        private void refreshCombo() {
            Collection elements = ClientLogic.getInstance().getAllClientsSorted();
            clientiCombo.removeAllItems();

            Iterator iter = elements.iterator();
            while (iter.hasNext()) {
                Object element = iter.next();
                clientiCombo.addItem(element);
            }

       
        }
}
