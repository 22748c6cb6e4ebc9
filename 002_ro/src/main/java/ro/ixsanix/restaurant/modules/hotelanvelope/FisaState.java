/*
 * Lists the record states in order, each pairing a display name with an int code from 1 to 7, and
 * maps codes back to constants.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public enum FisaState
{
    TEMPORAR("Temporara", 1),
    PLATIT_AVANS("Platit avans", 2),
    CONTRACT_PRINTED("Contract tiparit", 3),
    DEPOZITATA("Depozitata", 4),
    PLATITA_INTEGRAL("Platita integral", 5),
    RESTITUIRE_PRINTED("Restituire tiparita", 6),
    DELETED("Stearsa", 7) ;

    private int state ;
    private String nume ;

    FisaState(String nume, int state)
    {
        this.state = state ;
        this.nume = nume ;
    }

    public String getNume()
    {
        return nume;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Maps a stored code back to its constant, e.g. 4 gives DEPOZITATA; any code outside 1 to 7
     * returns null, so callers must check before calling getNume or getState.
     */
    public static FisaState valueByInt(int state)
    {
        switch (state)
        {
            case 1:
                return TEMPORAR ;

            case 2:
                return PLATIT_AVANS ;

            case 3:
                return CONTRACT_PRINTED ;

            case 4:
                return DEPOZITATA ;

            case 5:
                return PLATITA_INTEGRAL ;

            case 6:
                return RESTITUIRE_PRINTED ;

            case 7:
                return DELETED ;
        }

        return null ;
    }
}
