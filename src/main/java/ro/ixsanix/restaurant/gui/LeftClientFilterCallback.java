package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.multilang.LangRoAll;

/** The method called when left filter button is pressed
 *
 */
class LeftClientFilterCallback implements StringCallback {

    final SeparaProduseDialog dialog;

    /** Create a new callback for buttons on left panel
     * @param sp the dialog containing all other methods used by this callback
     */
    LeftClientFilterCallback(final SeparaProduseDialog sp) {
        this.dialog = sp;

    }

    /**
     * Sets the client index filter of the left table from the pressed button's value:
     * -1 for all, 0 for the non-associated sales, otherwise the parsed index.
     */
    @Override
    public void accept(final String filterValue) {

        if (filterValue.equalsIgnoreCase(LangRoAll.toate)) {
            this.dialog.clientIndexLeft = -1; //any index
        } else if (filterValue.equalsIgnoreCase("<html><center>Produse<br>Neasociate</center></html>")) {
            this.dialog.clientIndexLeft = 0; // the non-associated sales array index
        } else {
            this.dialog.clientIndexLeft = Integer.parseInt(filterValue);
        }

        // The hash entry is what the mouse listener reads, so it must be updated along with the
        // field.
        this.dialog.clientIndexHash.put(this.dialog.leftTable, this.dialog.clientIndexLeft);

        this.dialog.refresh();
    }

}
