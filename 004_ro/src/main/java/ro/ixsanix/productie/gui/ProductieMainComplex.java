/*
 * Splits the area side by side. On the left is a ProductieMain; on the right is a
 * SimpleProductieMultiSelectionPanel built with id -1, the title "Produse", the configured font
 * size and the logic's read and write ids. A background thread started in the constructor
 * refreshes the right side every 3 seconds. doStuff initialises the left side and refreshes the
 * right side once.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class ProductieMainComplex extends ReflectedJPanel {
	ProductieMain left;
	SimpleProductieMultiSelectionPanel right;
	
	public ProductieMainComplex(){
		left = new ProductieMain();
		
		int fontSize = Config.getInstance().getInt("productieFontSize", 20);

		ProductieLogic logic = ProductieLogic.getInstance();
		
		right = new SimpleProductieMultiSelectionPanel(-1, "Produse", null, fontSize, logic,logic.getReadIds(),logic.getWriteIds(), ProductieLogic.waiterInterface);
		
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		// Setting the divider to a proportion has no effect while the split pane has no size. So
		// this waits for the first resize with a positive width, sets the divider to 0.5, then
		// removes itself so later resizes keep whatever divider position the user chose.
		split.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				if (split.getWidth() > 0) {
					split.setDividerLocation(0.5);
					split.removeComponentListener(this);
				}
			}
		});
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1;
		c.weighty = 1;
		c.gridx = 0;
		c.gridy = 0;
		add(split,c);
		
	    setVisible(true);	
	    // This loop never ends. An interrupt only prints a message, and the refresh still runs
	    // right after it. Refreshing starts as soon as the panel is constructed, before doStuff is
	    // called.
	    new Thread() {
	      public void run() {
	        while (true) {
	          try {
	            Thread.sleep(3000);
	          }
	          catch (final InterruptedException e) {
	        	  System.out.println("interrupted 1");
	          }
	          
              right.refreshData1();
	        }

	      }
	    }.start();	
	}

	@Override
	public void doStuff() {
		left.doStuff();
        right.refreshData1();
	}

}
