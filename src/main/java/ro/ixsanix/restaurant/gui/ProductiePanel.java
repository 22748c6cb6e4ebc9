/*
 * Production panel with two tabs, an AddProductiePanel and a RaportProductiePanel, each
 * initialised with doStuff before it is added. doStuff runs init, then display, which places the
 * tabbed pane so it fills this panel. The report gets an EditProductieAction and the add panel a
 * SwitchToProductieListAction, both built with this panel. cleanup only forwards to the add panel.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;

public class ProductiePanel extends ReflectedJPanel implements CleanupRequired {
    JTabbedPane _tabbedPane = null;
    AddProductiePanel addProductie;
    private RaportProductiePanel raportProductie;

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.CleanupRequired#cleanup()
     */
    public void cleanup() {
        // addProductie is set only in init, so calling cleanup before doStuff throws a
        // NullPointerException.
        addProductie.cleanup();
    }

    private void init() {
        _tabbedPane = new JTabbedPane();

        addProductie = new AddProductiePanel();
        addProductie.doStuff();
        // JTabbedPane.add(Component, Object) uses a String constraint as the tab title; the report
        // tab takes its title from the component's name instead.
        _tabbedPane.add(addProductie, "Adauga productie");

        raportProductie = new RaportProductiePanel();
        raportProductie.doStuff();
        _tabbedPane.add(raportProductie, raportProductie.getName());
        raportProductie.setAction(new EditProductieAction(this));
        addProductie.setAction(new SwitchToProductieListAction(this));

        for (int i = 0, count = _tabbedPane.getTabCount(); i < count; i++) {
            ReflectedJPanel panel = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
            panel.setUserLogInterface(userLogInterface);
            _tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    private void display() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        this.add(_tabbedPane, gbc);
    }

    /* (non-Javadoc)
     * @see ro.ixsanix.utils.ReflectedJPanel#doStuff()
     */
    public void doStuff() {
        init();
        this.display();
    }
}
