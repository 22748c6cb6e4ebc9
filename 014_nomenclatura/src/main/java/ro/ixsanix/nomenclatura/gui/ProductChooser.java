/*
 * A small form for picking a product from a filterable combo and typing a quantity. The product
 * list is loaded from NomeclaturaLogic by refreshData, which the constructor calls before building
 * the combo's model. On add, a valid float quantity and the selected item are sent to the
 * ProductChooserInterface callback. Both fields are cleared after every click.
 */
package ro.ixsanix.nomenclatura.gui;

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

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Generic produs chooser.
 * Implementeaza un afisaj vizual simplu pentru produse.
 *
 */
public class ProductChooser extends JPanel{

	private XComboBox productCombo;
    private JButton addButton;
    private JTextField quantityField;
    
    /**
     * Product list from getAllProducts(1); getData returns it as currently held.
     */
    private Vector products;
    
    public static boolean pricesLoaded = false;
	
    private ProductChooserInterface listener;
    
    public ProductChooser(ProductChooserInterface listener){
		
    	this.listener=listener;
    	
		// Must run before the combo is created, because the combo model is built from products.
		refreshData();
		
    	final ProductChooser self = this;
    	
		this.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2,2,2,2);
		
		gbc.weighty = 0;
		
		//create eticheta de produs
		gbc.gridx = 0;gbc.gridy = 0;
		gbc.weightx = 0;

		this.add(new JLabel(LangRoAll.produs),gbc);
		
		//continut
		gbc.gridx++;
		gbc.weightx = 1;
		
		productCombo = new XComboBox(new FilterableComboBoxModel(products));
		// The prototype string fixes the combo's preferred width, independent of product name
		// lengths.
		productCombo.setPrototypeDisplayValue("111111111111111111111111111111111");
		
		this.add(productCombo,gbc);
		
		//eticheta cu cantitate
		gbc.gridy++;gbc.gridx=0;
		gbc.weightx = 0;
		
		this.add(new JLabel(LangRoAll.cantitate),gbc);
		
		gbc.gridx++;
		quantityField = new JTextField(10);
		gbc.weightx = 1;
		this.add(quantityField,gbc);
		 
		
		//butonu de adaugare
		gbc.gridx=0;gbc.gridy++;

		// Spans both columns so the button sits under label and field.
		gbc.gridwidth = 2;
		addButton = new JButton(LangRoAll.adauga);
		addButton.addActionListener(new ActionListener(){
		    public final void actionPerformed(ActionEvent evt){
				//trimitem in exterior produsul si cantitatea
		    	
		    	//obtinem cantitatea
		    	String quantityString = quantityField.getText();
		    	float quantity = 0;

		    	// An invalid quantity shows an error and skips the callback; the fields are still
		    	// cleared below.
		    	if(!Validators.correctFloat(quantityString)){
		    	    DialogUtils.errorDialog(self, 
		    	    		"Cantitate incorecta", LangRoAll.nuPotContinua);
		    	    quantityField.requestFocus();
		    	}else{
		    		quantity = Float.parseFloat(quantityString);
		    		// Passes whatever item the combo has selected, together with the parsed
		    		// quantity, to the listener.
		    		self.listener.productChosen(productCombo.getSelectedItem(), quantity);
		    		
		    		productCombo.requestFocus();
		    	}
		    	
		    	quantityField.setText("");
		    	productCombo.clearAllText();
		    }
		});
		
		this.add(addButton,gbc);
		
		this.setBorder(new TitledBorder("Adauga produs"));
    }
    
    public Vector getData(){
    	return products;
    }
    
    public void refreshData(){
    	
    	NomeclaturaLogic nomenLogic = NomeclaturaLogic.getInstance();
    	// Replaces the held vector; the constructor's combo model was built from the earlier one.
    	products = nomenLogic.getAllProducts(1);
    }
}
