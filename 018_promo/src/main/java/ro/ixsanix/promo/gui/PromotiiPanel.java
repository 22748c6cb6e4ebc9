/*
 * Hosts two tabs, a promotions list and an add or edit promotion form, and switches between them.
 * Double-clicking a promotion loads it into the form and shows that tab, and the form's
 * SwitchToList action brings the list back. The constructor builds nothing. doStuff creates the
 * tabs, lays them out and then calls the list's doStuff, so cleanup and the tab actions depend on
 * doStuff having run first.
 */
package ro.ixsanix.promo.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.promo.Promotion;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class PromotiiPanel extends ReflectedJPanel implements CleanupRequired
{
    private JTabbedPane tabbedPane = null;
    private PromotionsPanel promotionsPanel = null;
    private EditPromotionPanel editPanel = null;

    private NomeclaturaLogic nomenclaturaLogic;

    public PromotiiPanel()
    {
    }

    public void doStuff()
    {
        // nomenclaturaLogic must be set before initTabs, which passes it to EditPromotionPanel.
        // initTabs must come before initLayout, because initLayout adds the tabbed pane that
        // initTabs creates.
        nomenclaturaLogic = NomeclaturaLogic.getInstance();
        initTabs();
        initLayout();
        // Called last, after initTabs has set the list's double-click action.
        promotionsPanel.doStuff();
    }

    private void initTabs()
    {
        tabbedPane = new JTabbedPane();

        promotionsPanel = new PromotionsPanel();
        tabbedPane.add("Promotii", promotionsPanel);

        editPanel = new EditPromotionPanel(null, nomenclaturaLogic);
        tabbedPane.add("Adauga Promotie", editPanel);

        promotionsPanel.setAction(new DoubleClicked()
        {
            public final void doubleClicked(Object object)
            {
                editPanel.setPromotionToEdit((Promotion)object);
                tabbedPane.setSelectedComponent(editPanel);
            }

            public final void doubleClicked(Object object, Object object1, int column)
            {
            }
        });

        editPanel.setAction(new SwitchToList()
        {
            public final void doAction()
            {
                tabbedPane.setSelectedComponent(promotionsPanel);
            }
        });

        ReflectedJPanel currentPanel;
        int count = tabbedPane.getTabCount();
        // Each tab is cast to ReflectedJPanel so it can receive this panel's userLogInterface. A
        // tab of any other type would throw ClassCastException here. Each tab also gets the
        // level-two background colour.
        for (int i = 0; i < count; i++)
        {
            currentPanel = (ReflectedJPanel)tabbedPane.getComponentAt(i);
            currentPanel.setUserLogInterface(userLogInterface);
            tabbedPane.setBackgroundAt(i, Constants.BO_TAB_LEVEL_TWO_COLOR);
        }
    }

    public void cleanup()
    {
        // Both panels are null until doStuff runs, so cleanup must be called after it.
        promotionsPanel.cleanup();
        editPanel.cleanup();
    }

    private void initLayout()
    {
        // Panel layout
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Add tabbed pane
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);

        add(tabbedPane, c);
    }
}
