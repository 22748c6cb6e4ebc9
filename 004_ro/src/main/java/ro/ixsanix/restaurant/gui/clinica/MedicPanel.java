/*
 * Edits doctor records through a form placed above a read-only table of all doctors. Nothing is
 * built until doStuff runs. Double-clicking a table row copies that doctor into the form and
 * stores it in medic, which turns the save button from adding into updating. Saving, deleting and
 * cancelling clear that field again. After each save or delete the table model is reloaded from
 * ClinicaLogic. A listener registered with the logic refills the function combo whenever the logic
 * reports a data change.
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

import ro.ixsanix.restaurant.clinicabase.ClinicaLogic;
import ro.ixsanix.restaurant.clinicabase.Functie;
import ro.ixsanix.restaurant.clinicabase.Medic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MedicPanel extends ReflectedJPanel
{	
	/**
	 * Form fields are created inside medicPanel, so every method that touches them needs doStuff
	 * to have run first.
	 */
	private JTextField _nume, _prenume, _locMunca, _telefon, _telefonMobil, _adresa;
	private JComboBox _functie;
	
	/**
	 * Set by the list panel's buildTableModel; the save and delete handlers reload it through this
	 * field.
	 */
	private AbstractTM model;
	
	
	private ClinicaLogic logic;
	
	/**
	 * Doctor currently loaded into the form, or null when the form describes a new doctor; the
	 * save and delete handlers branch on it.
	 */
	private Medic medic = null;
	

	/**
	 * Only fetches the shared logic instance; no components exist until doStuff calls dysplay.
	 */
	public MedicPanel()
	{
		logic = ClinicaLogic.getInstance();		
	}

	public void doStuff()
	{		
		dysplay();
	}
	
	/**
	 * Clears the combo and refills it from logic.getFunctii in iteration order, so any previous
	 * selection is lost.
	 */
	private void refreshFunctii()
	{
		_functie.removeAllItems();
		
		Iterator iter = logic.getFunctii().iterator();
		while (iter.hasNext())
		{
			Functie element = (Functie)iter.next();
			_functie.addItem(element);
		}
	}
	
	/**
	 * Builds the doctor table with seven read-only columns; getValueAt maps a column index to a
	 * Medic getter and returns null for any other index.
	 */
	@SuppressWarnings("serial")
	private AbstractListPanel getListaMediciPanel()
	{
		AbstractListPanel result = new AbstractListPanel()
		{
			public void doStuff()
			{
				display();				
			}

			public AbstractTM buildTableModel()
			{
				// Stored in the outer field as well as returned, so the form buttons can refresh
				// the same model later.
				model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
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
						
						// Each row of the data vector is a Medic, as supplied by buildData from
						// logic.getAllMedici.
						Medic p = (Medic) data.elementAt(rowIndex);
							
						switch(columnIndex)
						{
							case 0:
							{
								return p.getNume();
							}
							case 1:
							{
								return p.getPrenume();
							}
							case 2:
							{
								return p.getFunctie();
							}
							case 3:
							{								
								return p.getLocMunca();								
							}
							case 4:
							{
								return p.getTelefon();
							}
							case 5:
							{
								return p.getTelefonMobil();
							}
							case 6:
							{
								return p.getAdresa();
							}							
						}
						
						return null;
					}
				});
				return model;
			}

			public JPanel getBottomPanel()
			{
				return null;
			}

			public Class[] buildTypes()
			{
				// Seven column classes, one for each of the seven names in buildColumns.
				return Utils.getStringClass(7);
			}

			public Vector buildData()
			{
				return logic.getAllMedici();
			}

			public String[] buildColumns()
			{		
				return new String[] {"Nume", "Prenume", "Functie", "Loc munca", "Telefon", "Telefon mobil", "Adresa"}; 
			}			
		};
		// Both double-click variants do the same thing: they load the clicked row's Medic into the
		// form for editing.
		result.setAction(new DoubleClicked()
			{
				
				public void doubleClicked(Object o)
				{				
					Medic m = (Medic)o;
					setMedic(m);								
				}
				
				public void doubleClicked(Object o, Object entry, int selRow)
				{
					Medic m = (Medic)o;
					setMedic(m);		
				}
			});
		
		return result;
	}	
	
	/**
	 * Copies each property into its field and marks m as the doctor being edited; setSelectedItem
	 * leaves the combo unchanged if it holds no item equal to m.getFunctie().
	 */
	private void setMedic(Medic m)
	{
		medic = m;
		_nume.setText(m.getNume());
		_prenume.setText(m.getPrenume());
		_functie.setSelectedItem(m.getFunctie());
		_locMunca.setText(m.getLocMunca());
		_adresa.setText(m.getAdresa());
		_telefon.setText(m.getTelefon());
		_telefonMobil.setText(m.getTelefonMobil());		
	}
	
	
	/**
	 * Lays out three rows of label/field pairs on a six-column grid, then puts the buttons in the
	 * third row.
	 */
	private JPanel medicPanel()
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
		result.add(new JLabel("Nume:"), c);
		
		c.gridx ++;
		_nume = new JTextField();
		result.add(_nume, c);
		
		c.gridx ++;
		result.add(new JLabel("Prenume:"), c);
		
		c.gridx ++;
		_prenume = new JTextField();
		result.add(_prenume, c);
		
		c.gridx ++;
		result.add(new JLabel("Functie:"), c);
		
		c.gridx ++;
		_functie = new JComboBox();
		// Filled as soon as the combo is created so it has items before the first reset; it is
		// filled again at the end of dysplay and on every data change.
		refreshFunctii();
		result.add(_functie, c);
		
		/*
		 * Second Line
		 */
		c.gridx = 0;
		c.gridy ++;
		result.add(new JLabel("Loc munca:"), c);
		
		c.gridx ++;
		_locMunca = new JTextField();
		result.add(_locMunca, c);
		
		c.gridx ++;
		result.add(new JLabel("Adresa:"), c);
		
		c.gridx ++;
		_adresa = new JTextField();
		result.add(_adresa, c);
		
		c.gridx ++;
		result.add(new JLabel("Telefon:"), c);
		
		c.gridx ++;
		_telefon = new JTextField();
		result.add(_telefon, c);
		
		/*
		 * Third Line
		 */
		c.gridx = 0;
		c.gridy ++;
		result.add(new JLabel("Telefon mobil:"), c);
		
		c.gridx ++;
		_telefonMobil = new JTextField();
		result.add(_telefonMobil, c);
		
		
		
		// Jumps to column 3 so the three buttons sit in columns 3 to 5 of the third row, to the
		// right of the mobile phone pair in columns 0 and 1.
		c.gridx = 3;
		JButton Adauga = new JButton("Adauga / Salveaza");
		Adauga.addActionListener(new ActionListener()
		{
		
			public void actionPerformed(ActionEvent e)
			{
				String nume = _nume.getText();
				String prenume = _prenume.getText();
				String locMunca = _locMunca.getText();
				String telefon = _telefon.getText();
				String telMobil = _telefonMobil.getText();
				String adresa = _adresa.getText();
				Functie functie = (Functie) _functie.getSelectedItem();
								
				/*
				 * Validate
				 */
				if (!Validators.correctString(nume))
				{
					// Only the first and last name are validated; on failure focus moves to that
					// field and nothing is saved, while the other fields are stored exactly as
					// typed.
					_nume.requestFocus();
					return;
				}
				
				if (!Validators.correctString(prenume))
				{
					_prenume.requestFocus();
					return;
				}
				
												
				// With no loaded doctor, a new one is added from the function's id. Otherwise the
				// loaded Medic is changed in place and passed to updateMedic.
				if (medic == null)
				{
					/*
					 * Create a new medic
					 */					
					logic.addMedic(nume, prenume, functie.getIdFunctie(), locMunca, telefon, telMobil, adresa);									
				}else
				{
					/*
					 * Update a medic
					 */
					medic.setNume(nume);
					medic.setPrenume(prenume);
					medic.setIdFunctie(functie.getIdFunctie());
					medic.setLocMunca(locMunca);
					medic.setTelefon(telefon);
					medic.setTelefonMobil(telMobil);
					medic.setAdresa(adresa);	
					
					logic.updateMedic(medic);
					
					// Clearing the edit target makes the next save create a new doctor unless
					// another row is double-clicked first.
					medic = null;					
				}
				// Reloads the table so new or changed rows show, then blanks the form.
				model.refresh(logic.getAllMedici());
				resetMedicPanel();
			}
		});
		result.add(Adauga, c);
		
		c.gridx ++;
		JButton delete = new JButton(LangRoAll.sterge);
		delete.addActionListener(new ActionListener()
		{
		
			public void actionPerformed(ActionEvent e)
			{
				// With no loaded doctor, delete only clears the form and reloads the table.
				if (medic != null)
				{
					logic.deleteMedic(medic);
				}
				resetMedicPanel();			
				medic = null;
				model.refresh(logic.getAllMedici());
			}
		});
		result.add(delete, c);
		
		c.gridx ++;
		JButton cancel = new JButton(LangRoAll.renunta);
		cancel.addActionListener(new ActionListener()
		{
		
			public void actionPerformed(ActionEvent e)
			{
				// Cancel drops the edit target and blanks the form without touching the table.
				resetMedicPanel();
				medic = null;
			}
		});
		result.add(cancel, c);
			
		result.setBorder(new TitledBorder("Medic"));
		return result;
	}
	
	/**
	 * The form row has weighty 0 and keeps its preferred height; the list row below it has weighty
	 * 1 and takes all extra vertical space.
	 */
	private void dysplay()
	{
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
		
		JPanel medic = medicPanel();
		add(medic , c);
		
		c.gridy++;
		c.weighty = 1;
		AbstractListPanel pl = getListaMediciPanel();
		pl.doStuff();
		pl.setBorder(new TitledBorder("Lista medici"));
		add(pl, c);
		
				
		// Keeps the function combo in step with the function list held by the logic; each call to
		// dysplay registers one more listener.
		logic.addListener(new EventListener(){
			
			public void dataChanged() 
			{					
				refreshFunctii();
			}

			public String getName() 
			{				
				return "Medici_functie";
			}
			
		}, 74);
		
		refreshFunctii();
	}
	
	/**
	 * Blanks every text field and selects the first function; setSelectedIndex(0) needs the combo
	 * to hold at least one function.
	 */
	private void resetMedicPanel()
	{
		_functie.setSelectedIndex(0);
		_nume.setText("");
		_prenume.setText("");
		_locMunca.setText("");
		_telefon.setText("");
		_telefonMobil.setText("");
		_adresa.setText("");
	}
	
}
