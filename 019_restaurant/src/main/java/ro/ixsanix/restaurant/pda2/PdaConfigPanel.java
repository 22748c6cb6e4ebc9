package ro.ixsanix.restaurant.pda2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class PdaConfigPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane tabbedPane = null;
    private MesePdaPanel mesePanel;

    public void doStuff() {
        createTabs();
        layoutPanel();
    }

    public void cleanup() {
        mesePanel.cleanup();
    }

    private void createTabs() {
        tabbedPane = new JTabbedPane();

        mesePanel = new MesePdaPanel();
        mesePanel.doStuff();
        tabbedPane.add("Pda-Mese", mesePanel);

    }

    private void layoutPanel() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0f;
        c.weighty = 1.0f;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(0, 0, 0, 0);

        this.add(tabbedPane, c);
    }
}
