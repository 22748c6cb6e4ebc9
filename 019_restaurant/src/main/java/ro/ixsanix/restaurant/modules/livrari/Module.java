/*
 * Registers the Livrari module with the LivrariMainPanel view and pushes its configuration from
 * command-line options into static fields of that panel, which must be set before the panel reads
 * them.
 */
package ro.ixsanix.restaurant.modules.livrari;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "Livrari";
    }

    public Collection getViews() {
        final Vector views = new Vector();
        views.add(new ModuleView("ro.ixsanix.restaurant.gui.livrari.LivrariMainPanel", getModuleName()));
        return views;
    }

    public void init(String[] options) throws ModuleInstantiationException {
        /**
         * avem nevoie de:
         * -livrarilocations    locatiile
         * -livrarisectii categorii produse
         */
        String locationsString = Utils.getCmdlineValue("-livrarilocations", options, "");
        Vector locationsVector = Utils.splitString(locationsString, ',');
        String categoriiString = Utils.getCmdlineValue("-livrarisectii", options, "");
        Vector categoriiVector = Utils.splitString(categoriiString, ',');
        String extension = Utils.getCmdlineValue("-livrariextensie", options, "");
        LivrariMainPanel.locationNames = locationsVector;
        LivrariMainPanel.options = categoriiVector;
        // Touch mode is the inverse of -controller. With no option, the default "true" gives
        // touchMode false, while -controller false, or any text other than "true", turns touch
        // mode on.
        LivrariMainPanel.touchMode = !Boolean.valueOf(Utils.getCmdlineValue("-controller", options, "true"));
        LivrariMainPanel.extension = extension;
        // Boolean.valueOf yields true only for the text "true" in any letter case. Any other
        // value, such as "1" or "yes", leaves readOnly false, and the same holds for
        // refreshOrdersEnabled below.
        LivrariMainPanel.readOnly = Boolean.valueOf(Utils.getCmdlineValue("-marcajonly", options, "false"));
        LivrariMainPanel.refreshOrdersEnabled = Boolean.valueOf(Utils.getCmdlineValue("-livrarirefresh", options, "false"));
    }
}
