/*
 * Hooks to log, notify or ask the user, report connection state and announce a new bon.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

public interface LogerInterface {
	public void addLog(String log);
	
	public void addLogAndNotifyUser(String log);
	
	public boolean addLogAndASKUser(String message);
	
	public void connected(boolean connected);
	
	public void newBonStarted(int bonTotal,int bonLipsa);
}
