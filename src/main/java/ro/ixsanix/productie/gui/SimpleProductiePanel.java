/*
 * Holds one user's production view: a list whose presses advance an entry's status, an empty
 * button and, when a parent is given, a zoom toggle. The constructor stores the user, logic,
 * section vectors, permission interface and flags in protected fields, then calls display().
 * Subclasses override display to build a different layout from the same fields. The list panel
 * created in display reads these fields through its owner reference, so they are set before
 * display runs. refreshData reloads the list.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SimpleProductiePanel extends JPanel {
	
	protected int idUser;
	protected String userName;
	protected int fontSize;
	
	protected ProductieLogic logic;

	protected AbstractListPanel alp;

	protected JButton zoom; 
	
	/**
	 * Passed to getByWaiter when rows are loaded and to terminata when an entry is finished from
	 * the list.
	 */
	protected Vector readOnlySectii;
	/**
	 * A non-empty vector enables the empty action, and the multi-selection subclass also passes it
	 * when refusing or finishing.
	 */
	protected Vector readWriteSectii;
	/**
	 * Asked before each status change from the list whether the user may modify an entry of its
	 * section.
	 */
	protected ProductieWaiterInterface waiterInterface;
	
	/**
	 * May be null, in which case no zoom button is created.
	 */
	protected SimpleProductieMain parent;
	protected boolean cumulate;

	
	public SimpleProductiePanel(int idUser, 
			String userName, 
			SimpleProductieMain parent, 
			int fontSize,
			ProductieLogic logic, 
			Vector readOnlySectii,
			Vector readWriteSectii, 
			ProductieWaiterInterface waiterInterface,
			boolean cumulate) {
		super ();
		
		this.idUser = idUser;
		this.userName = userName;
		this.parent = parent;
		this.fontSize = fontSize;
		this.logic = logic;
		this.readOnlySectii = readOnlySectii;
		this.readWriteSectii = readWriteSectii;
		this.waiterInterface = waiterInterface;
		this.cumulate = cumulate;
		// Called last so every field is already set; when a subclass overrides display, its
		// version runs here, before the subclass constructor body.
		display();
	}
	
	protected void display() {	
		this.setLayout(new GridBagLayout());
		
		// Propridadea aplicata tuturor obiectelor
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2,2,2,2);
		c.gridx = 0;
		c.gridy = 0;
		
		alp = new SimpleProductieListPanel (this);
		c.gridwidth = 2;
		// doStuff builds the table before the panel is added and before the renderer below is
		// installed on it.
		alp.doStuff();
		this.add(alp, c);			
		

		c.weighty = 0;
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		
		JButton goleste = new JButton("Goleste");
		(goleste).addActionListener
		(new java.awt.event.ActionListener() {
			public final void actionPerformed (java.awt.event.ActionEvent ae) {
				
				Vector optiuni = new Vector();
				// golirea se face doar daca exista sectii readWrite
				if (readWriteSectii.size() > 0) {
					// Status codes offered for emptying are labelled "Terminate", "In lucru" and
					// "Noi", with -1 for the all option.
					optiuni.add(new GolireBean(5, "Terminate"));
					optiuni.add(new GolireBean(6, "In lucru"));
					optiuni.add(new GolireBean(1, "Noi"));
					optiuni.add(new GolireBean(-1, LangRoAll.toate));

					GolesteDialog gd= new GolesteDialog(4, optiuni);
					int statut  = gd.getSelected();
					logic.finishByUserAndStatus(idUser, statut);
				}
			}
		}
		);
		add( goleste , c);
		if( parent!= null){
			c.gridx++;
			zoom = new JButton ("Mare");
			(zoom).addActionListener
			(new java.awt.event.ActionListener() {
				public final void actionPerformed (java.awt.event.ActionEvent ae) {
					
					if (zoom.getText().equalsIgnoreCase("Mare")) {
						zoomIn();
					}
					else {
						zoomOut();
					}
				}
			}
			);
			add( zoom , c);	
		}

		
		// Must follow doStuff, since the table and model it passes on exist only after the list is
		// built.
		ProductieCellRenderer  prcr = new ProductieCellRenderer(alp.getTm());
		GuiUtils.updateJTableColumns(alp.getJTable(),  prcr);
	}
	
	// Metodele de zoomIn
	protected void zoomIn() {
		zoom.setText("Mic");
		// Hands this panel to the parent to show enlarged, and the label "Mic" makes the next
		// press call zoomOut.
		parent.zoomInPanel(this);
	}
		
	// Metodele de zoomOut
	protected void zoomOut() {
		zoom.setText("Mare");
		parent.zoomOut();
	}

	
	
	public   void refreshData() {
		// Reloads the list panel created in display; in the multi-selection subclass this runs
		// through refreshData1 only when nothing is marked.
		alp.refreshTable();
	}
}
