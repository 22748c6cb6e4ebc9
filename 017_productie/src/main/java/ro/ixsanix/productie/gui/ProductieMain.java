/*
 * Switches one panel between two child views that share the ProductieLogic singleton and its read
 * section ids. ProductieMese lists tables with open orders, and ProductiePanel shows one table's
 * orders. Pressing a table in the list calls switchToMasa. switchToComenzi forces an immediate
 * list refresh before showing the list.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.ReflectedJPanel;

public class ProductieMain extends ReflectedJPanel {
	private ProductiePanel productiePanel;
	private ProductieMese productieMese ;


	public ProductieMain(){
		ProductieLogic p = ProductieLogic.getInstance();

		productiePanel = new ProductiePanel();
		productiePanel.setLogic(p);

		productiePanel.setIdSectii(p.getReadIds());

		productiePanel.setParent(this);

		productieMese = new ProductieMese();
		productieMese.setLogic(p);

		productieMese.setIdSectii(p.getReadIds());

		productieMese.setParent(this);

	}

	/**
	 * Must run before switchToComenzi or switchToMasa. ProductieMese creates the refresh thread
	 * that forceRefresh interrupts only inside its doStuff.
	 */
	public void doStuff(){
		productieMese.doStuff();
		productiePanel.doStuff();

		switchToComenzi();
	}

	private void switchPanel(JPanel p){
		// The panel is hidden while its children are replaced and shown again afterwards, so the
		// new child fills the single grid cell.
		this.setVisible(false);
		this.removeAll();
		this.setLayout(new GridBagLayout());
		GridBagConstraints main = new GridBagConstraints();
		main.fill = GridBagConstraints.BOTH;
		main.anchor = GridBagConstraints.CENTER;
		main.insets = new Insets(0,0,0,0);
		main.weightx = 1.0d;
		main.weighty = 1.0d;

		main.gridx = 0;
		main.gridy = 0;

		this.add(p, main);

		this.setVisible(true);
	}

	public void switchToComenzi() {
		productieMese.forceRefresh();
		switchPanel(productieMese);
	}
	public void switchToMasa(String masa, String user) {
		productiePanel.setMasa(ProductieLogic.getInstance().getReadIds(), masa, this, user);
		switchPanel(productiePanel);
	}
}
