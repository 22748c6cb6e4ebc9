/*
 * Finds a device port by trying each candidate parameter set from Utils.getEcrPortParams in order,
 * returning the first instance Utils.detect yields, or null if none does.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.util.Vector;

import ro.ixsanix.utils.Logger;

public class EcrPortManager {
	
	// lock for ecr port management
	private static final Object lock = new Object();
	
	public static EcrPortInstanse detect(int id,Vector<String> filters,boolean rts,PortSettingsPureJava.SerialLibrary type) {
		// The lock is static, so detections from every caller of this method run one at a time.
		synchronized (lock) {
			Vector<EcrPortParams> pps = Utils.getEcrPortParams(id,filters,rts,type);
			System.out.println("port params : " + pps + " id : " + id + " filters : " + filters);
			for(int i=0;i<pps.size();i++) {
				EcrPortParams p = pps.get(i);
				Logger.logVerbose(EcrPortManager.class.getName(), "trying to detect on: " + p);
				EcrPortInstanse ecr = Utils.detect(p,id);
				if (ecr != null) {
					return ecr;
				}
			}
		}
		return null;
	}
}
