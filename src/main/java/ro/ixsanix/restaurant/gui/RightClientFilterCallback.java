package ro.ixsanix.restaurant.gui;

import ro.ixsanix.utils.multilang.LangRoAll;

/** The method called when right filter button is pressed
 *
 */
class RightClientFilterCallback implements StringCallback {

    final SeparaProduseDialog dialog;

    /** Create a new callback for buttons on right panel
     * @param sp the dialog containing all other methods used by this callback
     */
    RightClientFilterCallback(final SeparaProduseDialog sp) {
        this.dialog = sp;

    }

    /**
     * Sets the client index filter of the right table from the pressed button's value:
     * -1 for all, 0 for the non-associated sales, otherwise the parsed index.
     */
    @Override
    public void accept(final String filterValue) {

        if (filterValue.equalsIgnoreCase(LangRoAll.toate)) {
            this.dialog.clientIndexRight = -1; //any index
        } else if (filterValue.equalsIgnoreCase("<html><center>Produse<br>Neasociate</center></html>")) {
            this.dialog.clientIndexRight = 0; // the non-associated sales array index
        } else {
            this.dialog.clientIndexRight = Integer.parseInt(filterValue);
        }

        // Keeps the map read by the mouse listener in step with the right filter.
        this.dialog.clientIndexHash.put(this.dialog.rightTable, this.dialog.clientIndexRight);

        this.dialog.refresh();
    }

}
