/*
 * Callback for receipt validation results: processErrors receives errors grouped by index and as a
 * flat list, together with the receipt's identifier, ordinal and serial number.
 */
package ro.ixsanix.ecr;

import java.util.Map;
import java.util.Vector;

import ro.ixsanix.ecr.datecs.nativeImpl.BonValidator;

public interface BonValidatorResponseInterface {

	public void processErrors(Map<Integer, Vector<Map<BonValidator.ERROR_FUNCTION,BonValidator.ERROR_TYPE>>> errorsByIndex,
			String identifier,
			String ordinal,
			String serialNumber,
			Vector<Map<BonValidator.ERROR_FUNCTION,BonValidator.ERROR_TYPE>> errorsList);
	
	
}
