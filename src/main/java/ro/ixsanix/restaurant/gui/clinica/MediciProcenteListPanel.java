/*
 * Supplies the read-only table of medic percentages shown by MediciProcentePanel, with rows from
 * the owner's logic.getAllProcente(). The model it builds is also stored in owner.modelProcent,
 * which the owner's buttons refresh after each change.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.clinicabase.MedicProcent;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

class MediciProcenteListPanel extends AbstractListPanel {

	/**
	 * Panel whose logic and modelProcent fields this list reads and sets.
	 */
	final MediciProcentePanel owner ;	
	MediciProcenteListPanel(MediciProcentePanel owner)
{
	super();
	this.owner = owner;
}
    @Override
    public void doStuff()
      {
        display();
      }

      public AbstractTM buildTableModel()
      {
        owner.modelProcent = new AbstractTM(buildColumns(), buildTypes(), new TmInterface()
        {
          public void setValueAt(Object aValue, int rowIndex, int columnIndex, Vector data)
          {

          }

          // Always false, and setValueAt ignores its input, so the table cannot change
          // percentages.
          public boolean isCellEditable(int rowIndex, int columnIndex)
          {
            return false;
          }

          public Object getValueAt(int rowIndex, int columnIndex, Vector data)
          {
            MedicProcent mp = (MedicProcent) data.elementAt(rowIndex);
            // Columns are medic name, category name and percentage, matching buildColumns; other
            // indexes give null.
            switch (columnIndex)
            {
              case 0:
                return mp.getNumeMedic();
              case 1:
                return mp.getCategoryName();
              case 2:
                // The float is turned into text by concatenation, e.g. 12.5f shows as "12.5".
                return mp.getProcent() + "";
              default:
                return null;
            }
          }
        });

        return owner.modelProcent;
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
        return owner.logic.getAllProcente();
      }

      public String[] buildColumns()
      {
        return new String[]{"Medic", LangRoAll.categorie, "Procent"};
      }
}
