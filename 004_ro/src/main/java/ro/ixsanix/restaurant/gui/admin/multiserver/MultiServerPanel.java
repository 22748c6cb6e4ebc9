/*
 * Shows one read-only row per server, backed by MultiServerBean objects that MultiServerLogic
 * supplies. The Refresh button, and doStuff once at start-up, ask MultiServerLogic for an
 * asynchronous refresh of every row. Each answer comes back through a MultiServerAsyncRefresh
 * callback, which replaces the bean at its row and repaints only that row. A press with any button
 * other than the first opens a popup to close the day or close open orders on that server, and the
 * row is then refreshed again.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MultiServerPanel extends AbstractListPanel implements
  CleanupRequired {
	
	/**
	 * The order of these headers must match the case numbers in getValueAt, because both index the
	 * same six columns.
	 */
	public String[] buildColumns() {
		return new String[] { 
			LangRoAll.denumire + ": IP:port",
			"Val tura curenta",
			"Val totala",
			"Ultima inchidere",
			"Note deschise: numar/valoare",
			"Nr linii actiuni",
			};
	}

	/**
	 * Every element must be a MultiServerBean, because getValueAt and refresh cast the rows to
	 * that type.
	 */
	public Vector buildData() {
		return MultiServerLogic.getInstance().getInitialData();
	}

	/**
	 * Builds one type entry per header, so the count stays in step with buildColumns.
	 */
	public Class[] buildTypes() {
		return Utils.getStringClass(buildColumns().length);
	}
	
	/**
	 * A single centered Refresh button that re-requests every row.
	 */
	public JPanel getBottomPanel() {
		JPanel result = new JPanel(new GridBagLayout());		
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;			
		c.insets = new Insets(2,0,2,0);		
		c.gridx = 0;
		c.gridy = 0;		
		JButton refresh = new JButton("Refresh");
		refresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();				
			}			
		});
		result.add(refresh,c);
		result.setBorder(new
  			TitledBorder(LangRoAll.actiuni));
		return result;
	}
	
	public AbstractTM buildTableModel() {			
		return  new AbstractTM(buildColumns(), buildTypes(), 			
				new TmInterface() {
				// Left empty, because isCellEditable returns false for every cell, so the table
				// never calls it with an edit.
				public void setValueAt(Object aValue, int rowIndex,
				  int columnIndex, Vector data) {
						
				}
		
				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}		
			
				public Object getValueAt(int rowIndex, int columnIndex,
				  Vector data) {
					MultiServerBean m = (MultiServerBean) data.elementAt(rowIndex);			
					switch(columnIndex) {
						case 0 : return m.getServerDetails();
						// Money columns go through the two-decimal formatter; a bean still holding
						// its -1 defaults is shown through the same formatter.
						case 1 : return Utils.getString2Decimals(m.getValTura());
						case 2 : return Utils.getString2Decimals(m.getValTotala());
						case 3 : return m.getUltimaInchidere();
						case 4 : return m.getNoteDeschise() + " / " + Utils.getString2Decimals(m.getValNoteDeschise());
						// This column returns the raw int boxed as an Integer, not a formatted
						// String.
						case 5 : return m.getNrLiniiUserLog();
					}		
					return null;
				}				
			}
		);		
	}

	/**
	 * The row index is captured when the request is made, and the callback writes to that index
	 * whatever row sits there when the answer arrives.
	 */
	private void refreshLine(final int line, MultiServerBean bean) {
		MultiServerAsyncRefresh inter = new MultiServerAsyncRefresh() {
			public void refresh(MultiServerBean newdata) {
				updateOneLine(line,newdata);
			}
		};
		MultiServerLogic.getInstance().asyncRefresh(inter,bean);
	}
	
	/**
	 * Starts one asynchronous request per current row; the rows update one by one, in whatever
	 * order the answers arrive.
	 */
	private void refresh() {
		Vector<MultiServerBean> data = tm.getData();
		for(int i=0;i<data.size();i++){
			refreshLine(i,data.get(i));
		}
	}

	
	/**
	 * Replaces the bean first and then fires an update for just this row, so the table redraws one
	 * line instead of the whole model.
	 */
	private void updateOneLine(int line,MultiServerBean newData) {
		tm.setObjectAt(line, newData);
		tm.fireTableRowsUpdated(line, line);
	}
	
	/**
	 * display() runs before the listener is attached to table, and the initial refresh is
	 * requested last.
	 */
	public void doStuff(){
		display();
		table.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				JTable t = (JTable) e.getSource();
				Point p = e.getPoint();
				final int selRow = t.rowAtPoint(p);
				if (selRow==-1)
					return;

				// The bean is read at press time and captured by both menu actions, so they act on
				// the server that was under the pointer.
				final MultiServerBean nv = (MultiServerBean)tm.getObjectAt(selRow);
				
				// Any press that includes the first button is ignored, so only other presses, such
				// as a right-click, open the menu.
				int modifiers = e.getModifiers();
				if ((modifiers & InputEvent.BUTTON1_MASK) > 0)
					return;
				
				final JPopupMenu popup = new JPopupMenu();
				JMenuItem closeDay = new JMenuItem(LangRoAll.seara);
				popup.add(closeDay);	
				JMenuItem closeOpenOrders = new JMenuItem("Inchide comenzi deschise");
				popup.add(closeOpenOrders);	
				popup.setInvoker(table);		
				
				closeDay.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {					
						MultiServerLogic.getInstance().closeDay(nv);
						popup.setVisible(false);
						// After the server action, the same row is requested again so the table
						// shows the server's new figures.
						refreshLine(selRow,nv);											
					}			
				});	
				closeOpenOrders.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {					
						MultiServerLogic.getInstance().closeOpenOrders(nv);
						popup.setVisible(false);
						refreshLine(selRow,nv);											
					}			
				});	
				popup.show(e.getComponent(), e.getX(), e.getY());			
			}						
		});
		refresh();
	}
	public void cleanup() {
	}
	
	/**
	 * Callback through which MultiServerLogic.asyncRefresh hands back the updated bean for one
	 * row.
	 */
	public interface MultiServerAsyncRefresh {
		public void refresh(MultiServerBean newdata);		
	}
}
