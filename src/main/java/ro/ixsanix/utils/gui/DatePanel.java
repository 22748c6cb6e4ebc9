/*
 * Shows a live clock: two stacked labels, date above time, that a background thread started by the
 * constructor refreshes about once a second.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.utils.Formatters;

public class DatePanel extends JPanel implements Runnable {

	private JLabel dateLabel;

	private JLabel timeLabel;

	public DatePanel() {
		dateLabel = new JLabel("");
		timeLabel = new JLabel("");
		initLayout();
		// The thread starts as soon as the panel is constructed; the loop in run has no exit and
		// swallows interruption, so it keeps updating the labels for as long as it runs.
		Thread dateThread = new Thread(this);
		dateThread.setName("DatePanel");
		dateThread.start();
	}

	private void initLayout() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(2, 5, 0, 5);
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridheight = 1;

		gbc.gridx = 0;
		gbc.gridy = 0;
		add(dateLabel, gbc);
		gbc.gridy = 1;
		add(timeLabel, gbc);
	}

	public void run() {
		while (true) {
			try {
				Date d = new Date();
				// Label text is set from this background thread, not from the Swing event thread.
				dateLabel.setText(Formatters.DATE_FORMAT_RO.format(d));
				timeLabel.setText(Formatters.TIME_FORMAT_SECS.format(d));
				Thread.sleep(1000);
			} catch (InterruptedException ie) {
				// ignore
			}
		}
	}

}
