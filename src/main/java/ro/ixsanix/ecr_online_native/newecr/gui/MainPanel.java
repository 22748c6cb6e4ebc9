/*
 * Builds one shared Swing panel holding a tabbed pane with "ECR" and "Settings" tabs, created
 * lazily on the first getInstance call.
 */
package ro.ixsanix.ecr_online_native.newecr.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class MainPanel extends JPanel {
	private static MainPanel instance;
	/**
	 * Synchronized so two threads making the first call cannot each create a panel.
	 */
	public static synchronized MainPanel getInstance() {
		if (instance == null) {
			instance = new MainPanel();
		}
		return instance;
	}

	private MainPanel() {
		super();

		initLayout();
	}

	private void initLayout() {
		setLayout(new GridBagLayout());
		JTabbedPane jtp = new JTabbedPane();

		jtp.add("ECR", new CasaPanel());
		jtp.add("Settings", new SetariPanel());

		GridBagConstraints casaConstraints = new GridBagConstraints();
		casaConstraints.fill = GridBagConstraints.BOTH;
		casaConstraints.anchor = GridBagConstraints.CENTER;
		// Nonzero weights with BOTH fill let the single cell, and so the tabs, take all extra
		// space on resize.
		casaConstraints.weightx = 1;
		casaConstraints.weighty = 1;
		casaConstraints.gridx = 0;
		casaConstraints.gridy = 0;
		this.add(jtp, casaConstraints);
	}

}
