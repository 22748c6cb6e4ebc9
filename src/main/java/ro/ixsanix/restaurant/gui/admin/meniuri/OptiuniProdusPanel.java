/*
 * Shows the options attached to the menu being edited by filling AbstractListPanel's hooks. It
 * supplies five columns, all string-typed, and takes rows from the logic for the current menu, or
 * an empty Vector when there is none. doStuff builds the display and adds
 * ProdusDeleteMouseListener to the table, so it must run before rows are loaded.
 */
package ro.ixsanix.restaurant.gui.admin.meniuri;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

class OptiuniProdusPanel extends AbstractListPanel {
    final Component component;
    final AddMeniuPanel panel;

    OptiuniProdusPanel(AddMeniuPanel panel, Component component) {
        this.panel = panel;
        this.component = component;
    }

    public String[] buildColumns() {
        return new String[]{"Optiune", LangRoAll.pret, LangRoAll.categorie, LangRoAll.produs,
                LangRoAll.cantitate};
    }

    public Vector buildData() {
        Vector vector = new Vector();
        if (this.panel.meniuCurent != null) {
            int menuId = this.panel.meniuCurent.getId();
            vector = this.panel.logic.getOptiuniProdus(menuId, -1);
        }
        return vector;
    }

    public Class[] buildTypes() {
        return Utils.getStringClass(5);
    }

    public JPanel getBottomPanel() {
        return null;
    }

    /**
     * The model is stored in the inherited tm field as well as returned.
     */
    public AbstractTM buildTableModel() {
        this.tm = new AbstractTM(buildColumns(), buildTypes(), new OptiuneProdusTableModel(this));
        return this.tm;
    }

    @Override
    public void doStuff() {
        display();
        // The inherited table is used right after display(), so display must have created it by
        // then.
        this.table.addMouseListener(new ProdusDeleteMouseListener(this));
    }
}
