/*
 * Shows the locations held by RestLogic in a one-column, read-only table and lets the user add a
 * location by name. AbstractListPanel drives the table through the build methods: column names,
 * their types, the row data and a model that reads each Location's name. getBottomPanel supplies
 * the add form. Its button validates the text, stores it and reloads the table.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

@SuppressWarnings("serial")
public class LocationsPanel extends AbstractListPanel {
	public LocationsPanel() {
		super();
	}

	@Override
	public String[] buildColumns() {
		return new String[]{LangRoAll.locatie};
	}

	@Override
	public Class[] buildTypes() {
		// getStringClass gets the column count, here 1, so the types stay in step with
		// buildColumns.
		return Utils.getStringClass(buildColumns().length);
	}

	@Override
	public Vector buildData() {
		return RestLogic.getInstance().getLocations();
	}

	@Override
	public AbstractTM buildTableModel() {
		AbstractTM tm=new AbstractTM(buildColumns(),buildTypes(),new TmInterface(){
			@Override
			public void setValueAt(Object aValue,int rowIndex,int columnIndex,Vector data){
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				// Cells are never editable, which is why setValueAt above can ignore its input.
				return false;
			}

			@Override
			public Object getValueAt(int rowIndex,int columnIndex,Vector data){
				// Each row is cast to Location. Column 0 shows its name, and any other index
				// yields null.
				Location mp=(Location)data.elementAt(rowIndex);
				switch(columnIndex){
					case 0:
						return mp.getName();
					default:return null;
				}
			}});
		return tm;
	}

	@Override
	public JPanel getBottomPanel() {
		JPanel result=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.CENTER;
		c.fill=GridBagConstraints.NONE;
		// weightx 1 on each of the three cells shares extra width evenly, while fill NONE keeps
		// each component at its preferred size.
		c.weightx=1;
		c.gridheight=1;
		c.gridwidth=1;
		c.insets=new Insets(2, 0, 2, 0);
		//1st row
		c.gridx=0;
		c.gridy=0;
		result.add(new JLabel(LangRoAll.locatie),c);
		c.gridx++;
		final JTextField mpText=new JTextField(10);
		result.add(mpText,c);
		// Keeps a reference to this panel to use as the dialog's parent, because inside the
		// anonymous listener this means the listener.
		final JPanel parent=this;
		c.gridx++;
		JButton adaugare=new JButton(LangRoAll.adauga);
		adaugare.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				String toAdd=mpText.getText();
				if(Validators.correctString(toAdd)){
					// The typed text is passed as both the first and the third argument, with 1
					// between them. On success the field is cleared and refocused for the next
					// entry.
					RestLogic.getInstance().addLocation(toAdd,1,toAdd);
					refreshTable();
					mpText.setText("");
					mpText.requestFocus();
				}else{
					DialogUtils.errorDialog(parent,LangRoAll.completatiNumelelocatiei,LangRoAll.nuPotContinua);
					mpText.requestFocus();
				}
			}
		});
		result.add(adaugare,c);
		result.setBorder(new TitledBorder(Utils.getTranslation(LangRoAll.actiuni)));

		return result;
	}

	public void doStuff() {
		display();
	}
}
