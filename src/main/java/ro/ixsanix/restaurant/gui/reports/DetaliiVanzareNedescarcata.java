/*
 * A list panel for the idProduct and idSectie pair given at construction. Rows come from
 * RestLogic.getDetaliiForVanzareNedescarcata and are rendered through
 * NedescarcataDetailsTableModel, and doStuff displays them.
 */
package ro.ixsanix.restaurant.gui.reports;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

public class DetaliiVanzareNedescarcata extends AbstractListPanel {

    private int idProduct;

    private int idSectie;

    public DetaliiVanzareNedescarcata(int idProduct, int idSectie) {
        this.idProduct = idProduct;
        this.idSectie = idSectie;
    }

    public String[] buildColumns() {
        // The third header is a literal, while the first two come from LangRoAll.
        return new String[]{
            LangRoAll.nota, LangRoAll.data, "Necesar"
        };
    }

    public Vector buildData() {
        return RestLogic.getInstance().getDetaliiForVanzareNedescarcata(idProduct, idSectie);
    }

    public Class[] buildTypes() {
        // Calls buildColumns again, so there is one String type per header, three in all.
        return Utils.getStringClass(buildColumns().length);
    }

    public JPanel getBottomPanel() {
        return null;
    }

    public AbstractTM buildTableModel() {
        // Stores the model in the inherited tm field as well as returning it.
        tm = new AbstractTM(buildColumns(), buildTypes(), new NedescarcataDetailsTableModel(this));

        return tm;
    }

    public void doStuff() {
        display();
    }
}
