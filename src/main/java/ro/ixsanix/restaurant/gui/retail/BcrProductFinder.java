/*
 * Builds a small barcode lookup form: a code field, with the product name and price labels beneath
 * it. A ProductCodeKeyListener on the field calls codCompleted when Enter is pressed. codCompleted
 * looks the code up in the nomenclature, fills both labels and forwards the product and price to
 * the ProductFoundInterface given to the constructor.
 */
package ro.ixsanix.restaurant.gui.retail;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class BcrProductFinder extends JPanel {

	private NomeclaturaLogic logic = NomeclaturaLogic.getInstance();
	private ProductFoundInterface prod;

	public BcrProductFinder(ProductFoundInterface prod) {
		this.prod = prod;
		display();
	}

	private void display() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;

		final JLabel nameLabel = new JLabel();
		final JLabel priceLabel = new JLabel();
		this.add(new JLabel("Cod"), c);
		c.gridx++;
		// The field and both labels are handed to the key listener, which passes them back into
		// codCompleted on Enter.
		final JTextField codField = new JTextField(20);
		codField.addKeyListener(new ProductCodeKeyListener(this, codField,
				nameLabel, priceLabel));
		this.add(codField, c);
		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel(LangRoAll.produs), c);
		c.gridx++;
		this.add(nameLabel, c);
		c.gridy++;
		c.gridx = 0;
		this.add(new JLabel(LangRoAll.pret), c);
		c.gridx++;
		this.add(priceLabel, c);
	}

	/**
	 * With no match, the name label shows "Necunoscut" and the price label is cleared. The
	 * callback still runs, with a null product and price -1, so every receiver must check for
	 * null.
	 */
	final void codCompleted(String cod, JLabel nameLabel, JLabel priceLabel) {
		String name = "Necunoscut";
		float price = -1;
		String priceString = "";
		Product p = logic.getProductByCodBare(cod);
		if (p != null) {
			name = p.getName();
			// The price is looked up for the current timestamp, so it reflects whatever price
			// applies at the moment of the scan.
			price = RestLogic.getInstance().getPriceForProductCommit(
					p.getId(), DateUtils.getCurrentTimestamp());
			priceString = Utils.getString2Decimals(price);
		}
		nameLabel.setText(name);
		priceLabel.setText(priceString);
		prod.foundProduct(p, price);
	}

}
