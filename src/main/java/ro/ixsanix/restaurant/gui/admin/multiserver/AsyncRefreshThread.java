/*
 * Fetches one server's data on a background thread and hands the result to a callback on the Swing
 * event thread.
 */
package ro.ixsanix.restaurant.gui.admin.multiserver;

import javax.swing.SwingUtilities;

/**
 * thread care permite update-ul asincron dintr-o linie
 */
class AsyncRefreshThread extends Thread {

    final MultiServerBean bean;
    final MultiServerPanel.MultiServerAsyncRefresh callback;
    final MultiServerLogic logic;

    AsyncRefreshThread(MultiServerLogic logic,
                       MultiServerBean bean, MultiServerPanel.MultiServerAsyncRefresh callback) {
        this.logic = logic;
        this.bean = bean;
        this.callback = callback;
    }

    public void run() {
        final MultiServerBean res = logic.fetchServerData(bean);
        // The fetch runs off the event thread so the UI is not blocked; invokeLater is needed
        // because callbacks such as LineRefreshCallback change the table model, which belongs to
        // the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                callback.refresh(res);
            }
        });
    }

}
