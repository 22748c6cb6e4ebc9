/*
 * Starting this thread returns at once, because run does nothing.
 */
package ro.ixsanix.acces.contracte;

public class ContracteTread extends Thread{

@Override
	public void run() {
	}

}
