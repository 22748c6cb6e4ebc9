/*
 * Builds a secondary cash register from the command line and hands it to RestLogic, optionally
 * binding it to named sections. The register type comes from -secondaryEcrType, defaulting to
 * datecs.Generic, and -secondaryEcrSectii holds comma-separated section names. Each name is looked
 * up, and its id is registered with RestLogic.
 */
package ro.ixsanix.restaurant.modules.secondarydatecs;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	public Collection getViews() {
		return null;
	}

	public String getModuleName() {
		return "secondarydatecs";
	}

	public void init(String[] args, Hashtable context) throws ModuleInstantiationException {
		String secondaryEcrType = Utils.getCmdlineValue("-secondaryEcrType", args, "datecs.Generic");
		AbstractCashRegister secondaryEcrCashRegister = EcrFactory.buildEcr(secondaryEcrType, false, null);
		String secondaryEcrSectiiStr = Utils.getCmdlineValue("-secondaryEcrSectii", args, "");
		Vector sectiiName = Utils.splitString(secondaryEcrSectiiStr, ',');
		// setForceF(true) is called only when at least one section is listed; with an empty option
		// the register is installed without it and no section ids are added.
		if (sectiiName.size() > 0) {
			secondaryEcrCashRegister.setForceF(true);
			for (Iterator iterator = sectiiName.iterator(); iterator.hasNext();) {
				String sectieName = (String) iterator.next();
				Sectie sectie = NomeclaturaLogic.getInstance().getSectieByName(sectieName);
				RestLogic.getInstance().addSecondaryCashRegisterSectieId(sectie.getId());
			}
		}
		RestLogic.getInstance().setSecondaryCashRegister(secondaryEcrCashRegister);
	}
}
