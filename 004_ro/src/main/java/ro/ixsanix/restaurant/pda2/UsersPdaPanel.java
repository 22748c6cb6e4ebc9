/*
 * Shows an editable grid assigning PDAs to waiters: one row per PdaUsersEntry, a read-only Ospatar
 * column and one Boolean column per configured PDA. As in MesePdaPanel, buildColumns must run
 * before buildTypes, and the save button passes the live data vector to
 * RestLogic.savePdaUsersEntries. Unlike that panel, editing keeps each PDA number on at most one
 * row, and each row stores a single PDA number, with 0 for none.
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

public class UsersPdaPanel extends AbstractListPanel implements CleanupRequired {
	private AbstractTM tm;
	private String[] columns;
	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
			public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data) {
				PdaUsersEntry e = (PdaUsersEntry) data.elementAt(rowIndex);
				if(columnIndex > 0) {
					boolean b = ((Boolean)aValue).booleanValue();
					// The entry is reset first, so unticking leaves it with PDA 0 and ticking
					// replaces whatever PDA it had before.
					e.setPda(0);
					if(b) {
						// Takes the PDA away from any other row that holds it before assigning it
						// here. Example: waiter A has PDA 2; ticking Pda 2 on waiter B sets A to 0
						// and B to 2, and the whole table is redrawn so A's tick disappears.
						for(int i=0;i<data.size();i++) {
							PdaUsersEntry pdaUsersEntry= (PdaUsersEntry) data.elementAt(i);
							if(pdaUsersEntry.getPda() == columnIndex) { pdaUsersEntry.setPda(0); }
						}
						e.setPda(columnIndex);
					}
					tm.fireTableDataChanged();
				}
			}
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if(columnIndex > 0) { return true;}
				else { return false; }
			}
			public Object getValueAt(int rowIndex, int columnIndex, Vector data) {
				PdaUsersEntry e = (PdaUsersEntry) data.elementAt(rowIndex);
				switch(columnIndex) {
					case 0 :
						return e.getUser();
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
				RestLogic.getInstance().savePdaUsersEntries(tm.getData());
				DialogUtils.okDialog(parent, "Operatie efectuata", LangRoAll.succes);	
			}	
		});actiuni.add(salveaza, c);
		actiuni.setBorder(new TitledBorder(LangRoAll.actiuni));
		return actiuni;
	}
	public Vector buildData() {
    	return RestLogic.getInstance().getPdaUsersEntries();
	}
	public String[] buildColumns() {
        int pdas = VpConfig.getInstance().noOfPdas;
	    columns = new String[1+pdas];
	    // Headers follow the same layout as MesePdaPanel: index i names PDA i for i from 1 to
	    // noOfPdas.
	    columns[0] = "Ospatar";
	    for(int i=1;i<=pdas;i++) {
	    	columns[i] = "Pda "+i;
	    }
		return columns;
	}
	public Class[] buildTypes() {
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
