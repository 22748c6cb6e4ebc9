/*
 * A Swing panel that lists Sectie entries in a read-only three-column table and has a form below
 * it that either adds a new entry or saves changes to an existing one. Rows come from
 * NomeclaturaLogic.getAllSectii, and getValueAt maps columns 0 to 2 to name, analitic and
 * analiticTva. The sectie field sets the form's mode: null means the button adds, non-null means
 * it saves that object. setSectie or the popup listener set it, and the button handler clears it.
 * getBottomPanel must run before setSectie, because it creates the fields and the button that
 * setSectie writes to.
 */
package ro.ixsanix.nomenclatura.gui;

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
import javax.swing.table.TableColumnModel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class SectiiPanel extends AbstractListPanel {

	Sectie sectie;
	JTextField nameField;
	JTextField analiticField;
	JTextField analiticTvaField;
	JButton actionButton;
	static final String addLabel = LangRoAll.adauga;
	static final String saveLabel = LangRoAll.salveaza;
	
	/**
	 * When false, the analitic fields are left out of the form and their table columns are
	 * squeezed to zero width.
	 */
	private boolean withAnalitic;
	
	public SectiiPanel(boolean withAnalitic) {
		this.withAnalitic = withAnalitic;
	}
	
	/**
	 * The order of these headers must match the column switch in getValueAt.
	 */
	public String[] buildColumns() {
		return new String[] {
				LangRoAll.sectie, 
				LangRoAll.analitic,
				LangRoAll.analiticTva
				};
	}
	
	public Class[] buildTypes() {
		// Gives one String class per header, so it follows the number of columns in buildColumns.
		return Utils.getStringClass(this.buildColumns().length);
	}

	public Vector buildData() {
		return NomeclaturaLogic.getInstance().getAllSectii();
	}
	
	public AbstractTM buildTableModel() {
		AbstractTM tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface(){
			// Left empty because no cell is editable; all edits go through the bottom form.
			public void setValueAt(Object value, int row, int col, Vector data ) {
			}
			public boolean isCellEditable( int row, int col ) {
				return false;
			}
			public Object getValueAt( int row, int col, Vector data) {
				Sectie s = (Sectie)data.elementAt(row);
				
				// For example, column 1 gives getAnalitic(); any index outside 0 to 2 gives null.
				switch(col) {
				case 0: return s.getName(); 
				case 1: return s.getAnalitic();
				case 2: return s.getAnaliticTva();
				}
				
				return null;
			}
			});
		
		return tm;
	}
	
	public JPanel getBottomPanel() {
		JPanel bottomPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weightx = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.insets = new Insets( 2, 0, 2, 0 );
		
		gbc.gridx = 0; gbc.gridy = 0;
		bottomPanel.add(new JLabel(LangRoAll.sectie), gbc);
		gbc.gridx++;
		nameField = new JTextField(10);
		bottomPanel.add(nameField, gbc);
		
		// Both analitic fields are created even when hidden, so the handler and setSectie never
		// meet null fields; when hidden they hold "" or the values loaded from the edited Sectie.
		analiticField = new JTextField(10);
		analiticTvaField = new JTextField(10);
		
		if(this.withAnalitic) {
			gbc.gridx++;
			bottomPanel.add(new JLabel(LangRoAll.analitic), gbc);
			gbc.gridx++;
			bottomPanel.add(analiticField, gbc);
			gbc.gridx++;
			bottomPanel.add(new JLabel(LangRoAll.analiticTva), gbc);
			gbc.gridx++;
			bottomPanel.add(analiticTvaField, gbc);
		}
		
		// Inside the listener, this is the ActionListener, so the panel is kept here as the parent
		// for the error dialog.
		final SectiiPanel owner = this;		
		// The button goes after the last field: column 2 without the analitic fields, column 5
		// with them.
		gbc.gridx++;
		actionButton = new JButton( addLabel );
		actionButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent ev) {
				String name = nameField.getText();
				String analitic = analiticField.getText();
				String analiticTva = analiticTvaField.getText();
				// Only the name is checked; the analitic values are passed on as typed.
				if(Validators.correctString(name)) {
					if( sectie == null ) {
						NomeclaturaLogic.getInstance().addSectie(name, analitic, analiticTva);
					} else {
						sectie.setName(name);
						sectie.setAnalitic(analitic);
						sectie.setAnaliticTva(analiticTva);
						// The existing object is changed in place before it is handed to
						// updateSectie.
						NomeclaturaLogic.getInstance().updateSectie( sectie );
					}
					// back to "add" mode with empty fields
					sectie = null;
					nameField.setText("");
					analiticField.setText("");
					actionButton.setText( addLabel );
					analiticTvaField.setText("");
					nameField.requestFocus();
					// The table is refreshed after the reset so the new or changed row appears.
					refreshTable();
				} else {
					DialogUtils.errorDialog(owner, LangRoAll.completatiNumeleSectiei, LangRoAll.nuPotContinua);
					nameField.requestFocus();
				}
			}
		});
		bottomPanel.add( actionButton, gbc );
		
		
		bottomPanel.setBorder(new TitledBorder(LangRoAll.adaugareSectie));
		return bottomPanel;
	}
	
	public void doStuff() {
		display();
		// The mouse listener and column widths are applied to table only after display() has run.
		table.addMouseListener(new SectiiPanelMouseListener(this));
		
		TableColumnModel tcm = this.table.getColumnModel();
		if(!this.withAnalitic) {
			// A maximum width of 0 keeps the analitic columns in the model but shows only the
			// Sectie column.
			tcm.getColumn(1).setMaxWidth(0);
			tcm.getColumn(2).setMaxWidth(0);
		}
	}

	/**
	 * The popup's Modifica action in SectiiPanelMouseListener repeats these steps inline rather
	 * than calling this method.
	 */
	final void setSectie(Sectie sectie) {
		this.sectie = sectie;
		if (this.sectie != null) {
			nameField.setText(this.sectie.getName());

			analiticField.setText(this.sectie.getAnalitic());

			analiticTvaField.setText(this.sectie.getAnaliticTva());

			actionButton.setText(saveLabel);
		} else {
			nameField.setText("");
			analiticField.setText("");
			actionButton.setText(addLabel);
			analiticTvaField.setText("");
		}
		nameField.requestFocus();
	}
}
