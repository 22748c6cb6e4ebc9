/*
 * Imports client promotions from a given file.
 */
package ro.ixsanix.promo;

import java.io.File;

public interface importPromotiiClientiInterface {
    public void importPromotiiClienti(File importPromotiiFile);
}
