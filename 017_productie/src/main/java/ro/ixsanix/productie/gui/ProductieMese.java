/*
 * Lists production orders for the configured sections in a one-column table with no header and
 * large rows, and keeps it current from a background thread. doStuff builds the table and adds a
 * press handler that passes the pressed row's table and user to the parent view. It then starts
 * the poller, which reloads through buildData, gives the result to the model on the Swing event
 * thread and passes the same vector to the alert logic. forceRefresh interrupts the poller's sleep
 * so that the next reload happens at once.
 */
package ro.ixsanix.productie.gui;

import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProductieMese extends AbstractListPanel {

	private Thread refreshThread;
	
	private ProductieLogic logic = ProductieLogic.getInstance();
	/**
	 * Read once, when the panel is created, from the singleton logic. setLogic later does not
	 * change it, so section ids must be set separately through setIdSectii.
	 */
	private Vector idSectii = logic.getReadIds();
	private ProductieMain parent;
	
	public void forceRefresh(){
		// Works only after doStuff has created the thread; before that refreshThread is null. An
		// interrupt during the sleep ends it early. One that arrives during a reload stays
		// flagged, so the next sleep returns at once.
		refreshThread.interrupt();
	}
	
	public String[] buildColumns() {
		return new String[]{
			LangRoAll.comanda
		};
	}

	public Vector buildData() {
		Vector data = logic.getComenzi(idSectii);
		return data;
	}

	public Class[] buildTypes() {
		return Utils.getStringClass(1);
	}

	public JPanel getBottomPanel() {

		return null;
	}

	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface(){

			public void setValueAt(Object aValue, int rowIndex,
					int columnIndex, Vector data) {

			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}

			// Returns the whole MasaProductie for the row rather than one field, so the renderer
			// set in doStuff gets the entire object.
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				Object anObject = data.elementAt(rowIndex);
				MasaProductie pe = (MasaProductie)anObject;
				return pe;
			}
		});

		return tm;
	}

	@Override
	public void doStuff() {
		display();

		table.setFont(new Font(null, Font.PLAIN, 36));

		// With no header, the single column title is never shown.
		table.setTableHeader(null);
		table.setRowHeight(36);
		
		MeseProductieCellRenderer pcr = new MeseProductieCellRenderer(tm);
		GuiUtils.updateJTableColumns(table, pcr);


		table.addMouseListener(new MouseListener(){

			public void mouseClicked(MouseEvent e) {


			}

			public void mouseExited(MouseEvent e) {

			}

			public void mousePressed(MouseEvent e) {

				JTable table =(JTable) e.getSource();
				int row = table.rowAtPoint(e.getPoint());

				// rowAtPoint gives -1 when the press falls below the last row.
				if (row == -1)
					return;

				Object anObject = tm.getObjectAt(row);

				MasaProductie mp = (MasaProductie)anObject;
				// parent must be set through setParent before the first press.
				parent.switchToMasa(mp.getMasa(), mp.getUser());

			}

			public void mouseReleased(MouseEvent e) {

			}

			public void mouseEntered(MouseEvent e) {

			}

		});
		
		//
		// refresh comenzi
		//
		refreshThread = new Thread(new Runnable(){
			// Reloads the table list every 5 seconds forever; the data is loaded on this
			// thread and the model is updated on the Swing event thread.
			public void run(){
				while(true){
					try {
						Thread.sleep(5000);
					} catch (InterruptedException ex){
						// woke up before his time
					}
					final Vector data = buildData();
					SwingUtilities.invokeLater(new Runnable(){
						public void run(){
							tm.refresh(data);
						}
					});
					
					logic.triggerAlerts(data);
				}
			}
		});
		
		refreshThread.start();
		
	}

	public void setParent(ProductieMain productieMain) {
		this.parent = productieMain;
	}
	
	public Vector getIdSectie() {
		return idSectii;
	}
	public void setIdSectii(Vector idSectii) {
		this.idSectii = idSectii;
	}
	public void setLogic(ProductieLogic logic) {
		this.logic = logic;
	}
	
	
}
