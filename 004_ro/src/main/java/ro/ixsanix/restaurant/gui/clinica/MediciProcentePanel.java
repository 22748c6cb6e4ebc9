/*
 * Keeps a percentage for each pairing of a doctor and a section (shown as category) through a form
 * placed above a read-only table of all percentage entries. Unlike MedicPanel, the whole interface
 * is built in the constructor, and doStuff does nothing. Double-clicking a row loads that entry
 * into the form and into medicProcent, which turns saving into updating; save, delete and cancel
 * clear it again. The doctor combo is filled from ClinicaLogic and the category combo from
 * NomeclaturaLogic. Listeners on each logic refill the combos when that logic reports a change.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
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
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MediciProcentePanel extends ReflectedJPanel
{
	private JTextField _procent;
	/**
	 * _medic holds Medic items and _categorie holds Sectie items; the casts in the handlers and in
	 * setMedicProcent rely on this.
	 */
	private JComboBox _medic, _categorie;	
	private ClinicaLogic logic;
	private NomeclaturaLogic nomenclaturaLogic;
	
	/**
	 * Entry loaded for editing, or null when saving should create a new one.
	 */
	private MedicProcent medicProcent = null;
	
	/**
	 * Set by the list panel's buildTableModel and reloaded by the save and delete handlers.
	 */
	private AbstractTM modelProcent;
	
	

	/**
	 * Construction builds the full interface and registers two listeners, so each new instance
	 * adds two more listeners to the shared logic objects.
	 */
	public MediciProcentePanel()
	{
		logic = ClinicaLogic.getInstance();		
		nomenclaturaLogic = NomeclaturaLogic.getInstance();
		
		dysplay();
	}
	
	
	/**
	 * Rebuilds the doctor combo from logic.getAllMedici, dropping any current selection.
	 */
	private void refreshMedici()
	{
		_medic.removeAllItems();
		
		Iterator iter = logic.getAllMedici().iterator();
		while (iter.hasNext())
		{
			Medic element = (Medic)iter.next();
			_medic.addItem(element);
		}
	}

	/**
	 * Sections from NomeclaturaLogic are offered as categories, and their ids are stored as the
	 * category id of an entry.
	 */
	private void refreshCategories()
	{
		_categorie.removeAllItems();
		
		Iterator iter = nomenclaturaLogic.getAllSectii().iterator();
		while (iter.hasNext())
		{
			Sectie element = (Sectie)iter.next();
			_categorie.addItem(element);
		}		
	}


	/**
	 * The first row holds the doctor, category and percent pairs in columns 0 to 5. The buttons go
	 * in the second row.
	 */
	private JPanel procentPanel()
	{
		/*
		 * Constants:
		 */
		JPanel result = new JPanel(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();		
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2,2,2,2);
		
		/*
		 * First line
		 */
		c.gridx = 0;
		c.gridy = 0;
		result.add(new JLabel("Medic:"), c);
		
		c.gridx ++;
		_medic = new JComboBox();
		result.add(_medic, c);
		
		c.gridx ++;
		result.add(new JLabel("Categorie:"), c);
		
		c.gridx ++;
		_categorie = new JComboBox();
		result.add(_categorie, c);
		
		c.gridx ++;
		result.add(new JLabel("Procent:"), c);
		
		c.gridx ++;
		_procent = new JTextField();
		result.add(_procent, c);
		

		// The buttons start at column 3 of the second row, so they line up under the category
		// combo, the percent label and the percent field.
		c.gridx = 3;
		c.gridy++;
		JButton Adauga = new JButton("Adauga / Salveaza");
		Adauga.addActionListener(new ActionListener()
		{
		
			public void actionPerformed(ActionEvent e)
			{
				// The selected doctor and section are read before the percent is checked; only
				// their ids are stored.
				Medic medic = (Medic) _medic.getSelectedItem();
				int idMedic = medic.getId();
				Sectie cat = (Sectie) _categorie.getSelectedItem();
				int idSectie = cat.getId();
				
				// A value that fails correctDouble resets the form and focuses the percent field
				// without saving. medicProcent is kept, so a corrected save still updates the
				// loaded entry.
				if (!Validators.correctDouble(_procent.getText()))
				{
					/*
					 * Invalid input value:
					 */
					resetMedicProcentPanel();
					_procent.requestFocus();
					return;
				}
				
				double procent = Utils.parseDouble(_procent.getText());
				
				// With no loaded entry a new percentage is added. Otherwise the loaded
				// MedicProcent is changed in place, updated by id, and the edit target is cleared.
				if (medicProcent == null)
				{
					/*
					 * New MedicProcent added.
					 */
				
					logic.addMedicProcent(idMedic, idSectie, procent);							
				}else
				{					
					/*
					 * Updating existing MedicProcent
					 */
					medicProcent.setIdCategory(idSectie);
					medicProcent.setIdMedic(idMedic);
					medicProcent.setProcent(procent);
					
					logic.updateMedicProcentById(medicProcent);
					medicProcent = null;						
				}
				
				// Reloads the table from getAllProcente, then resets the form.
				modelProcent.refresh(logic.getAllProcente());
				resetMedicProcentPanel();				
			}
		});
		result.add(Adauga, c);
		
		c.gridx ++;
		JButton delete = new JButton(LangRoAll.sterge);
		delete.addActionListener(new ActionListener()
		{
		
			public void actionPerformed(ActionEvent e)
			{
				// With no loaded entry, delete only resets the form and reloads the table.
				if (medicProcent != null)
				{
					logic.deleteMedicProcent(medicProcent);
				}
				resetMedicProcentPanel();			
				medicProcent = null;
				modelProcent.refresh(logic.getAllProcente());
			}
		});
		result.add(delete, c);
		
		c.gridx ++;
		JButton cancel = new JButton(LangRoAll.renunta);
		cancel.addActionListener(new ActionListener()
		{
		
			// Cancel drops the edit target and resets the form; the table is left as it is.
			public void actionPerformed(ActionEvent e)
			{
				resetMedicProcentPanel();
				medicProcent = null;
			}
		});
		result.add(cancel, c);
			
		result.setBorder(new TitledBorder("Procente"));
		return result;
	}
	
	/**
	 * Selects the first doctor and category and empties the percent field; both combos must hold
	 * at least one item.
	 */
	private void resetMedicProcentPanel()
	{
		_medic.setSelectedIndex(0);
		_categorie.setSelectedIndex(0);
		_procent.setText("");
	}
	
	
	/**
	 * Builds the three-column entry table. getValueAt turns the percent into text by
	 * concatenation, so 12.5 shows as "12.5", and it returns null for any other column.
	 */
	@SuppressWarnings("serial")
	private AbstractListPanel medicProcentePanel()
	{
		AbstractListPanel result = new AbstractListPanel()
		{
			public void doStuff()
			{
				display();				
			}

			public AbstractTM buildTableModel()
			{
				modelProcent = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
				{
					
					public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
					{
						
					}
					public boolean isCellEditable(int rowIndex, int columnIndex)
					{
						return false;
					}
					
					public Object getValueAt(int rowIndex, int columnIndex, Vector data)
					{						
						MedicProcent p = (MedicProcent) data.elementAt(rowIndex);
							
						switch(columnIndex)
						{
							case 0:
							{								
								return p.getNumeMedic();
							}
							case 1:
							{
								return p.getCategoryName();
							}
							case 2:
							{
								return p.getProcent() + "";
							}							
						}
						
						return null;
					}
				});
				return modelProcent;
			}

			public JPanel getBottomPanel()
			{
				return null;
			}

			public Class[] buildTypes()
			{
				return Utils.getStringClass(7);
			}

			public Vector buildData()
			{
				return logic.getAllProcente();
			}

			public String[] buildColumns()
			{		
				return new String[] {"Medic", LangRoAll.categorie, "Procent"}; 
			}			
		};
		// Both double-click variants load the clicked MedicProcent into the form.
		result.setAction(new DoubleClicked()
			{
				
				public void doubleClicked(Object o)
				{				
					MedicProcent m = (MedicProcent)o;
					setMedicProcent(m);								
				}
				
				public void doubleClicked(Object o, Object entry, int selRow)
				{
					MedicProcent m = (MedicProcent)o;
					setMedicProcent(m);		
				}
			});
		
		return result;
	}
	
	/**
	 * The combos keep their current selection unless one of their items has the entry's id.
	 */
	private void setMedicProcent(MedicProcent m)
	{
		medicProcent = m;
		// The first item whose id matches the entry's id is selected.
		for (int i = 0; i < _medic.getItemCount(); i++)
		{
			if (((Medic)_medic.getItemAt(i)).getId() == m.getIdMedic())
			{
				_medic.setSelectedIndex(i);
				break;
			}
		}
		for (int i = 0; i < _categorie.getItemCount(); i++)
		{
			if (((Sectie)_categorie.getItemAt(i)).getId() == m.getIdCategory())
			{
				_categorie.setSelectedIndex(i);
				break;
			}
		}
		// The double is shown through string concatenation, so a stored 10 appears as "10.0".
		_procent.setText(m.getProcent() + "");		
	}
	
	
	

	private void dysplay()
	{
		// The form row keeps its preferred height with weighty 0; the list row gets weighty 1 and
		// fills the remaining space.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		/*
		 * Constants
		 */
		
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1;
		c.weighty = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2,2,2,2);
		
		
		
		/*
		 * First Line
		 */
		c.gridx = 0;
		c.gridy = 0;		
		add(procentPanel() , c);
		
		c.gridy++;
		c.weighty = 1;
		AbstractListPanel pl = medicProcentePanel();
		pl.doStuff();
		pl.setBorder(new TitledBorder("Lista medici procente"));		
		add(pl, c);				
				
		/*
		 * Listeners:
		 */

		nomenclaturaLogic.addListener(new EventListener(){
			
			// Any change reported by NomeclaturaLogic rebuilds the category combo, which loses its
			// current selection.
			public void dataChanged()
			{							
				refreshCategories();				
			}

			public String getName() 
			{				
				return "MediciProcente_categories";
			}			
		}, 1);
		
		logic.addListener(new EventListener(){
			
			// Any change reported by ClinicaLogic rebuilds the doctor combo, which loses its
			// current selection.
			public void dataChanged() 
			{					
				refreshMedici();				
			}

			public String getName() 
			{				
				return "MediciProcente_medici";				
			}			
		}, 71);
		
		// Initial fill; until these calls run, both combos are empty.
		refreshCategories();
		refreshMedici();
		
	}

	

	/**
	 * Left empty because the constructor has already built the panel.
	 */
	public void doStuff()
	{
	
	}

}
