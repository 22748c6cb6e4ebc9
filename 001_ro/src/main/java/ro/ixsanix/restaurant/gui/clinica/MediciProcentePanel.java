/*
 * Edits percentages per medic and per category: a form row with medic and category combos, a
 * percent field and save, delete and cancel buttons, above a list of existing entries. The
 * constructor takes the clinic and nomenclature logic singletons, then dysplay builds both parts,
 * registers listeners on those singletons and fills both combos. setMedicProcent loads an entry
 * into the form and keeps it in medicProcent. The button actions, the list and the double-click
 * action each receive this panel.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Medic;
import ro.ixsanix.restaurant.clinicabase.MedicProcent;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MediciProcentePanel extends ReflectedJPanel
{
	
	JTextField _procent;
	JComboBox _medic;
	JComboBox _categorie;
	ClinicaLogic logic;
	private NomeclaturaLogic nomenclaturaLogic;
	/**
	 * Null until setMedicProcent runs; resetMedicProcentPanel leaves it unchanged.
	 */
	MedicProcent medicProcent = null;
	AbstractTM modelProcent;
	
	public MediciProcentePanel()
	{
		
		// Both logic fields must be set before dysplay runs, because it registers listeners on
		// them and reads from them.
		logic = ClinicaLogic.getInstance();
		nomenclaturaLogic = NomeclaturaLogic.getInstance();
		
		this.dysplay();
		
	}
	

	
	/**
	 * Clears the combo and adds the medici again, so the current selection is lost; the unchecked
	 * cast needs every element to be a Medic.
	 */
	final void refreshMedici()
	{
		_medic.removeAllItems();
		
		for( Medic medic : (Vector<Medic>) logic.getAllMedici())
		{
			_medic.addItem( medic );
		}
		
	}
	
	/**
	 * Same refill for categories; the cast through a raw Vector lets the result be read as Sectie
	 * items.
	 */
	final void refreshCategories()
	{
		_categorie.removeAllItems();
		
		for( Sectie sectie : (Vector<Sectie>) (Vector) nomenclaturaLogic.getAllSectii())
		{
			_categorie.addItem( sectie );
		}
		
	}
				
	
		
	/**
	 * Creates _medic, _categorie and _procent, so it must run before refreshMedici,
	 * refreshCategories, resetMedicProcentPanel or setMedicProcent.
	 */
	private JPanel procentPanel()
	{
		JPanel result = new JPanel (new GridBagLayout ());
		GridBagConstraints g = new GridBagConstraints ();
		
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.weightx = 1;
		g.weighty = 1;
		g.gridheight = 1;
		g.gridwidth = 1;
		g.insets = new Insets (2, 2, 2, 2);
		
		g.gridx = 0;
		g.gridy = 0;
		result.add( new JLabel("Medic:"), g );
		g.gridx++;
		_medic = new JComboBox();
		result.add( _medic, g );
		g.gridx++;
		result.add( new JLabel("Categorie:"), g );
		g.gridx++;
		_categorie = new JComboBox();
		result.add( _categorie, g );
		g.gridx++;
		result.add( new JLabel("Procent:"), g );
		g.gridx++;
		_procent = new JTextField();
		result.add( _procent, g );
		// The first row uses columns 0 to 5, so the three buttons starting at column 3 sit under
		// the three right-most cells.
		g.gridx = 3;
		g.gridy++;
		JButton saveBtn = new JButton ("Adauga / Salveaza");
		saveBtn.addActionListener( new MediciProcenteSaveAction (this) );
		result.add( saveBtn, g );
		g.gridx++;
		JButton delBtn = new JButton(LangRoAll.sterge);
		delBtn.addActionListener( new MediciProcenteDeleteAction (this) );
		result.add( delBtn, g );
		g.gridx++;		
		JButton qxBtn = new JButton(LangRoAll.renunta);
		qxBtn.addActionListener( new MediciProcenteCancelAction (this) );
		result.add( qxBtn, g );
		
		
		
		result.setBorder( new TitledBorder ("Procente") );
		
		return result;
	}
	
	/**
	 * Both combos need at least one item, since setSelectedIndex(0) on an empty JComboBox throws
	 * IllegalArgumentException.
	 */
	final void resetMedicProcentPanel() {
		// reset the panel
		_medic.setSelectedIndex( 0 );
		_categorie.setSelectedIndex( 0 );
		_procent.setText( "" );
	}
	
	
	
	/**
	 * The list panel and its double-click action both get this panel.
	 */
	private AbstractListPanel medicProcentePanel() {

		AbstractListPanel listPanel = new MediciProcentListPanel(this );
		listPanel.setAction(new MedicProcentDoubleClickListener(this ));
		return listPanel;
	}
	
	/**
	 * Selects the combo entries whose medic and category ids are the entry's.
	 */
	final void setMedicProcent (MedicProcent medicProcent) {
		this.medicProcent = medicProcent;
		// Linear scan by id; if no medic matches, the previous selection stays, and the category
		// scan below does the same.
		for (int i = 0; i < _medic.getItemCount(); i++) {
			if (((Medic) _medic.getItemAt( i )).getId() == medicProcent.getIdMedic()) {
				_medic.setSelectedIndex( i );
				break;
			}
		}
		for (int i = 0; i < _categorie.getItemCount(); i++) {
			if (((Sectie) _categorie.getItemAt( i )).getId() == medicProcent.getIdCategory()) {
				_categorie.setSelectedIndex( i );
				break;
			}
		}
		// The percent is turned into text by concatenating it with an empty string.
		_procent.setText( medicProcent.getProcent() + "");
	}
	
	private void dysplay()
	{
		this.setLayout (new GridBagLayout ());
		GridBagConstraints g = new GridBagConstraints ();
		
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.BOTH;
		g.weightx = 1;
		// The form row gets weighty 0 and the list row gets weighty 1, so all extra height goes to
		// the list.
		g.weighty = 0;
		g.gridheight = 1;
		g.gridwidth = 1;
		g.insets = new Insets (2, 2, 2, 2);
		
		g.gridx = 0;
		g.gridy = 0;
		
		this.add (this.procentPanel (), g);
		g.gridy++;
		g.weighty = 1;
		AbstractListPanel listPanel = this.medicProcentePanel();
		listPanel.doStuff();
		listPanel.setBorder (new TitledBorder("Lista medici procente"));
		this.add (listPanel, g);
		
		// Listeners are registered before the first refresh, so the combos are filled once at the
		// end of setup.
		nomenclaturaLogic.addListener(new MediciProcenteCategoriesListener(this), 1);
		logic.addListener(new MediciProcenteMediciListener(this), 71);
		
		refreshCategories();
		refreshMedici();
	}



	/**
	 * All layout is done in the constructor, so this has nothing to build.
	 */
	public void doStuff() {
		
		
		
	}
}
