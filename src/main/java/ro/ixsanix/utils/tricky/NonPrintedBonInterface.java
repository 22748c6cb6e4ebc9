package ro.ixsanix.utils.tricky;

public interface NonPrintedBonInterface {
	
	boolean processNonPrintedBon(int idBon);
	
}
