/*
 * Shows an editable grid with one row per PdaMeseEntry, a read-only table label column and one
 * Boolean column per configured PDA, plus a save button. buildTableModel calls buildColumns before
 * buildTypes, and buildTypes relies on the columns array that buildColumns stores. Cell edits go
 * straight into the entry objects held in the model's data vector. The save button hands that same
 * vector to RestLogic.savePdaMeseEntries, and cleanup swaps in an empty vector.
 */
package ro.ixsanix.restaurant.pda2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MesePdaPanel extends AbstractListPanel implements CleanupRequired {
	private AbstractTM tm;
	private String[] columns;
	public AbstractTM buildTableModel() {
		// The column index doubles as the PDA number: column 3 reads and writes PDA 3 on the
		// entry, because buildColumns puts the table label at 0 and Pda 1..n at 1..n.
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				PdaMeseEntry e = (PdaMeseEntry) data.elementAt(rowIndex);
				// Column 0 is read-only, so only PDA columns reach the Boolean cast. Each tick or
				// untick is passed to setPda with its own flag, and other rows are not touched.
				if(columnIndex > 0) {
					boolean b = ((Boolean)aValue).booleanValue();
					e.setPda(columnIndex, b);
					tm.fireTableDataChanged();
				}
			}
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if(columnIndex > 0) { return true;}
				else { return false; }
			}
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				PdaMeseEntry e = (PdaMeseEntry) data.elementAt(rowIndex);
				switch(columnIndex) {
					case 0 :
						return e.getMasa(); 
					default :
						return e.containsPda(columnIndex);
				}
			}
		});
		return tm;
	}
	public JPanel getBottomPanel() {
		JPanel actiuni = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1D;
		c.weighty = 1D;
		c.gridx = 0;
		c.gridy = 0;
		final JPanel parent = this;
		JButton salveaza = new JButton(LangRoAll.salveaza);
		salveaza.addActionListener(	new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RestLogic.getInstance().savePdaMeseEntries(tm.getData());
				DialogUtils.okDialog(parent, "Operatie efectuata", LangRoAll.succes);	
			}	
		});actiuni.add(salveaza, c);
		actiuni.setBorder(new TitledBorder(LangRoAll.actiuni));
		return actiuni;
	}
	public Vector buildData() {
    	return RestLogic.getInstance().getPdaMeseEntries();
	}
	public String[] buildColumns() {
        // With noOfPdas = 3 this yields four headers: the table label, Pda 1, Pda 2 and Pda 3.
        // With 0 only the label column remains.
        int pdas = VpConfig.getInstance().noOfPdas;
	    columns = new String[1+pdas];
	    columns[0] = LangRoAll.masa;
	    for(int i=1;i<=pdas;i++) {
	    	columns[i] = "Pda "+i;
	    }
		return columns;
	}
	public Class[] buildTypes() {
		// Reads the columns field, so it must run after buildColumns has filled it; before that,
		// columns is still null.
		Class[] types = new Class[columns.length];
	    types[0] = String.class;
	    for(int i=1;i<types.length;i++) {
	    	types[i] = Boolean.class;
	    }
		return types;
	}
	public void doStuff() {
		display();	
	}
    public Vector getData() {
	    return tm.getData();
	}
	public void cleanup() {
		tm.refresh(new Vector<Object>());
	}
}
