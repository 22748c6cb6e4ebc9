/*
 * Swing panel that lets a user time one masa: it builds a duration from the +15/+30/+60 buttons,
 * starts the masa through JocuriLogic, and reacts to alerts as the AlertListener passed to
 * startMasa. Before start, added minutes stay local in durataMillis and durataMinutes. After
 * start, each addition is also sent to updateMasa, and the returned value replaces the shown stop
 * time. The started flag separates these two modes and makes alertStop ignore expiries that arrive
 * after a manual stop. Stopping shows the elapsed time, stops the masa in JocuriLogic and clears
 * the panel for the next session.
 */
package ro.ixsanix.jocuri.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.jocuri.AlertListener;
import ro.ixsanix.jocuri.JocuriLogic;
import ro.ixsanix.jocuri.MasaJocuri;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class MasaEntry extends JPanel implements AlertListener {

	private MasaJocuri masa;  

	private JLabel start;
	private JLabel stop;
	private JLabel durata;

	private JButton _15min;
	private JButton _30min;
	private JButton _60min;

	private JButton startButton;
	private JButton stopButton;
	private JButton resetButton;

	private long durataMillis = 0;
	private int durataMinutes = 0;
	
	private JocuriLogic logic;

	/**
	 * True between a start and the next stop; addTime and alertStop branch on it.
	 */
	private boolean started = false;
	private JTextField masaLabel;

	public MasaEntry(MasaJocuri masa) {
		this.logic = JocuriLogic.getInstance();
		this.masa = masa;
		display();
	}

	private void display() {
		setLayout(new GridBagLayout());
		// The grid is six columns wide: the name field spans all six, each caption and value spans
		// three, and each button spans two, giving three buttons per row.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1;
		c.weighty = 1;

		// add labels
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 6;
		masaLabel = new JTextField(masa.getLabel());
		// Selecting the whole text on focus lets the user overwrite the name in one step.
		masaLabel.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				masaLabel.setSelectionStart(0);
				masaLabel.setSelectionEnd(masaLabel.getText().length());
			}
			public void focusLost(FocusEvent e) {
			}
		});
		add(masaLabel, c);

		c.gridwidth = 3;
		c.gridx = 0;
		c.gridy++;
		add(new JLabel("Start : "), c);		
		c.gridx += 3;
		start = new JLabel();
		add(start, c);		

		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Stop : "), c);
		stop = new JLabel();
		c.gridx += 3;
		add(stop, c);

		c.gridy++;
		c.gridx = 0;
		add(new JLabel("Durata : "), c);
		c.gridx += 3;
		durata = new JLabel();
		add(durata, c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 2;
		_15min = new JButton("+15");
		_15min.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addTime(15);				
			}			
		});
		add(_15min, c);

		c.gridx += 2;
		_30min = new JButton("+30");
		_30min.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addTime(30);				
			}
		});
		add(_30min, c);

		c.gridx += 2;
		_60min = new JButton("+60");
		_60min.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addTime(60);				
			}
		});
		add(_60min, c);

		c.gridy++;
		c.gridx = 0;
		startButton = new JButton("\u2023");
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				start();				
			}
		});
		add(startButton, c);

		c.gridx += 2;
		stopButton = new JButton("\u23CF");
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stop(); 
			}
		});
		add(stopButton, c);

		c.gridx += 2;
		resetButton = new JButton("\u21E4");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();				
			}
		});
		add(resetButton, c);
		
		// Only start is usable until a session begins; start(long, long, long) swaps these states.
		stopButton.setEnabled(false);
	}

	private void addTime(int minutes) {
		// Adding 15 minutes gives 15 * 60 * 1000 = 900000 ms, added to both local totals.
		long toAdd = minutes * 60 * 1000;
		durataMillis += toAdd;
		durataMinutes += minutes;
		refresh();
		if (started) {
			// Once running, only the increment is sent; the stored stop time comes back and
			// replaces the label.
			long stopTime = logic.updateMasa(masa.getId(), toAdd);
			stop.setText(Formatters.TIME_FORMAT.format(new Date(stopTime)));
		}
	}

	private void start() {
		// Passing this panel as the listener routes the new JocuriThread's alerts back here.
		long stopTime = logic.startMasa(masa.getId(), durataMillis, System.currentTimeMillis(), this);
		start(System.currentTimeMillis(), durataMillis, stopTime);
	}
	
	public void start(long startLong, long durataLong, long stopLong) {
		// display start and stop time
		stop.setText(Formatters.TIME_FORMAT.format(new Date(stopLong)));
		start.setText(Formatters.TIME_FORMAT.format(new Date(startLong)));
		durataMillis = durataLong;
		// Recomputes minutes from the millisecond total: 1,800,000 ms gives 30.
		durataMinutes = (int)durataLong / 1000 / 60;
		durata.setText("" + durataMinutes);
		// disable/enable buttons
		resetButton.setEnabled(false);
		startButton.setEnabled(false);
		stopButton.setEnabled(true);
		
		masaLabel.setEditable(false);
		
		started = true;
	}
	
	
	private void stop() {
		// The elapsed-time dialog comes first; stopMasa, the button changes and reset() run only
		// after the okDialog call returns.
		String timpConsumat = logic.getTimpConsumatString(masa.getId());
		DialogUtils.okDialog(this, "Timp consumat : " + timpConsumat, "Timp consumat la " + masaLabel.getText());
		this.logic.stopMasa(masa.getId());
		resetButton.setEnabled(true);
		startButton.setEnabled(true);
		stopButton.setEnabled(false);
		masaLabel.setEditable(true);
		reset();
		started = false;
	}
	
	private void reset() {
		this.durataMillis = 0;
		this.durataMinutes = 0;
		stop.setText("-");
		start.setText("-");
		refresh();
	}

	private void refresh() {
		durata.setText(durataMinutes + " minute");
	}

	public void alertStop(String label, int idMasa) {
		// The started check drops expiry alerts that reach the panel after a manual stop. Here
		// stop() halts the thread, which ends the repeated alertStop calls.
		if (started) {
			DialogUtils.okDialog(this, "Timpul a expirat la " + label, LangRoAll.stop);
			stop();
		}
	}

	public void alertWarning(int minutes, String label, int idMasa) {
		// Shown each time JocuriThread reports; the thread itself limits this to once per warning
		// window.
		DialogUtils.okDialog(this, minutes + " minute la " + label, "Avertizare");
	}
}
