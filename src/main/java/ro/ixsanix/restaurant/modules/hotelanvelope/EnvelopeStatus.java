/*
 * Lists the statuses a tyre-hotel envelope can have, each with a display label and a fixed integer
 * code from 1 to 7, and converts back from a constant name or a code.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public enum EnvelopeStatus
{
    TEMPORAR("Temporara", 1),
    PLATIT_AVANS("Platit avans", 2), 
    CONTRACT_PRINTED("Contract tiparit", 3), 
    DEPOZITATA("Depozitata", 4), 
    PLATITA_INTEGRAL("Platita integral", 5),
    RESTITUIRE_PRINTED( "Restituire tiparita", 6 ),
    DELETED( "Stearsa", 7 );
    
    private int code;
    private String label;
    /**
     * The parameters come in the order label then code, the reverse of the field order.
     */
    EnvelopeStatus( String label, int code )
	{
		this.code = code;
		this.label = label;
	}
    
    public String getLabel()
    {
        return label;
    }

    public int getCode()
    {
        return code;
    }
    
    /**
     * Matches the constant name such as PLATIT_AVANS, not the label; Enum.valueOf throws
     * IllegalArgumentException when no constant matches.
     */
    public static EnvelopeStatus fromName( String name )
    {
    	return Enum.valueOf(EnvelopeStatus.class, name);
    }
    
    public static EnvelopeStatus[] getAll()
    {
    	return EnvelopeStatus.values().clone();
    }
    
	/**
	 * Returns null for any code outside 1 to 7; a new constant needs its own case here, because
	 * the switch does not read the code field.
	 */
	public static EnvelopeStatus fromCode(int code) 
	{
		switch(code)
		{
			case 1: return EnvelopeStatus.TEMPORAR;
			case 2: return EnvelopeStatus.PLATIT_AVANS;
			case 3: return EnvelopeStatus.CONTRACT_PRINTED;
			case 4: return EnvelopeStatus.DEPOZITATA;
			case 5: return EnvelopeStatus.PLATITA_INTEGRAL;
			case 6: return EnvelopeStatus.RESTITUIRE_PRINTED;
			case 7: return EnvelopeStatus.DELETED;
			default: return null;
		}
	}
};
