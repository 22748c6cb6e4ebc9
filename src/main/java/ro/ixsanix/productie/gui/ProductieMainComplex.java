/*
 * Lays out ProductieMain on the left and a multi-selection product panel on the right in a
 * horizontal split pane that fills this panel. The selection panel takes its font size from the
 * productieFontSize setting, defaulting to 20, and its read and write ids from the ProductieLogic
 * singleton. A background thread then refreshes that panel every three seconds for the life of the
 * program, and doStuff refreshes both halves at once.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JSplitPane;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;

public class ProductieMainComplex extends ReflectedJPanel {
	ProductieMain productieMain;
	SimpleProductieMultiSelectionPanel multiSelectionPanel;
	public ProductieMainComplex(){
		productieMain = new ProductieMain();
		int fontSize = Config.getInstance().getInt("productieFontSize", 20);
		ProductieLogic productieLogic = ProductieLogic.getInstance();
		multiSelectionPanel = new SimpleProductieMultiSelectionPanel(-1,  "Produse", null, fontSize, productieLogic, productieLogic.getReadIds(), productieLogic.getWriteIds(), ProductieLogic.waiterInterface, true );
		JSplitPane jspu1d = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, productieMain, multiSelectionPanel );
		GridBagLayout mlay = new GridBagLayout();
		(this).setLayout(mlay);
		GridBagConstraints ed = new GridBagConstraints();
		ed.fill = GridBagConstraints.BOTH;
		ed.anchor = GridBagConstraints.CENTER;
		ed.insets = new Insets(0,     	0, 0, 0);
		ed.weightx=1.0d;
		ed.weighty=1.0d;
		ed.gridx=0;		ed.gridy=0;
		(this).add( jspu1d, ed );
        setVisible(true);
        // The loop never ends; an interrupted sleep is only printed, and refreshData1 is called
        // from this thread rather than the Swing event thread.
        new Thread(){
        	public final void run(){
        		while( true ){
        			try {
						Thread.sleep(3000L);
					} catch (InterruptedException e1) {
						System.out.println( "interrupted 1" );
					}
					multiSelectionPanel.refreshData1();
        		}
        	}
        }.start();
	}
	public void doStuff(){
		productieMain.doStuff();
		multiSelectionPanel.refreshData1();
	}
}
