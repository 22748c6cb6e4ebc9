/*
 * Builds a second cash register from the -secondaryEcrType command-line value through EcrFactory,
 * with "datecs.Generic" as the default, and hands it to the shared RestLogic instance as its
 * secondary cash register.
 */
package ro.ixsanix.restaurant.modules.secondarydatecs;

import java.util.Collection;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

    @Override
    public Collection getViews() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "secondarydatecs";
    }

    @Override
    public void init(String[] args) throws ModuleInstantiationException {
        
        // The type string is passed unchanged to EcrFactory.buildEcr.
        String secondaryEcrType = Utils.getCmdlineValue("-secondaryEcrType", args, "datecs.Generic");
        
        /******************* de acolo se face legarea la casa de marcat *******/
        AbstractCashRegister secondary = EcrFactory.buildEcr(secondaryEcrType, false);

        // legaratura    
        RestLogic.getInstance().setSecondaryCashRegister(secondary);
    }

}
