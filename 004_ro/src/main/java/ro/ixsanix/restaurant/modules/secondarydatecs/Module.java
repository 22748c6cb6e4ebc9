/*
 * Sets up a secondary cash register from command-line options and tells RestLogic which sections
 * it serves. The register type comes from -secondaryEcrType, and the section names come from the
 * comma-separated -secondaryEcrSectii. Each name is resolved to a section whose id is registered,
 * and the register is then handed to RestLogic and started.
 */
package ro.ixsanix.restaurant.modules.secondarydatecs;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module
{

    public Module() {
    }

    public Collection getViews() {
        return null;
    }

    public String getModuleName() {
        return "secondarydatecs";
    }

    public void init(String[] cmdArgs, Hashtable runtimeObjects) throws ModuleInstantiationException {

        String ecrType = Utils.getCmdlineValue("-secondaryEcrType", cmdArgs, "datecs.Generic");

        AbstractCashRegister secondarydatecs = EcrFactory.buildEcr(ecrType, false, null);
        String sectiiSecondaryS = Utils.getCmdlineValue("-secondaryEcrSectii", cmdArgs, "");

        Vector<String> sectiiSecondary = Utils.splitString(sectiiSecondaryS, ',');

        // setForceF(true) is applied only when at least one section is listed and the factory
        // produced a register.
        if (sectiiSecondary.size() > 0 && secondarydatecs != null) {
            secondarydatecs.setForceF(true);
        }

        for (String sectie : sectiiSecondary) {
            // Each listed name is looked up by getSectieByName, and its id is passed to
            // addSecondaryCashRegisterSectieId, once per listed name with duplicates included.
            Sectie sectie1 = NomeclaturaLogic.getInstance().getSectieByName(sectie);
            RestLogic.getInstance().addSecondaryCashRegisterSectieId(sectie1.getId());

            String mess = "Sectie pentru casa secundara : " + sectie1.getName();
            System.out.println(mess);
            Logger.logDebug(this, mess);
        }

        // The register is handed to RestLogic even when buildEcr returned null; setForceF and start
        // are guarded.
        RestLogic.getInstance().setSecondaryCashRegister(secondarydatecs);
        if (secondarydatecs != null)
            secondarydatecs.start();
    }

}
