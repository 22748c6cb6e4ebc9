/*
 * Shows pending production orders as one panel per table, spread over a configurable number of
 * side-by-side columns. The constructor fills the columns once, then starts a background thread
 * that every 3 seconds adds panels for tables it does not yet show, refreshes every panel and
 * removes the ones that became empty. Three maps hold shared state: each panel's "column_row"
 * location, the last row used in each column, and the filler label at the bottom of each column.
 * In each column the filler label must stay below the last panel, so it is removed before a panel
 * is added and then added again.
 */
package ro.ixsanix.productie.gui.quick;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;

public class QuickProductieMain extends ReflectedJPanel {
	private ProductieLogic logic;
	private int waitersPerLine;
	private int fontSize;
	Vector<JPanel> panels = new Vector<JPanel>();
	
	/**
	 * Maps each order panel to its location as "column_row", for example "1_3"; only the column
	 * part is read when the panel is removed.
	 */
	private Hashtable<QuickProductiePanel, String> hash = new Hashtable<QuickProductiePanel, String>();
	/**
	 * Last grid row used by an order panel in each column; a column that has no entry yet starts
	 * at row 0.
	 */
	private Hashtable<Integer, Integer> howMany = new Hashtable<Integer, Integer>();
	/**
	 * The filler label currently at the bottom of each column, kept so it can be removed before a
	 * new panel is added.
	 */
	private Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
	private GridBagConstraints addProductConstraints;

	/**
	 * Create the panel
	 */
	public QuickProductieMain() {
		logic = ProductieLogic.getInstance();
		
		// Number of columns; each column gets a titled border showing its zero-based index.
		waitersPerLine = Config.getInstance().getInt("productieQuickWaitersPerLine", 2);
		fontSize = Config.getInstance().getInt("productieQuickFontSize", 20);

		addProductConstraints = new GridBagConstraints();
		addProductConstraints.weightx = 1.0;
		addProductConstraints.weighty = 0.0;
		addProductConstraints.anchor = GridBagConstraints.NORTH;
		addProductConstraints.fill = GridBagConstraints.HORIZONTAL;
		addProductConstraints.insets = new Insets(5,2,5,2);
		
		for (int i = 0 ; i < waitersPerLine ; i ++) {
			JPanel pan = new JPanel (new GridBagLayout()); 
			pan.setBorder(new TitledBorder("" + i));
			panels.add (pan);
		}
		
		buildPanels ();
        
        // polls for new orders every few seconds, adds panels for new tables and drops the empty ones
        new Thread () {
        	public void run () {
        		while (true) {
        			try {Thread.sleep (3000);} catch (InterruptedException ie) {}
        			Vector<MasaProductie> mustAdd = new Vector<MasaProductie>();
        			Vector<MasaProductie> comenzi = logic.getComenzi(logic.getReadIds());
        			for (MasaProductie masaProductie : comenzi) {
        				boolean found = false;
        				// Tables are matched by name, ignoring case, so an order whose table
        				// already has a panel is skipped.
        				for (QuickProductiePanel quickProductiePanel : hash.keySet()) {
        					if (masaProductie.getMasa().equalsIgnoreCase(quickProductiePanel.getMasa())) {
        						found = true;
        						break;
        					}
        				}
        				if (!found) {
        					mustAdd.add (masaProductie);
        				}
        			}
        			for (MasaProductie masaProductie : mustAdd) {
        				int minIndex = 0;
        				// The filler label counts as a component, so a column with two panels has
        				// a count of 3; if no column has fewer components than there are panels,
        				// column 0 is used.
        				int min = hash.size ();
        				for (int i = 0 ; i < panels.size() ; i ++) {
        					int j = panels.get(i).getComponentCount();
        					if (j < min) {
        						min = j;
        						minIndex = i;
        					}
        				}
        				JLabel space = labels.get(minIndex);
        				// The label must go first, because addPanel places the new panel on the
        				// row after the last panel, which is the row the label held.
        				panels.get (minIndex).remove(space);
        				addPanel (masaProductie, minIndex);
        				addLabel (minIndex);
        			}
        			Vector<QuickProductiePanel> toDelete = new Vector<QuickProductiePanel>();
        			for (QuickProductiePanel productiePanel : hash.keySet()) {
        				productiePanel.refreshData();
        				if (productiePanel.isEmpty()) {
        					toDelete.add (productiePanel);
        				} else {
        					Dimension d = productiePanel.getSize();
        					// Keeps the current width but fixes the height to what the panel
        					// reports it needs after the refresh.
        					d.setSize (d.getWidth(), productiePanel.getMinimmumHeight());
        					productiePanel.setPreferredSize (d);
        					productiePanel.setSize (d);
        					productiePanel.setMaximumSize (d);
        				}
        				productiePanel.revalidate();
        				productiePanel.repaint();
        			}
        			// Deleting happens after the loop over the map's keys, so the map is not
        			// changed while it is being iterated.
        			for (QuickProductiePanel panel : toDelete) {
        				stergeComanda(panel);
        			}
        			revalidate();
        			repaint();
        		}
        	}
        }.start();
	}
	
	/**
	 * Looks up the column from the stored location, removes the panel from that column and forgets
	 * it; the row counter is not lowered, so later panels in that column keep getting higher rows.
	 */
	public void stergeComanda (QuickProductiePanel child) {
		String location = hash.get(child);
		System.out.println ("location: " + location);
		Vector<String> coordinates = Utils.splitString(location, '_');
		int x = Integer.parseInt(coordinates.get(0));
		JPanel addTo = panels.get (x);
		// Hiding and showing the column again makes it redraw without the removed panel.
		addTo.setVisible(false);
		addTo.remove(child);
		addTo.setVisible(true);
		hash.remove(child);
	}
	
	private void addPanel (MasaProductie masaProductie, int panelToUse) {
		QuickProductiePanel productiePanel = new QuickProductiePanel (masaProductie.getMasa(), this, fontSize, logic, logic.getReadIds(), logic.getWriteIds(), ProductieLogic.waiterInterface);
		
		Dimension d = productiePanel.getSize();
		d.setSize (d.getWidth(), productiePanel.getMinimmumHeight());
		productiePanel.setPreferredSize (d);
		productiePanel.setSize (d);
		productiePanel.setMaximumSize (d);
		
		JPanel addTo = panels.get (panelToUse);
		Integer lastIndex = howMany.get (panelToUse);
		int last = -1;
		if (lastIndex != null) {
			last = lastIndex;
		}
		// With no earlier panel, last is -1, so the first panel in a column lands on row 0 and is
		// stored as, for example, "1_0".
		int y = last + 1;
		// addLabel sets weighty to 1.0 on the shared constraints, so it is reset here to keep
		// order panels from taking extra height.
		addProductConstraints.weighty = 0.0;
		addProductConstraints.gridy = y;
		addTo.add (productiePanel, addProductConstraints);
		hash.put (productiePanel, panelToUse + "_" + y);
		howMany.put (panelToUse,  y);
		
		addTo.setVisible(false);
		addTo.setVisible(true);
		revalidate();
		repaint();
	}
	
	/**
	 * Puts an empty label on the row after the last panel, with weighty 1.0 so it takes up the
	 * spare height and the panels stay at the top; it does not change the row counter.
	 */
	private void addLabel (int panelToUse) {
		JPanel addTo = panels.get (panelToUse);
		Integer lastIndex = howMany.get (panelToUse);
		int last = -1;
		if (lastIndex != null) {
			last = lastIndex;
		}
		JLabel space = new JLabel();
		addProductConstraints.gridy = last + 1;
		addProductConstraints.weighty = 1.0;
		addProductConstraints.fill = GridBagConstraints.BOTH;
		addTo.add (space, addProductConstraints);
		labels.put (panelToUse, space);
	}
	
	private void buildPanels () {
		Vector<MasaProductie> comenzi = logic.getComenzi(logic.getReadIds());
		int i = 0;
		for (MasaProductie masaProductie : comenzi) {
			// Initial orders are dealt round-robin: with 2 columns, orders 0, 2, 4 go to column 0
			// and 1, 3 to column 1.
			int panelToUse = i % waitersPerLine;
			addPanel (masaProductie, panelToUse);
			i++;
		}
		
		for (i = 0 ; i < panels.size() ; i++) {
			int panelToUse = i % waitersPerLine;
			addLabel (panelToUse);
		}
	}
	
	/**
	 * Places every column side by side in one row with equal weight, so they share the width
	 * evenly.
	 */
	private JPanel redraw () {
		JPanel result = new JPanel (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(5,2,5,2);
		c.gridx = 0;
		c.gridy = 0;
		
		for (JPanel panel : panels) {
			result.add (panel, c);
			c.gridx++;
		}
		
		return result;
	}

	@Override
	public void doStuff() {
		// Hidden while its content is replaced, then shown again with the columns inside a scroll
		// pane.
		JPanel panel = redraw();
		JScrollPane scrollPane = new JScrollPane(panel) ;
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0,0,0,0);
		
		setVisible(false);
		
		removeAll();
		c.gridx = 0;
		c.gridy = 0;
		add(scrollPane, c);
		setVisible(true);
	}

}
