/*
 * Panel where the user picks a product in a filterable combo, types a quantity and presses the
 * button to hand both to a ProductChooserInterface. The constructor loads the data first and
 * builds the widgets second. On each click the quantity text is validated: bad input shows an
 * error and puts focus back on the field; good input is parsed and passed on with the combo's
 * current selection. Both inputs are cleared after every click.
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.Component;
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
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.nomenclatura.ProductWithPrice;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProductChooser extends JPanel {

  private XComboBox combo;
  private JButton okButton;
  private JTextField cantitate;
  private Vector data;
  public static boolean pricesLoaded=false;

  private ProductChooserInterface inter;
  
  public ProductChooser(ProductChooserInterface inter) {
	  this.inter = inter;
	  // Must run before display, because display builds the combo model from data; data is still
	  // null before this call.
	  refreshData();
	  display();
  }

  public Vector getData() {
  	return data;
  }
  
  /**
   * Loads the product list once, each product in a ProductWithPrice (as its listener and
   * RestLogic.setPriceToProductList read them); the combo model is built from it in display, so a
   * later refresh does not update a combo that already exists.
   */
  public void refreshData(){
	  data = new Vector();
	  for (Product p : NomeclaturaLogic.getInstance().getAllProducts(1)) {
		  ProductWithPrice pp = new ProductWithPrice();
		  pp.setProduct(p);
		  data.add(pp);
	  }
  }

  private void display() {
	
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(2, 2, 2, 2);
    c.weighty = 0.0;

    // NORTH
    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    add(new JLabel(LangRoAll.produs), c);
    c.gridx++;
    c.weightx = 1.0;

    combo = new XComboBox(new FilterableComboBoxModel(data));
    // The prototype fixes the combo's preferred width to this string instead of the longest
    // product name, so long names do not widen the panel.
    combo.setPrototypeDisplayValue("111111111111111111111111111111111");
    add(combo, c);
    
    
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0.0;
    add(new JLabel(LangRoAll.cantitate), c);
    c.gridx++;
    
    cantitate = new JTextField(10);
    c.weightx = 1.0;
    add(cantitate, c);

    // Captured because inside the anonymous listener "this" is the listener, and the error dialog
    // needs this panel as its parent.
    final Component panel = this;
    c.gridx = 0;
    c.gridy++;
    // The button spans both columns under the label and field rows.
    c.gridwidth=2;
    okButton = new JButton(LangRoAll.adauga); 
    okButton.addActionListener(new ActionListener() {
  	  public void actionPerformed(ActionEvent ev){
  		    String s = cantitate.getText();
  		    if (Validators.correctDouble(s)==false){
  		    	DialogUtils.errorDialog(panel, "Cantitate incorecta", LangRoAll.nuPotContinua);
  		    	cantitate.requestFocus();
  		    } else {
  		    	double f = Utils.parseDouble(s);
	  		    // The callback receives whatever the combo reports as selected, typed as Object,
	  		    // so it must check and cast it.
	  		    inter.productChosen(combo.getSelectedItem(), f);
  		    	combo.requestFocus();
  		    }
  		  	// Runs in both branches, so a rejected quantity is cleared as well.
  		  	cantitate.setText("");
  		  	combo.clearAllText();  		    
  		  }

    	});
    add(okButton, c);
    setBorder(new TitledBorder("Adauga produs"));
  }
}
