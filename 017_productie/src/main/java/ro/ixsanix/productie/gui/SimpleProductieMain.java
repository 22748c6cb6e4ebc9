/*
 * Builds a grid of per-waiter production panels and keeps them refreshed. doStuff reads the layout
 * settings, fills the grid through zoomOut, then starts a background thread that calls refreshData
 * on each listed panel every three seconds. zoomInPanel replaces the grid with a single panel, and
 * zoomOut rebuilds the full grid. Both methods reuse the shared constraints c1 and the panels
 * vector that the thread reads.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;

public class SimpleProductieMain extends ReflectedJPanel {
	
	private ProductieLogic logic;
	private int producPerLine; 
	private int fontSize;
	private Vector panels = new Vector();
	private GridBagConstraints c1;

	public void doStuff() {
		logic = ProductieLogic.getInstance();
		producPerLine = Config.getInstance().getInt("productieWaitersPerLine", 4);
		fontSize = Config.getInstance().getInt("productieFontSize", 20);
		setLayout(new GridBagLayout());
		c1 = new GridBagConstraints();
		c1.weightx=1.0f;
		c1.weighty=1.0f;
		c1.anchor=GridBagConstraints.CENTER;
		c1.fill=GridBagConstraints.BOTH;
		c1.insets=new Insets(2,2,2,2);
		
		// zoomOut needs logic and c1 to be set, so this call must stay after the lines above.
		zoomOut(); //default
		
		//refresh all panels each 3 seconds
		new Thread(){
			public final void run() {
				while(true){
					try {
						sleep(3000);
					} catch (InterruptedException e) {
					}
					// Copying to an array lets the loop run while the zoom methods clear and
					// refill the vector.
					Object[] snapshot = panels.toArray();
					for(int i=0;i<snapshot.length;i++) {
						SimpleProductiePanel p = (SimpleProductiePanel) snapshot[i];
						p.refreshData();
					}
				}
			}
		}.start();
	}
	
	public void zoomInPanel(SimpleProductiePanel p){
		setVisible(false);
		removeAll();
		panels.removeAllElements();
		c1.gridx=0;
		c1.gridy=0;
		add(p, c1);
		panels.add(p);
		setVisible(true);
	}
	
	public void zoomOut(){
		setVisible(false);
		removeAll();
		panels.removeAllElements();
		c1.gridx=0;
		c1.gridy=0;
		Vector v = logic.getWaiters();			
		for(int i=0;i<v.size();i++){
			User u = (User) v.elementAt(i);
			
			SimpleProductiePanel p = new SimpleProductiePanel(u.getId(), u.getLogin(), this, fontSize, logic, logic.getReadIds(), logic.getWriteIds(), ProductieLogic.waiterInterface);
			panels.add(p);
			add(p, c1);
			c1.gridx++;
			// Wraps to a new row: with 4 per line, the fifth waiter lands at gridx 0, gridy 1.
			if(c1.gridx>=producPerLine){
				c1.gridx=0;
				c1.gridy++;
			}
		}
		setVisible(true);
	}

}
