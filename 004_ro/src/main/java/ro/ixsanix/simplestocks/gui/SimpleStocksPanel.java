/*
 * Builds a two-tab stock screen: a SimpleStocksReport tab and a StockInput tab titled "Definire
 * stoc", wired so each can hand control to the other. The input panel's SwitchToList action
 * refreshes the report and shows it, and a double-click in the report loads that row into the
 * input panel and switches to it. doStuff must run before cleanup, because cleanup calls into
 * panels that only init creates.
 */
package ro.ixsanix.simplestocks.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.stocks.gui.StockInput;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class SimpleStocksPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane _tabbedPane = null;
    private StockInput _stockInputPanel = null;

    private SimpleStocksReport _fisaStoc;

    /**
     * init must come before display, because display adds _tabbedPane, which stays null until init
     * creates it.
     */
    public void doStuff(){
        init();
        display();
    }

    private void init() {
        _tabbedPane = new JTabbedPane();

        // The report runs its own doStuff before it is added, and its getName() becomes the tab
        // title.
        _fisaStoc = new SimpleStocksReport();
        _fisaStoc.doStuff();
        _tabbedPane.add( _fisaStoc.getName(), _fisaStoc );

        _stockInputPanel = new StockInput();
        _tabbedPane.add( "Definire stoc", _stockInputPanel );
        
        //add actions
        _stockInputPanel.setAction( new SwitchToList() {
            public void doAction() {
                // Re-runs the report before selecting its tab, so the tab shows a fresh run
                // instead of the last one.
                _fisaStoc.raport();
                _tabbedPane.setSelectedComponent( _fisaStoc );
            }
        } );

        _fisaStoc.setAction( new DoubleClicked() {
            public void doubleClicked(Object object) {}
            public void doubleClicked(Object object, Object entry, int selRow) {
                _stockInputPanel.setObjectToEdit(object, entry, selRow);
                _tabbedPane.setSelectedComponent( _stockInputPanel );
            }
        } );

        GuiUtilsRest.addPiratGuiMouseListenerForReports(_tabbedPane);

        // Each tab component is cast to ReflectedJPanel, so any tab added above that is not one
        // throws ClassCastException. Each tab also gets this panel's userLogInterface and the
        // BO_TAB_LEVEL_TWO_COLOR background.
        int max = _tabbedPane.getTabCount();
        for ( int i=0; i<max; i++ ) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface( userLogInterface );
            _tabbedPane.setBackgroundAt( i, Constants.BO_TAB_LEVEL_TWO_COLOR );
        }
    }

    @Override
    public void cleanup(){
        _stockInputPanel.cleanup();
        _fisaStoc.cleanup();
    }

    /**
     * A single GridBag cell with weights of 1 and fill BOTH makes the tabbed pane take all of this
     * panel's space.
     */
    private void display(){
        setLayout( new GridBagLayout() );
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0,0,0,0);

        add(_tabbedPane, c);

    }

}
