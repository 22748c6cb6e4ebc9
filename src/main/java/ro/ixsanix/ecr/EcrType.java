/*
 * Describes each supported cash register model: the driver class that handles it, its department
 * count, whether it can run X and Z reports, the serial library and baud rate to use on Windows,
 * which payment type means card, and two receipt rules. A static table maps each model to its own
 * lookup from payment code character to payment type. The table is filled once, when the enum
 * class is initialized, and getPayments reads from it.
 */
package ro.ixsanix.ecr;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public enum EcrType {

	/**
	 * The first three models use the RxTx library with forced DTR at 9600 baud and have nine
	 * departments. They cannot run X or Z reports, allow a total when paid in full and reject
	 * negative prices.
	 */
	Datecs_MP55("datecs.NewMP55", 9, false, false, SerialLibraryType.RxTx_ForceDTR, 9600, EcrPaymentType.MP55_CARD, true, false), 
	Datecs_MP500T("datecs.NewMP55", 9, false, false, SerialLibraryType.RxTx_ForceDTR, 9600, EcrPaymentType.MP55_CARD, true, false), 
	Datecs_MP5000("datecs.NewMP55", 9, false, false, SerialLibraryType.RxTx_ForceDTR, 9600, EcrPaymentType.MP55_CARD, true, false), 
	/**
	 * These three use the pure Java serial library at 9600 baud with the MP55B card type; DP50_D
	 * and MP55_B have four departments, MP55_L_LD nine.
	 */
	Datecs_DP50_D("datecs.NewMP55", 4, true, true, SerialLibraryType.PureJava, 9600, EcrPaymentType.MP55B_CARD, true, false), 
	Datecs_MP55_L_LD("datecs.NewMP55", 9, true, true, SerialLibraryType.PureJava, 9600, EcrPaymentType.MP55B_CARD, true, false), 
	Datecs_MP55_B("datecs.NewMP55", 4, true, true, SerialLibraryType.PureJava, 9600, EcrPaymentType.MP55B_CARD, true, false), 
	/**
	 * Models on the datecsgen3 generic driver run at 38400 baud, accept negative prices and do not
	 * permit a total when paid in full.
	 */
	Datecs_DP25("datecsgen3.Generic", 9, true, true, SerialLibraryType.PureJava, 38400, EcrPaymentType.DP25_CARD_NATIVE, false, true), 
	Datecs_DP45("datecsgen3.Generic", 9, true, true, SerialLibraryType.PureJava, 38400, EcrPaymentType.DP25_CARD_NATIVE, false, true),	
	Datecs_DP05("datecsgen3.Generic", 9, true, true, SerialLibraryType.PureJava, 38400, EcrPaymentType.DP25_CARD_NATIVE, false, true),	
	Datecs_MP55KL("datecsgen3.Generic", 9, true, true, SerialLibraryType.PureJava, 38400, EcrPaymentType.DP25_CARD_NATIVE, false, true);
	

	/*start hardcoded mappings*/
	private static Map<EcrType, Map<Character, EcrPaymentType>> paymentTypes = Collections.synchronizedMap(new LinkedHashMap<EcrType, Map<Character, EcrPaymentType>>());
	static {
		// Each table is keyed by the character from getCode, so two payment types with the same
		// code would leave only the one put last.
		Hashtable<Character, EcrPaymentType> gen1Types = new Hashtable<Character, EcrPaymentType>();
		gen1Types.put(EcrPaymentType.MP55_CASH.getCode(),	EcrPaymentType.MP55_CASH);
		gen1Types.put(EcrPaymentType.MP55_CARD.getCode(), 	EcrPaymentType.MP55_CARD);
		gen1Types.put(EcrPaymentType.MP55_TICKET.getCode(), EcrPaymentType.MP55_TICKET);
		gen1Types.put(EcrPaymentType.MP55_CEC.getCode(), 	EcrPaymentType.MP55_CEC);
		
		// All models of one group receive the same table instance, so a change made through
		// getPayments on one model shows up for the others in that group.
		paymentTypes.put(Datecs_MP55, 	 gen1Types);
		paymentTypes.put(Datecs_MP500T,  gen1Types);
		paymentTypes.put(Datecs_MP5000,  gen1Types);
		
		Hashtable<Character, EcrPaymentType> gen2Types = new Hashtable<Character, EcrPaymentType>();
		gen2Types.put(EcrPaymentType.MP55B_CASH.getCode(), 	EcrPaymentType.MP55B_CASH);
		gen2Types.put(EcrPaymentType.MP55B_CARD.getCode(), 	EcrPaymentType.MP55B_CARD);
		gen2Types.put(EcrPaymentType.MP55B_TICKET.getCode(), EcrPaymentType.MP55B_TICKET);
		
		paymentTypes.put(Datecs_DP50_D,  gen2Types);
		paymentTypes.put(Datecs_MP55_L_LD,  gen2Types);
		paymentTypes.put(Datecs_MP55_B,  gen2Types);
		
		Hashtable<Character, EcrPaymentType> gen3Types = new Hashtable<Character, EcrPaymentType>();
		gen3Types.put(EcrPaymentType.DP25_CASH.getCode(), 	EcrPaymentType.DP25_CASH);
		gen3Types.put(EcrPaymentType.DP25_CARD.getCode(), 	EcrPaymentType.DP25_CARD);
		gen3Types.put(EcrPaymentType.DP25_CEC.getCode(), 	EcrPaymentType.DP25_CEC);
		gen3Types.put(EcrPaymentType.DP25_CREDIT.getCode(), EcrPaymentType.DP25_CREDIT);
		gen3Types.put(EcrPaymentType.DP25_TICHET.getCode(), EcrPaymentType.DP25_TICHET);
		gen3Types.put(EcrPaymentType.DP25_CUPON.getCode(),  EcrPaymentType.DP25_CUPON);
		
		paymentTypes.put(Datecs_DP25,  gen3Types);
		paymentTypes.put(Datecs_DP45,  gen3Types);
		paymentTypes.put(Datecs_DP05,  gen3Types);
		paymentTypes.put(Datecs_MP55KL,  gen3Types);
		
		
	}
	/*end hardcoded mappings*/
	
		
	private String driverClass;
	private int maxDepartments;
	private int preferredSpeed;
	private boolean supportsX;
	private boolean supportsZ;
	private boolean permitTotalIfPaidInFull;
	private boolean allowNegativePrice;
	private SerialLibraryType preferedSerialLibraryTypeWindows;
	private EcrPaymentType tipPlataCardEnum;
	
	/**
	 * Arguments come in a different order than the fields are declared: serial library, then
	 * speed, then card type, then the two receipt rules.
	 */
	EcrType(String driverClass, int maxDepartments, boolean supportsX, boolean supportsZ, SerialLibraryType preferedSerialLibraryType, int preferredSpeed, EcrPaymentType tipPlataCardEnum, boolean permitTotalIfPaidInFull, boolean allowNegativePrice) {
		this.driverClass = driverClass;
		this.maxDepartments = maxDepartments;
		this.supportsX = supportsX;
		this.supportsZ = supportsZ;
		this.preferedSerialLibraryTypeWindows = preferedSerialLibraryType;
		this.preferredSpeed = preferredSpeed;
		this.tipPlataCardEnum = tipPlataCardEnum;
		this.permitTotalIfPaidInFull = permitTotalIfPaidInFull;
		this.allowNegativePrice = allowNegativePrice;
	}

	
	public String getDriverClass()	{		return driverClass;	}

	public int getMaxDepartments() {	return maxDepartments;	}
	
	public boolean isSupportsX() 	{	return supportsX;	}

	public boolean isSupportsZ() {	return supportsZ;	}

	public SerialLibraryType getPreferedSerialLibraryTypeWindows() {		return preferedSerialLibraryTypeWindows;	}

	public int getPreferredSpeed() {	return preferredSpeed;	}
	
	public EcrPaymentType getTipPlataCardEnum() {	return tipPlataCardEnum;	}
	
	/**
	 * Returns the shared table itself rather than a copy; every constant is given an entry above,
	 * so the result is never null.
	 */
	public Map<Character, EcrPaymentType> getPayments() {	return paymentTypes.get(this);	}
	
	public boolean isPermitTotalIfPaidInFull() {return permitTotalIfPaidInFull;}

	public boolean isAllowNegativePrice() {	return allowNegativePrice;	}

}
