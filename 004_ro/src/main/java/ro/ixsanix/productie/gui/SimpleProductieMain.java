/*
 * Lays out one SimpleProductiePanel per waiter from logic.getWaiters(), waitersPerLine to a row.
 * zoomInPanel can show a single panel alone, and zoomOut rebuilds the full grid. doStuff does all
 * the setup and starts a thread that refreshes every panel in the panels list every 3 seconds.
 * zoomInPanel and zoomOut reuse the constraints created in doStuff, so they need it to have run
 * first.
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

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class SimpleProductieMain extends ReflectedJPanel {

	private ProductieLogic logic;
	private int waitersPerLine;
	private int fontSize;
	
	/**
	 * Holds exactly the panels currently shown, so the refresh thread only updates visible panels.
	 */
	private Vector panels = new Vector();

	private GridBagConstraints c;

	public SimpleProductieMain() {
	}
	
	public void doStuff(){
		this.logic = ProductieLogic.getInstance();

		//read configs
		this.waitersPerLine = Config.getInstance().getInt("productieWaitersPerLine", 4);
		// Both values come from the config, with defaults of 4 waiters per row and a font size of
		// 20.
		this.fontSize = Config.getInstance().getInt("productieFontSize", 20);

		//initiate vars
		setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);

		zoomOut();

		// This never stops. An interrupt is ignored, and every pass refreshes whatever the panels
		// list holds at that moment.
		new Thread(){
			public void run(){
				while (true){
					//sleep
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						//nothing
					}

					for (int i=0;i<panels.size();i++){
						SimpleProductiePanel simpleProductiePanel = (SimpleProductiePanel) panels.elementAt(i);
						simpleProductiePanel.refreshData();
					}
				}

			}
		}.start();

	}
	
	/**
	 * Empties both the component and the panels list, then places the chosen panel alone at cell
	 * 0,0, where weights of 1 make it fill the area.
	 */
	public void zoomInPanel(SimpleProductiePanel toZoom){
		setVisible(false);
		removeAll();
		this.panels.removeAllElements();

		c.gridx = 0;
		c.gridy = 0;

		add(toZoom,c);
		this.panels.add(toZoom);

		setVisible(true);
	}

	public void zoomOut(){
		setVisible(false);
		removeAll();
		this.panels.removeAllElements();

		c.gridx = 0;
		c.gridy = 0;

		Vector waiters = this.logic.getWaiters();
		// gridx wraps at waitersPerLine. With 4 per row and 6 waiters, the panels fill cells 0–3
		// of row 0 and cells 0–1 of row 1.
		for (int i=0;i<waiters.size();i++){
			User user = (User)waiters.elementAt(i);
			// Each panel gets the waiter's id and login, this panel, the font size, the logic and
			// its read and write ids.
			SimpleProductiePanel spp = new SimpleProductiePanel(user.getId(), user.getLogin(), this,this.fontSize, this.logic, this.logic.getReadIds(),this.logic.getWriteIds(),ProductieLogic.waiterInterface);
			this.panels.add(spp);
			add(spp,c);

			c.gridx++;
			if (c.gridx >= this.waitersPerLine){
				c.gridx = 0;
				c.gridy++;
			}
		}

		setVisible(true);
	}

}
