/*
 * Sets up an optional second cash register: builds it from -secondaryEcrType (default
 * datecs.Generic), registers with RestLogic the section ids named in the comma-separated
 * -secondaryEcrSectii option, then hands the register to RestLogic.
 */
package ro.ixsanix.restaurant.modules.secondarydatecs;

import java.util.Collection;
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
	
	public void init(String[] args) throws ModuleInstantiationException {
		String portECR=Utils.getCmdlineValue("-secondaryEcrType",args,"datecs.Generic");
		boolean fork=false;
		AbstractCashRegister ecr=EcrFactory.buildEcr(portECR,fork,null);
		// Without a register RestLogic keeps its dummy second register and the sections stay on the first.
		if (ecr==null)
			return;
		Vector vector=Utils.splitString(Utils.getCmdlineValue("-secondaryEcrSectii",args,""),',');
		if (vector.size()>0){
			// setForceF is turned on only when at least one section is listed.
			ecr.setForceF(true);
			Iterator iterator=vector.iterator();
			while(iterator.hasNext()){
				String sectieName=(String)iterator.next();
				// Each name is looked up in the nomenclature and its id is registered before the
				// register itself is set below.
				Sectie sectie=NomeclaturaLogic.getInstance().getSectieByName(sectieName);
				RestLogic.getInstance().addSecondaryCashRegisterSectieId(sectie.getId());
			}
		}
		RestLogic.getInstance().setSecondaryCashRegister(ecr);
	}
}
