/*
 * Binds a table row index to an async refresh, so the fetched bean replaces exactly that row in
 * MultiServerPanel.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

class LineRefreshCallback implements MultiServerPanel.MultiServerAsyncRefresh {

    final MultiServerPanel panel;
    final int line;

    LineRefreshCallback(MultiServerPanel value, int value2) {
        panel = value;
        line = value2;
    }

    public void refresh(MultiServerBean bean) {
        panel.updateOneLine(line, bean);
    }

}
