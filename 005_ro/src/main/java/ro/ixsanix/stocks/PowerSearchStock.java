package ro.ixsanix.stocks;

import ro.ixsanix.utils.gui.xcombo.XComboBoxIndex;

/**
 * This is the specialized stock class used when we have a category that has to
 * be added to the stock names.
 * 
 * 
 */
public class PowerSearchStock extends Stock implements XComboBoxIndex {
    // the full name
    private String fullName;
    // the full name lower case
    private String fullNameLowerCase;

    /**
     * Copies only the listed fields from the stock. Any other Stock fields keep their default
     * values.
     */
    public PowerSearchStock(String categName, Stock stock) {
        this.setCriticalLevel(stock.getCriticalLevel());
        this.setId(stock.getId());
        this.setIdUnit(stock.getIdUnit());
        this.setLabel(stock.getLabel());
        this.setWarningLevel(stock.getWarningLevel());
        this.setUniqueCode(stock.getUniqueCode());
        
        // compute the full label
        fullName = (categName != null ? categName + " " : "") + label;
        // Cached in lower case so searches need not convert the name on every lookup.
        fullNameLowerCase = fullName.toLowerCase();
    }

    @Override
    public String toString() {
        return fullName;
    }

    /**
     * @return the fullNameLowerCase
     */
    @Override
    public String getFullNameLowerCase() {
        return fullNameLowerCase;
    }
}
