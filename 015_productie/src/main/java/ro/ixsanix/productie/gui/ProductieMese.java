/*
 * Shows one row per entry from ProductieLogic.getComenzi for the sections in readIds, with no
 * header, a large font and MeseProductieCellRenderer colors. doStuff builds the table and starts a
 * thread that every five seconds reloads the data, refreshes the model and passes the new data to
 * triggerAlerts. forceRefresh interrupts that sleep so the reload happens at once; it needs
 * doStuff to have run first, because refreshThread is created there. Pressing a row hands its
 * table and user name to the parent, so setParent must come before the first click.
 */
package ro.ixsanix.productie.gui;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

import ro.ixsanix.productie.MasaProductie;
import ro.ixsanix.productie.ProductieLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ProductieMese extends AbstractListPanel{

	private Thread refreshThread;
	private ProductieLogic logic = ProductieLogic.getInstance();
	private Vector readIds = logic.getReadIds();
	private ProductieMain parent;
	public void forceRefresh(){
		refreshThread.interrupt();
	}
	public String[] buildColumns() {
		return new String[]{LangRoAll.comanda};
	}

	@Override
	public Vector buildData() {
		return logic.getComenzi(readIds);
	}

	@Override
	public Class[] buildTypes() {
		return Utils.getStringClass(1);
	}

    public JPanel getBottomPanel() {
        return null;
    }

	public AbstractTM buildTableModel() {
		tm = new AbstractTM( buildColumns(), buildTypes(), new TmInterface(){
	    	public final void setValueAt(final Object aValue,  final int row,  final int column,  final Vector v ) {
	    	}
	        public final boolean isCellEditable(final int row, final int column) {
	            return false;
	        }
	        // Each cell returns the whole MasaProductie; the renderer reads the alert level from
	        // the model row, not from this value.
	        public final Object getValueAt( final int row, final int column, final Vector v ){
	        	final Object o = v.elementAt(row);
	        	final MasaProductie masaProductie = (MasaProductie)o;
        		return masaProductie;
	        }
	    });
		return tm;
	}

	@Override
	public void doStuff() {
		display();
		table.setFont(new Font(null, java.awt.Font.PLAIN, 36));
		this.table.setTableHeader(null);
		table.setRowHeight(36);
		MeseProductieCellRenderer mpcr = new MeseProductieCellRenderer( tm );
		GuiUtils.updateJTableColumns(table, mpcr);
		table.addMouseListener( new MouseListener(){

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable)e.getSource();
				Point p = e.getPoint();
				int rowAtPoint = t.rowAtPoint(p);
				// A press below the last row gives -1 and is ignored.
				if( rowAtPoint == -1 ) return;
				Object o = tm.getObjectAt(rowAtPoint);
				MasaProductie masaProductie = (MasaProductie)o;
				parent.switchToMasa( masaProductie.getMasa(), masaProductie.getUserName() );
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}});
		refreshThread = new Thread( new Runnable(){
			public final void run(){
				while( true ){
					// The interrupt from forceRefresh is swallowed here, so the loop falls
					// straight through to the reload.
					try {
						Thread.sleep(5000L);
					} catch (InterruptedException e) {
					}
					Vector newData = buildData();
					tm.refresh(newData);
					logic.triggerAlerts( newData );
				}
			}
		} );
		refreshThread.start();

	}
	public void setParent( ProductieMain productieMain ){
		this.parent = productieMain;
	}
	public Vector getIdSectie() {
		return readIds;
	}
	/**
	 * buildData reads this field on every cycle, so new section ids take effect at the next
	 * reload.
	 */
	public void setIdSectii( Vector readIds ) {
		this.readIds = readIds;;
	}
	/**
	 * readIds was taken from the singleton when the field was initialized and does not follow this
	 * setter; use setIdSectii to change it.
	 */
	public void setLogic(ProductieLogic logic) {
		this.logic = logic;
	}
}
