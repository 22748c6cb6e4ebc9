/*
 * Builds four timekeeping panels (real hours report, normal report, rules, time plan), runs
 * doStuff on each, and places them as tabs in one tab pane that fills this panel. doStuff must run
 * init before display, because _tabbedPane stays null until init creates it.
 */
package ro.ixsanix.pontaj.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class RapoartePontaj extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane _tabbedPane = null;

	private void init() {
		this._tabbedPane = new JTabbedPane();

		// real ore
		PontajRealOreReport oreReport = new PontajRealOreReport();
		oreReport.doStuff();
		this._tabbedPane.add(oreReport, oreReport.getName());

		// normal report
		PontajReport report = new PontajReport();
		report.doStuff();
		this._tabbedPane.add(report, report.getName());

		// reguli pontaj
		PontajRuleList rules = new PontajRuleList();
		rules.doStuff();
		this._tabbedPane.add(rules, "Reguli");

		// plan orar
		PlanOrarList planOrar = new PlanOrarList();
		planOrar.doStuff();
		this._tabbedPane.add(planOrar, "Plan orar");

		// set user log interface
		int max = _tabbedPane.getTabCount();
		for(int i = 0; i < max; i++) {
			ReflectedJPanel panel = (ReflectedJPanel)this._tabbedPane.getComponentAt(i);
			panel.setUserLogInterface(this.userLogInterface);
		}
	}

	public void doStuff() {
		this.init();
		this.display();
	}

	/**
	 * A single cell with weight 1 and fill BOTH lets the tab pane take all available space.
	 */
	private void display() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);
		this.add(this._tabbedPane, c);
	}

	public void cleanup() {
		// nothing
	}
}
