/*
 * Lists the active game tables in a one-column, read-only table and lets the user add or delete
 * them. Rows come from JocuriLogic.getMese, and each row shows the label of its MasaJocuri. A
 * bottom panel with a name field and an add button calls addMasa and reloads the list.
 * Double-clicking a row asks for confirmation, then calls deleteMasa with that table's id. doStuff
 * builds the view and attaches the mouse listener, and cleanup does nothing.
 */
package ro.ixsanix.jocuri.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.jocuri.JocuriLogic;
import ro.ixsanix.jocuri.MasaJocuri;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class JocuriEditTables extends AbstractListPanel implements CleanupRequired {

        
    public String[] buildColumns() {
        return new String[] { LangRoAll.masa };
    }

    public Class[] buildTypes() {
        return Utils.getStringClass(buildColumns().length);
    }

    public Vector buildData() {
        return JocuriLogic.getInstance().getMese();
    }

    public AbstractTM buildTableModel() {
    	return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
    		
    		// pData holds MasaJocuri objects, so the row index selects a table directly; any
    		// column other than 0 yields null.
    		public final Object getValueAt(int row, int col, Vector pData) {
                MasaJocuri f = (MasaJocuri) pData.elementAt(row);
                switch (col) {
                    case 0: return f.getLabel();
                    default: return null;
                }
            }
            
            public final boolean isCellEditable(int row, int col) {
                // All cells are read-only; changes go through the add field and the double-click
                // delete instead.
                return false;
            }
            
            public final void setValueAt(Object value, int row, int col, Vector pData) {}
        });
    }

    public JPanel getBottomPanel() {
        JPanel res = new JPanel(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        grid.anchor = GridBagConstraints.CENTER;
        grid.fill = GridBagConstraints.NONE;
        grid.weightx = 1.0;
        grid.gridheight = 1;
        grid.gridwidth = 1;
        grid.insets = new Insets(2, 0, 2, 0);

        // The label, text field and button sit on one row, each placed in the next column as gridx
        // is incremented.
        grid.gridx = 0;
        grid.gridy = 0;
        res.add(new JLabel("Nume masa"), grid);
        grid.gridx++;
        final JTextField nameField = new JTextField(10);
        res.add(nameField, grid);
        // Kept so the error dialog can use this panel as its parent, because inside the listener
        // this refers to the anonymous class.
        final JocuriEditTables owner = this;
        grid.gridx++;
        JButton adaugaButton = new JButton(LangRoAll.adauga);
        adaugaButton.addActionListener(new ActionListener() {
        	public final void actionPerformed( ActionEvent evt) {
        		String label = nameField.getText();
        		// An invalid name shows an error dialog and leaves the field as typed. A valid one
        		// is saved, the list is reloaded, and the field is cleared and refocused for the
        		// next entry.
        		if (Validators.correctString(label)) {
        			JocuriLogic.getInstance().addMasa(label);
        			refreshTable();
        			nameField.setText("");
        			nameField.requestFocus();
        		}
        		else {
        			DialogUtils.errorDialog(owner, "Completati numele mesei", LangRoAll.nuPotContinua); 
        		}
        	}
        });
        res.add(adaugaButton, grid);
        res.setBorder(new TitledBorder("Adaugare masa"));

        return res;
    }

    public void doStuff() {
        display();
        table.addMouseListener(new MouseListener() {
        	
			public final void mouseClicked(MouseEvent evt) {}
            public final void mouseEntered(MouseEvent evt) {}
            public final void mouseExited(MouseEvent evt) {}
            public final void mousePressed(MouseEvent evt) {
            	JTable table = (JTable) evt.getSource();
            	int row;
            	// rowAtPoint returns -1 below the last row, so clicks on empty space are ignored;
            	// getClickCount is 2 on the second press of a double-click.
            	if ((row = table.rowAtPoint(evt.getPoint())) != -1 && evt.getClickCount() == 2) {
            		if (DialogUtils.confirmDialog(table, "Doriti sa stergem aceasta masa", LangRoAll.confirmare)) {
            			MasaJocuri mj = (MasaJocuri) tm.getObjectAt(row);
            			JocuriLogic.getInstance().deleteMasa(mj.getId());
            		}
            	}
            }
            public final void mouseReleased(MouseEvent evt) {}
        });
    }
    
    public void cleanup() {}
}
