/*
 * Lists the states a sheet can be in, each with a display name and a numeric code from 1 to 7;
 * valueByInt maps a stored code back to its constant.
 */
package ro.ixsanix.restaurant.modules.hotelanvelope;

public enum FisaState {

    TEMPORAR            ("Temporara",       1),
    PLATIT_AVANS        ("Platit avans",    2),
    CONTRACT_PRINTED    ("Contract tiparit",3),
    DEPOZITATA          ("Depozitata",      4),
    PLATITA_INTEGRAL    ("Platita integral",5),
    RESTITUIRE_PRINTED  ("Restituire tiparita", 6),
    DELETED             ("Stearsa",         7);
    
    /**
     * The code is set explicitly, so it does not depend on the order of the constants.
     */
    private int state;
    private String nume;

    FisaState(String nume, int state) {
        this.state = state;
        this.nume = nume;
    }

    public String getNume() {
        return nume;
    }

    public int getState() {
        return state;
    }

    /**
     * Returns null for any code outside 1 to 7, for example 0 or 8, so callers must check the
     * result.
     */
    public static FisaState valueByInt(int id) {
        switch (id) {
            case 1:
                return TEMPORAR;
            case 2:
                return PLATIT_AVANS;
            case 3:
                return CONTRACT_PRINTED;
            case 4:
                return DEPOZITATA;
            case 5:
                return PLATITA_INTEGRAL;
            case 6:
                return RESTITUIRE_PRINTED;
            case 7:
                return DELETED;
            default:
                return null;
        }
    }
}
