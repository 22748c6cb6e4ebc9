/*
 * Lists the entries returned by the panel logic's getAllProcente in a table whose columns are
 * headed "Medic", the category label and "Procent". The table model it builds is stored in
 * MediciProcentePanel.modelProcent, so other code can refresh the same instance.
 */
package ro.ixsanix.restaurant.gui.clinica;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

class MediciProcentListPanel extends AbstractListPanel {

    final MediciProcentePanel mediciProcentePanel;

    MediciProcentListPanel (MediciProcentePanel panel) {
        mediciProcentePanel = panel;
    }

    @Override
    public void doStuff() {
        display();
    }

    @Override
    public AbstractTM buildTableModel() {
        // Each call creates a new model and replaces modelProcent with it, so the shared field
        // always points at the model the table is showing.
        mediciProcentePanel.modelProcent=new AbstractTM(buildColumns(),buildTypes(),
                    new MedicProcentTableModel(this));
        return mediciProcentePanel.modelProcent;
    }

    @Override
    public JPanel getBottomPanel() {
        return null;
    }

    @Override
    public Class[] buildTypes() {
        return Utils.getStringClass(7);
    }

    @Override
    public Vector buildData() {
        // The data is fetched from logic again each time the table is built.
        return mediciProcentePanel.logic.getAllProcente();
    }

    @Override
    public String[] buildColumns() {
        return new String[]{"Medic",LangRoAll.categorie,"Procent"};
    }
}
