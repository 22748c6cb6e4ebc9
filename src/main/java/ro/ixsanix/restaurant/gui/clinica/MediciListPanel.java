/*
 * Supplies the read-only table of all medics shown by MedicPanel: seven string columns whose rows
 * come from the owner's logic.getAllMedici(). buildTableModel creates the model and also stores it
 * in owner.model, which is how MedicPanel's buttons reload the table after a change.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.clinicabase.Medic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

class MediciListPanel extends AbstractListPanel {

	/**
	 * MedicPanel whose logic and model fields this panel reads and sets.
	 */
	final MedicPanel owner ;
	MediciListPanel(MedicPanel owner)
	{
		super();
		this.owner = owner;
	}
	    @Override
	    public void doStuff()
	      {
	        display();
	      }

	      /**
	       * setValueAt does nothing and isCellEditable always returns false, so cells cannot be
	       * edited from the table.
	       */
	      public AbstractTM buildTableModel()
	      {
	        owner.model = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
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
	            Medic med = (Medic) data.elementAt(rowIndex);
	            // Column indexes follow the buildColumns order; e.g. column 2 shows getFunctie()
	            // of the Medic at that row, and any index past 6 yields null.
	            switch (columnIndex)
	            {
	              case 0:
	                return med.getNume();
	              case 1:
	                return med.getPrenume();
	              case 2:
	                return med.getFunctie();
	              case 3:
	                return med.getLocMunca();
	              case 4:
	                return med.getTelefon();
	              case 5:
	                return med.getTelefonMobil();
	              case 6:
	                return med.getAdresa();
	              default:
	                return null;
	            }
	          }
	        });
	        return owner.model;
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
	        return owner.logic.getAllMedici();
	      }

	      public String[] buildColumns()
	      {
	        return new String[]{"Nume", "Prenume", "Functie", "Loc munca", "Telefon", "Telefon mobil", "Adresa"};
	      }
	}
