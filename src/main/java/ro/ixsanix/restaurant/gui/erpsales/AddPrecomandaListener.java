/*
 * Handles the order panel's add action. It checks that a product is selected and that the quantity
 * and price parse as floats, and it refocuses the first bad field. When all three are valid it
 * passes them to addLaPrecomanda and resets the fields for the next entry.
 */
package ro.ixsanix.restaurant.gui.erpsales;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;

class AddPrecomandaListener implements ActionListener {

	final ErpSalesOrderPanel orderPanel;
	
	AddPrecomandaListener(ErpSalesOrderPanel orderPanel) {
		this.orderPanel = orderPanel;
	}
		
	@Override
	public void actionPerformed(ActionEvent acte) {
		Product p = (Product) orderPanel.produseCombo.getSelectedItem();
	  if (p == null) {
	    orderPanel.produseCombo.requestFocus();
	    return;
	  }
	
	  String qty = orderPanel.productsQuantity.getText();
	  if (!Validators.correctFloat(qty)) {
	    // A bad quantity falls back to the default of 1, while a bad price is cleared so it must
	    // be retyped.
	    orderPanel.productsQuantity.setText("1");
	    orderPanel.productsQuantity.requestFocus();
	    return;
	  }
	  
	  String price = orderPanel.productsPrice.getText();
	  if (!Validators.correctFloat(price)) {
	  	orderPanel.productsPrice.setText("");
	    orderPanel.productsPrice.requestFocus();
	    return;
	  }
	  float pret =  Float.parseFloat(price);
	
	
	  float qqty = Float.parseFloat(qty);
	  orderPanel.addLaPrecomanda(p, qqty, pret, GuiUtils.currentFrame);
	  
	  //reset controale
	  orderPanel.productsPrice.setText("");
	  orderPanel.productsQuantity.setText("1");
	  orderPanel.produseCombo.clearAllText();
	  orderPanel.produseCombo.requestFocus();
	}

}
