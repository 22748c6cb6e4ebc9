/*
 * Builds a single-selection JTable over a subclass-made table model, fills it from buildData and
 * lays it out above an optional bottom panel. A double click on a row hands that row's object to
 * the DoubleClicked action, and refreshTable reloads the model from buildData.
 */
package ro.ixsanix.utils.gui.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ro.ixsanix.utils.ReflectedJPanel;

public abstract class AbstractListPanel extends ReflectedJPanel {

	public final void setAction(DoubleClicked a) {
		this.action = a;
	}

	public abstract AbstractTM buildTableModel();

	public abstract JPanel getBottomPanel();
	
	public AbstractTM getTm() {
		return tm;
	}	
	
	protected void display() {
		display(false);
	}
	
	protected void display(boolean scrool) {
		
		tm = buildTableModel();		
		table = new JTable(tm);		
		// With auto-resize off, columns keep their widths and the scroll pane scrolls horizontally
		// instead of squeezing them.
		if (scrool) table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		// Makes the table stop an in-progress cell edit when it loses focus.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);			
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int selRow = table.rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 for a press below the last row, which is ignored, as is a
				// double click with no action set.
				if (selRow != -1 && e.getClickCount() == 2) {
					Object toEdit = tm.getObjectAt(selRow);
					if (action != null) action.doubleClicked(toEdit);
				}
			}
		});
		
		Vector data = buildData();
		tm.refresh(data);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2, 0, 2, 0);

		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 1D;
		scrollPane = new JScrollPane(table);
		add(scrollPane, c);
		
		c.weighty = 0D;
		JPanel bottomPanel = getBottomPanel();
		// A null bottom panel leaves the table alone in row 0, taking all the height.
		if (bottomPanel!=null) {
			c.gridy++;
			add(bottomPanel, c);
		}		
	}

	/**
	 * Uses the tm set by display, so display must have run first.
	 */
	public void refreshTable() {
		Vector newData = buildData();
		tm.refresh(newData);
	}
	

	
	public abstract Vector buildData();
	public abstract String[] buildColumns();
	public abstract Class[] buildTypes();
	
	
	public JTable getJTable() {
		return table;
	}

	protected DoubleClicked action;
	protected AbstractTM tm;
	protected JTable table;
	protected JScrollPane scrollPane;
}
