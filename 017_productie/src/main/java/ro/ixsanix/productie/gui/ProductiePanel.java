/*
 * Shows the orders for one set of section ids as a single-column list and lets the user move the
 * selected order through its statuses. setMasa stores the section ids, the liber value, the parent
 * and the login, loads rows through buildData and starts the inactivity timer. Pressing a row
 * stores its id, shows it in the label and enables only the buttons its status allows. Each status
 * button calls ProductieLogic with the stored id, then clearAndRefresh empties the label, disables
 * the actions and reloads the list. A background thread returns to the orders view once no action
 * has reset lastActivity within the configured timeout.
 */
package ro.ixsanix.productie.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.productie.ProductieEntry;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Legenda;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProductiePanel extends AbstractListPanel{
	private ProductieLogic logic;
	private JLabel detailLabel;
	/**
	 * Id of the entry last pressed in the table; the status and details buttons act on this id, so
	 * the status buttons stay disabled until a row holding an entry is pressed.
	 */
	private int idProductie;
	/**
	 * Set by setMasa or setIdSectii and passed to getAllForMasa, refuzata and terminata, so it
	 * must be set before the list is built or an action runs.
	 */
	private Vector sectionIds;
	private JButton meseButton;
	private JButton acceptButton;
	private JButton refuzButton;
	private JButton inceputButton;
	private JButton terminataButton;
	private JButton servitaButton;
	private JButton detailsButton;
	private ProductieMain main;
	private String liber;
	private String login;
	/**
	 * Time of the last user action in milliseconds, compared against the current time by the
	 * timeout thread.
	 */
	private long lastActivity = System.currentTimeMillis();
	/**
	 * True only from setMasa until a return to the orders view, so the timer acts only while this
	 * panel is in use.
	 */
	private boolean timeoutActive = false;
	
	public ProductiePanel() {
		super();
		
		//return to the orders view after a period of inactivity
		logic = ProductieLogic.getInstance();
		// Polls once a second; with a timeout of 60, the switch happens once more than 60000 ms
		// have passed since lastActivity. After switching it skips the sleep, but timeoutActive is
		// then false, so the next pass only sleeps.
		Thread t = new Thread(){
			public final void run() {
				while(true){
					if(timeoutActive && lastActivity + ProductieLogic.getInstance().getProductieTimeout() * 1000 <System.currentTimeMillis()){
						returnToComenzi();
						continue;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {}
				}
			}
		};
		t.setName("ProductieTimeoutThread");
		// The thread starts only when the timeout read at construction is positive; a zero or
		// negative value disables the automatic return for this panel's whole life.
		if(ProductieLogic.getInstance().getProductieTimeout()>0){
			t.start();
		}
	}
	
	@Override
	public String[] buildColumns() {
		return new String[]{LangRoAll.comanda};
	}

	@Override
	public Vector buildData() {
		// Rows are filtered by the current section ids and liber value, so this returns data only
		// after setMasa has set them.
		return logic.getAllForMasa(sectionIds, liber);
	}

	@Override
	public Class[] buildTypes() {
		return Utils.getStringClass(1);
	}
	
	/**
	 * The legend sits in a column that gets no extra width, while weightx 1 lets the action panel
	 * take the remaining width.
	 */
	public JPanel getBottomPanel(){
		JPanel p1 = new JPanel(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();
		c1.weightx=0.0f;
		c1.weighty=1.0f;
		c1.anchor=GridBagConstraints.CENTER;
		c1.fill=GridBagConstraints.BOTH;
		c1.insets=new Insets(2,2,2,2);
		c1.gridx=0;
		c1.gridy=0;
		// Each label is paired with the colour at the same index.
		p1.add(new Legenda(new String[]{"Comanda noua",
				"Acceptata","In lucru","Terminata"}, new Color[]{Color.CYAN,Color.WHITE,Color.YELLOW,Color.RED}), c1);
		c1.gridx++;
		c1.weightx=1.0f;
		p1.add(buildActionPanel(), c1);
		return p1;
	}
	
	/**
	 * The large red detail label fills the first row and the buttons sit side by side on the
	 * second. The buttons are fields so that disableActions and the row listener can toggle them.
	 */
	private JPanel buildActionPanel(){
		JPanel p1 = new JPanel(new GridBagLayout());
		GridBagConstraints c1 = new GridBagConstraints();
		c1.weightx=1.0f;
		c1.weighty=1.0f;
		c1.anchor=GridBagConstraints.CENTER;
		c1.fill=GridBagConstraints.BOTH;
		c1.insets=new Insets(2,2,2,2);
		c1.gridx=0;
		c1.gridy=0;
		c1.gridwidth=5;
		detailLabel = new JLabel();
		Font f = new Font(null, Font.PLAIN, 24);
		detailLabel.setFont(f);
		detailLabel.setForeground(Color.RED);
		p1.add(detailLabel, c1);
		c1.gridwidth=1;
		
		c1.gridy++;
		c1.gridx=0;
		meseButton = new JButton(LangRoAll.mese);
		// Leaves this panel by hand and turns the timer off, the same steps as the timeout path.
		meseButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				main.switchToComenzi();
				timeoutActive = false;
			}
    	});
		p1.add(meseButton, c1);
		
		c1.gridx++;
		detailsButton = new JButton(LangRoAll.detalii);
		detailsButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				String txt = logic.getDetails(idProductie);
				DetaliiProduseDialog dialogDetails = new DetaliiProduseDialog(GuiUtils.currentFrame, true, txt);
				// Viewing details counts as activity and restarts the inactivity timer without
				// changing the order.
				lastActivity = System.currentTimeMillis();
			}
    	});
		p1.add(detailsButton, c1);
		
		c1.gridx++;
		acceptButton = new JButton("Accept");
		acceptButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				// Each status action follows the same pattern: update through ProductieLogic,
				// reset the selection and buttons, reload the rows, then restart the timer.
				logic.acceptata(idProductie);
				clearAndRefresh();
				lastActivity = System.currentTimeMillis();
			}
    	});
		p1.add(acceptButton, c1);
		
		c1.gridx++;
		refuzButton = new JButton("Refuz");
		refuzButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				logic.refuzata(idProductie, sectionIds);
				clearAndRefresh();
				lastActivity = System.currentTimeMillis();
			}
    	});
		p1.add(refuzButton,c1);
		
		c1.gridx++;
		inceputButton = new JButton("Incep");
		inceputButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				logic.inLucru(idProductie);
				clearAndRefresh();
				lastActivity = System.currentTimeMillis();
			}
    	});
		p1.add(inceputButton,c1);
		
		c1.gridx++;
		terminataButton = new JButton("Terminata");
		terminataButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				logic.terminata(idProductie, sectionIds, liber);
				clearAndRefresh();
				lastActivity = System.currentTimeMillis();
			}
    	});
		p1.add(terminataButton,c1);
		
		c1.gridx++;
		servitaButton = new JButton("Servita");
		servitaButton.addActionListener(new java.awt.event.ActionListener() {
			public final void actionPerformed(ActionEvent arg0) {
				logic.servita(idProductie, liber,login);
				clearAndRefresh();
				lastActivity = System.currentTimeMillis();
			}
    	});
		p1.add(servitaButton,c1);
		
		
		p1.setBorder(new TitledBorder(LangRoAll.actiuni));
		return p1;
	}
	
	/**
	 * Called from the timeout thread. Clearing timeoutActive stops repeated switches until setMasa
	 * arms the timer again.
	 */
	private void returnToComenzi(){
		main.switchToComenzi();
		timeoutActive = false;
	}
	
	/**
	 * Disabling the status buttons means a second press cannot act on an entry whose status has
	 * just changed. Reloading the list shows the entry's new state.
	 */
	private void clearAndRefresh(){
		detailLabel.setText("");
		disableActions();
		refreshTable();
	}

	@Override
	public AbstractTM buildTableModel() {
		// Rows are returned as raw objects, either a String or a ProductieEntry, for the cell
		// renderer to draw. No cell is editable, so setValueAt does nothing.
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface(){

			public final void setValueAt(Object value, int rowIndex, int columnIndex, Vector data) {
				
			}

			public final boolean isCellEditable(int row,int column) {
				return false;
			}

			public final Object getValueAt(int row,int column, Vector data) {
				final Object o = data.elementAt(row);
				if(o instanceof String) {
					return (String) o;
				} else {
					final ProductieEntry pe = (ProductieEntry) o;
					return pe;
				}
			}
		});
		return tm;
	}

	@Override
	public void doStuff() {
		// display must run first so the table exists before its font, row height and renderer are
		// set. The header is removed, leaving only the order rows.
		display();
		Font f = new Font(null, Font.PLAIN, 24);
		table.setFont(f);
		table.setTableHeader(null);
		table.setRowHeight(24);
		ProductieCellRenderer pcr = new ProductieCellRenderer(tm);
		GuiUtils.updateJTableColumns(table, pcr);
		table.addMouseListener(new MouseListener(){
			public final void mouseClicked(MouseEvent arg0) {}

			public final void mouseEntered(MouseEvent arg0) {}

			public final void mouseExited(MouseEvent arg0) {}

			public final void mousePressed(MouseEvent arg0) {
				JTable source = (JTable)arg0.getSource();
				int row = source.rowAtPoint(arg0.getPoint());
				// A press outside any row gives -1, and String rows carry no entry, so both are
				// ignored.
				if(row==-1){
					return;
				}
				if(row>=0){
					Object o = tm.getObjectAt(row);
					if(o instanceof String){
						return;
					}
					ProductieEntry pme = (ProductieEntry) o;
					detailLabel.setText(pme.toString());
					idProductie = pme.getIdProductie();
					//disable ALL
					disableActions();
					//enable according to status
					switch (pme.getStatus()) {
					case 1:{ //new order
						acceptButton.setEnabled(true);
						refuzButton.setEnabled(true);
						inceputButton.setEnabled(true);
						terminataButton.setEnabled(true);
						servitaButton.setEnabled(true);
					break;
					}
					
					case 5:{ //finished
						servitaButton.setEnabled(true);
						break;
					}
					
					case 6:{ //in progress
						terminataButton.setEnabled(true);
						servitaButton.setEnabled(true);
						break;
					}
					
					// Status 7 enables start, finish and served, but not accept or refuse.
					case 7:{
						inceputButton.setEnabled(true);
						terminataButton.setEnabled(true);
						servitaButton.setEnabled(true);
						break;
					}

					}
				}				
			}

			public final void mouseReleased(MouseEvent arg0) {}
			
		});
		// The status buttons start disabled until a row holding an entry is pressed.
		disableActions();
	}

	/**
	 * Must be called before the panel is used. It sets the parent used by the return-to-orders
	 * path and the values the actions pass on, loads the rows, marks the orders as seen through
	 * comandaVazuta, and arms the inactivity timer.
	 */
	public void setMasa(Vector ids, String liber, ProductieMain main, String login) {
		this.main = main;
		this.sectionIds = ids;
		this.liber = liber;
		this.login = login;
		tm.refresh(buildData());
		logic.comandaVazuta(ids, liber);
		lastActivity = System.currentTimeMillis();
		timeoutActive = true;
	}
	
	/**
	 * Affects only the five status buttons; Mese and Detalii stay enabled.
	 */
	private void disableActions(){
		acceptButton.setEnabled(false);
		refuzButton.setEnabled(false);
		inceputButton.setEnabled(false);
		terminataButton.setEnabled(false);	
		servitaButton.setEnabled(false);	
	}

	public Vector getIdSectie() {
		return sectionIds;
	}

	public void setIdSectii(Vector ids) {
		this.sectionIds = ids;
	}

	public ProductieMain getParent() {
		return main;
	}

	public void setParent(ProductieMain main) {
		this.main = main;
	}

	/**
	 * Replaces the instance taken from getInstance in the constructor; the timeout thread still
	 * reads its timeout through getInstance.
	 */
	public void setLogic(ProductieLogic logic) {
		this.logic = logic;
	}
}
