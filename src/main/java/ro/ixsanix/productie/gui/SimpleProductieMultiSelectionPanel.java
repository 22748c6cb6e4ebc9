/*
 * Extends the basic production panel so a user can mark several entries and apply one action to
 * all marked ones. display replaces the parent layout with the toggle list on top, the empty and
 * zoom buttons below it, and an actions panel at the bottom. Each action button walks
 * tableModel.getData() and calls the matching ProductieLogic method for every entry whose selected
 * flag is set. It then reloads the list through alp.refreshTable(). display is called from the
 * inherited constructor, so tableModel is filled in there by the list panel it creates.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SimpleProductieMultiSelectionPanel extends SimpleProductiePanel{


	private JButton acceptButton; 
	private JButton refuseButton; 
	private JButton startButton; 
	private JButton finishButton; 
	private JButton serveButton;
	private JButton detailsButton;
	private JButton deselectAllButton;
	
	/**
	 * Set by SimpleProductieMultiSelectionListPanel.buildTableModel, and every action button reads
	 * entries and selection flags from it.
	 */
	AbstractTM tableModel;
	/**
	 * Last entry pressed in the list, used only by the details button, and null until the first
	 * press.
	 */
	ProductieEntry selectedEntry;
	
	
	public SimpleProductieMultiSelectionPanel(int idUser, String userName, SimpleProductieMain parent, int fontSize, 
			ProductieLogic logic, Vector readOnlySectii, Vector readWriteSectii, ProductieWaiterInterface waiterInterface, 
				boolean cumulate) {
		// The superclass constructor calls display(), which here resolves to the override below.
		super(idUser, userName, parent, fontSize, logic, readOnlySectii, readWriteSectii, waiterInterface, cumulate);
	}

	@Override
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
		
		alp = new SimpleProductieMultiSelectionListPanel (this);
		// Spans both button columns and keeps weighty 1, so the list takes all spare height.
		c.gridwidth = 2;
		alp.doStuff();
		this.add(alp, c);			
		

		// Lower rows get weighty 0 and keep their preferred height.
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
					optiuni.add(new GolireBean(5, "Terminate"));
					optiuni.add(new GolireBean(6, "In lucru"));
					optiuni.add(new GolireBean(1, "Noi"));
					optiuni.add(new GolireBean(-1, LangRoAll.toate));

					GolesteDialog gd= new GolesteDialog(4, optiuni);
					// The value from getSelected goes straight to finishByUserAndStatus together
					// with this user's id.
					int statut  = gd.getSelected();
					logic.finishByUserAndStatus(idUser, statut);
				}
			}
		}
		);
		add( goleste , c);
		// The zoom button exists only when a parent was given, since zooming delegates to it.
		if( parent!= null){
			c.gridx++;
			zoom = new JButton ("Mare");
			(zoom).addActionListener
			(new java.awt.event.ActionListener() {
				public final void actionPerformed (java.awt.event.ActionEvent ae) {
					
					// The label doubles as state: "Mare" means the panel is at normal size, so a
					// press zooms in.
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
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		add( buildActionsPanel() , c);	
		
		// Runs after alp.doStuff() has built the table, so getJTable() and getTm() refer to the
		// finished list.
		ProductieCellRenderer  prcr = new ProductieCellRenderer(alp.getTm());
		GuiUtils.updateJTableColumns(alp.getJTable(),  prcr);
	}


	private JPanel buildActionsPanel() {
				
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		
		// Propridadea aplicata tuturor obiectelor
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2,2,2,2);
	
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		
		deselectAllButton = new JButton("Deselecteaza tot");
		deselectAllButton.addActionListener
		(new java.awt.event.ActionListener() {
			public final void actionPerformed (java.awt.event.ActionEvent ae) {
				// Clears every flag but leaves selectedEntry set, so Details still shows the last
				// pressed entry.
				for(Object o : tableModel.getData()) {
					if (o instanceof ProductieEntry) {
						ProductieEntry pe = (ProductieEntry) o;
						pe.setSelected(false);
					}
				}
				tableModel.fireTableDataChanged();
				
			}
		});
		p.add(deselectAllButton, c);
		
		c.gridx++;
		detailsButton = new JButton(LangRoAll.detalii);
		detailsButton.addActionListener
		(new java.awt.event.ActionListener() {
			public final void actionPerformed (java.awt.event.ActionEvent ae) {
				// Does nothing until an entry has been pressed in the list.
				if (selectedEntry != null) {
					String desc = logic.getDetails(selectedEntry.getIdProductie());
					new DetaliiProduseDialog(GuiUtils.currentFrame, true, desc);
				}
			}
		}
		);
		p.add(detailsButton, c);		
		
		c.gridx++;
		acceptButton = new JButton("Accept");
		acceptButton.addActionListener
		(new java.awt.event.ActionListener() {
			public final void actionPerformed (java.awt.event.ActionEvent ae) {
				// Entries are handled one at a time, and the list is reloaded once after the loop;
				// for example, three marked entries give three acceptata calls and one refresh.
				for(Object o : tableModel.getData()) {
					if (o instanceof ProductieEntry) {
						ProductieEntry pe = (ProductieEntry) o;
						if (pe.isSelected()) {
							logic.acceptata(pe);
						}
					}
				}
				alp.refreshTable();
			}
		}
		);
		p.add(acceptButton, c);
		
		c.gridy++;
		c.gridx = 0;
		refuseButton = new JButton("Refuz");
		refuseButton.addActionListener
		(new java.awt.event.ActionListener() {
			public final void actionPerformed (java.awt.event.ActionEvent ae) {				
				for(Object o : tableModel.getData()) {
					if (o instanceof ProductieEntry) {
						ProductieEntry pe = (ProductieEntry) o;
						if (pe.isSelected()) {
							// Refusing and finishing also hand the read-write sections to the
							// logic.
							logic.refuzata(pe, readWriteSectii);
						}
					}
				}
				alp.refreshTable();
			}
		}
		);

		p.add(refuseButton, c);
		c.gridx++;		
		startButton = new JButton("Incep");
		startButton.addActionListener
		(new java.awt.event.ActionListener() {
			public final void actionPerformed (java.awt.event.ActionEvent ae) {
				
				for(Object o : tableModel.getData()) {
					if (o instanceof ProductieEntry) {
						ProductieEntry pe = (ProductieEntry) o;
						if (pe.isSelected()) {
							logic.inLucru(pe);
						}
					}
				}
				alp.refreshTable();
			}
		}
		);
		p.add(startButton, c);
		c.gridx++;		
		
		finishButton = new JButton("Terminata");
		finishButton.addActionListener
		(new java.awt.event.ActionListener() {
			public final void actionPerformed (java.awt.event.ActionEvent ae) {
				for(Object o : tableModel.getData()) {
					if (o instanceof ProductieEntry) {
						ProductieEntry pe = (ProductieEntry) o;
						if (pe.isSelected()) {
							logic.terminata(pe, readWriteSectii);
						}
					}
				}
				alp.refreshTable();
			}
		}
		);		
		p.add(finishButton, c);
		c.gridx++;		

		serveButton = new JButton("Servita");
		serveButton.addActionListener
		(new java.awt.event.ActionListener() {
			public final void actionPerformed (java.awt.event.ActionEvent ae) {
				
				// Unlike the other actions, serving sends all marked entries in one servita call,
				// which is skipped when none is marked, and the list is reloaded either way.
				Vector events = new Vector();
				for(Object o : tableModel.getData()) {
					if (o instanceof ProductieEntry) {
						ProductieEntry pe = (ProductieEntry) o;
						if (pe.isSelected()) {
							events.add(pe);
						}
					}
				}
				if (events.size() > 0) {
					logic.servita(events);
				}

				alp.refreshTable();
			}
		}
		);
		p.add(serveButton, c);
		p.setBorder(new TitledBorder(LangRoAll.actiuni));
		return p;
	}
	
	
	// Metodele de zoomIn
	protected void zoomIn() {
		// The label flips to "Mic" so the next press of the same button zooms out.
		zoom.setText("Mic");
		parent.zoomInPanel(this);
	}
		
	// Metodele de zoomOut
	protected void zoomOut() {
		zoom.setText("Mare");
		parent.zoomOut();
	}

	/**
	 * Daca toate sunt deselectate se face refreshData
	 *
	 */
	public void refreshData1() {
		// With three entries and one marked, allDeselected becomes false and nothing is reloaded;
		// with none marked, refreshData reloads the list.
		boolean allDeselected = true;
		for(Object o : tableModel.getData()) {
			if (o instanceof ProductieEntry) {
				ProductieEntry pe = (ProductieEntry) o;
				if (pe.isSelected()) {
					allDeselected = false;
				}
			}
		}
		if (allDeselected) {
			this.refreshData();
		}
	}
}
