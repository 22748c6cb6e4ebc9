/*
 * Supplies the items shown at each level of Selector, given the parent selection.
 */
package ro.ixsanix.utils.gui.selector;

import java.util.Vector;

public interface DataProvider {

    public Vector getData(int level, Object selection);

}
