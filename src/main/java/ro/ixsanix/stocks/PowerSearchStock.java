/*
 * Builds a search copy of a Stock whose display text is its barcodes followed by its label. The
 * constructor fixes this text once, toString returns it, and getFullNameLowerCase returns its
 * lower-cased form for case-insensitive matching. Equality needs the same class, the same id and
 * the same lower-cased text.
 */
package ro.ixsanix.stocks;

import java.util.Vector;

import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

public class PowerSearchStock extends Stock implements XComboBoxIndex{

    private String fullName;
    private String fullNameLowerCase;

    public PowerSearchStock(Stock toClone, Vector<String> coduriBare) {
        super();
        setCriticalLevel( toClone.getCriticalLevel() );
        setId( toClone.getId() );
        setIdUnit( toClone.getIdUnit() );
        // setLabel also lower-cases the label, so a source stock with a null label makes this
        // constructor throw NullPointerException.
        setLabel( toClone.getLabel() );
        setWarningLevel( toClone.getWarningLevel() );
        setUniqueCode( toClone.getUniqueCode() );
        setIdTipArticol( toClone.getIdTipArticol() );
        setStatus( toClone.getStatus() );

        // Each barcode is followed by one space, so barcodes "A1" and "B2" with label "Milk" give
        // "A1 B2 Milk"; a null or empty vector leaves just the label.
        String codBare = "";
        if ( coduriBare != null ){
            for ( String s : coduriBare ){
                codBare += s + " ";
            }
        }
        fullName = codBare + label;
        fullNameLowerCase = fullName.toLowerCase();
    }


    public String toString() {
        return fullName;
    }

    public String getFullNameLowerCase() {
        return fullNameLowerCase;
    }

    @Override
    public boolean equals(Object o) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;
        if ( !super.equals(o) ) return false;

        PowerSearchStock that = (PowerSearchStock) o;

        if ( fullNameLowerCase != null ? !fullNameLowerCase.equals(that.fullNameLowerCase) : that.fullNameLowerCase != null )
            return false;

        return true;
    }

    /**
     * Hashes the lower-cased name alone, so objects that pass equals get the same hash.
     */
    @Override
    public int hashCode() {
        return fullNameLowerCase != null ? fullNameLowerCase.hashCode() : 0;
    }
}
