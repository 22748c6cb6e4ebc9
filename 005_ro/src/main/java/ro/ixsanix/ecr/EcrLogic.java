package ro.ixsanix.ecr;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.web.WebServerInterface;

public class EcrLogic {

    /**
     * Set only by the overload that takes arguments. Each call there replaces the instance and
     * builds and starts a new register.
     */
    private static EcrLogic instance = null;

    public static int skipBons=0;

    private AbstractCashRegister ecr;
    private boolean connected;

    private EcrLogic(String ecrType, boolean dualDisplay, WebServerInterface webServer) {

		ecr = EcrFactory.buildEcr(ecrType, dualDisplay, webServer);
		// EcrFactory can return null, in which case getEcr returns null and nothing is started.
		if (ecr!=null) ecr.start();

    }// end constructor

    public static final String ECR_NOT_CONNECTED = "CASA DE MARCAT DECONECTATA"; 
    
    public static synchronized EcrLogic getInstance(String[] args, boolean dualDisplay, WebServerInterface webServer) {
    	String ecrTypeParam = "-ecrType";
		String ecrType = Utils.getCmdlineValue(ecrTypeParam, args, null);
        instance = new EcrLogic(ecrType, dualDisplay, webServer);
        return instance;
    }
    
    /**
     * Returns null until the other overload has been called.
     */
    public static synchronized EcrLogic getInstance() {
        return instance;
    }

    public AbstractCashRegister getEcr() {
    	return ecr;    	
    }// end getEcr

	/**
	 * Plain field write with no synchronization.
	 */
	public void ecrConnected(boolean flag) {
		connected = flag;
	}
	
	public boolean isEcrConnected() {
		return connected;
	}
}// end EcrLogic
