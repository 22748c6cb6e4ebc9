/*
 * Per-table control panel showing label, start, stop and duration, with buttons that add 15, 30 or
 * 60 minutes and buttons that start, stop and reset. As the AlertListener it receives alerts from
 * the table's JocuriThread. Before a start, added minutes only accumulate locally in duration, and
 * startTiming sends that total to JocuriLogic.startMasa. While running, each added amount goes
 * straight to updateMasa and the stop label shows the returned time. start and stopTiming switch
 * the running flag and the buttons together, so start and reset are disabled exactly while stop is
 * enabled.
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
	
	/**
	 * The row this panel was built from; only its id and label are read, and its times are never
	 * refreshed.
	 */
	private MasaJocuri table;
	private JLabel start, stop, durata;
	private JButton add15, add30, add60, starter, stopper, reseter;
	/**
	 * Pending or current duration in milliseconds; durationMinutes holds the same amount in
	 * minutes for the label.
	 */
	private long duration = 0;
	private int durationMinutes = 0;
	private JocuriLogic logic;
	/**
	 * True between start and stopTiming; decides whether added minutes are written to the database
	 * and whether alertStop acts.
	 */
	private boolean running = false;
	private JTextField tf;
	
	public MasaEntry(final MasaJocuri table) {
		logic = JocuriLogic.getInstance();
		this.table = table;
		final MasaEntry obj = this;
		setLayout(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        grid.fill = GridBagConstraints.BOTH;
        grid.anchor = GridBagConstraints.CENTER;
        grid.insets = new Insets(0,0,0,0);
        grid.weightx = 1.0;
        grid.weighty = 1.0;
        grid.gridx = 0;
        grid.gridy = 0;
        // The name field spans all six grid columns; the rows below use pairs of width 3 or
        // triples of width 2.
        grid.gridwidth = 6;
        
        tf = new JTextField(obj.table.getLabel());
        tf.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent evt) {
				// Selecting the whole text on focus lets typing replace the old name in one go.
				tf.setSelectionStart(0);
				tf.setSelectionEnd(tf.getText().length());
			}

			public void focusLost(FocusEvent evt) {}
        });
        add(tf, grid);
        
        grid.gridwidth = 3;
        grid.gridx = 0;
        grid.gridy++;
        add(new JLabel("Start : "), grid);
        grid.gridx+=3;
        start = new JLabel();
        add(start, grid);
        
        grid.gridy++;
        grid.gridx = 0;
        add(new JLabel("Stop : "), grid);
        stop = new JLabel();
        grid.gridx+=3;
        add(stop, grid);
        
        grid.gridy++;
        grid.gridx = 0;
        add(new JLabel("Durata : "), grid);
        grid.gridx+=3;
        durata = new JLabel();
        add(durata, grid);
        
        grid.gridy++;
        grid.gridx=0;
        
        grid.gridwidth = 2;
        add15 = new JButton("+15");
        add15.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent evt) {
        		obj.addMinutes(15);
        	}
        }
        );
        
        add(add15, grid);
        grid.gridx += 2;
        add30 = new JButton("+30");
        add30.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent evt) {
        		obj.addMinutes(30);
        	}
        }
        );
        add(add30, grid);
        grid.gridx += 2;
        add60 = new JButton("+60");
        add60.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent evt) {
        		obj.addMinutes(60);
        	}
        }
        );
        add(add60, grid);
       
        grid.gridy++;
        grid.gridx = 0;
        
        // Button captions are Unicode symbols written as escapes.
        starter = new JButton("\u2023");
        starter.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent evt) {
        		obj.startTiming();
        	}
        }
        );
        add(starter, grid);
        
        grid.gridx += 2;

        stopper = new JButton("\u23cf");
        stopper.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent evt) {
        		obj.stopTiming();
        	}
        }
        );
        add(stopper, grid);
        
        grid.gridx += 2;
        reseter = new JButton("\u21e4");
        reseter.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent evt) {
        		obj.resetDisplay();
        	}
        }
        );
        add(reseter, grid);
        
        // Nothing is running yet, so only the start and reset buttons are usable.
        stopper.setEnabled(false);
	}
	
	/**
	 * Also called by MeseGui for tables already running at load, so it takes begin and stop from
	 * outside instead of computing them. The label shows bare minutes, e.g. 1800000 ms shows "30",
	 * without the " minute" suffix that updateDurationLabel adds.
	 */
	public void start(long begin, long duration, long stop) {
		this.stop.setText(Formatters.TIME_FORMAT.format(new Date(stop)));
		this.start.setText(Formatters.TIME_FORMAT.format(new Date(begin)));
		this.duration = duration;
		durationMinutes = (int) duration/1000/60;
		this.durata.setText(durationMinutes+"");
		reseter.setEnabled(false);
		starter.setEnabled(false);
		stopper.setEnabled(true);
		tf.setEditable(false);
		running = true;
	}
	
	/**
	 * Reads the elapsed time while the stored start is still set, because stopMasa then resets it
	 * to -1; after the dialog the table is stopped and the display cleared.
	 */
	private void stopTiming() {
		String timpConsumat = logic.getTimpConsumatString(table.getId());
		DialogUtils.okDialog(this, 
				"Timp consumat : " + timpConsumat, 
				"Timp consumat la " + tf.getText());
		logic.stopMasa(table.getId());
		reseter.setEnabled(true);
		starter.setEnabled(true);	
		stopper.setEnabled(false);	
		tf.setEditable(true);
		resetDisplay();
		running = false;
	}
	
	private void resetDisplay() {
		duration = 0;
		durationMinutes = 0;
		stop.setText("-");
		start.setText("-");
		updateDurationLabel();
	}
	
	private void updateDurationLabel() {
		String label = 
			durationMinutes+" minute";
		
		durata.setText(label);
	}
	
	private void addMinutes(int min) {
		// 15 minutes gives 15*60*1000 = 900000 ms.
		long extra = min*60*1000;
		duration += extra;
		durationMinutes += min;
		updateDurationLabel();
		if (running) {
			// Only the extra amount is sent, since the database adds it to the stored duration.
			long newStop = logic.updateMasa(table.getId(), extra);
			stop.setText(Formatters.TIME_FORMAT.format(new Date(newStop)));
		}
	}
	
	private void startTiming() {
		// The stop shown is the value startMasa computed from its own clock reading; the clock is
		// read again for the start label.
		long stop = logic.startMasa(table.getId(), duration, System.currentTimeMillis(), this);
		start(System.currentTimeMillis(), duration, stop);
	}

	/**
	 * Called from the monitoring thread; ignored when not running, otherwise stopTiming stops the
	 * table, which also ends that thread's polling.
	 */
	public void alertStop(String label, int id) {
		if (running) {
			DialogUtils.okDialog(this, "Timpul a expirat la " + label, LangRoAll.stop);
			stopTiming();
		}
	}

	/**
	 * Shown whether or not this panel is running; the thread sends it once per approach to the
	 * stop time.
	 */
	public void alertWarning(int minutes, String label, int id) {
		DialogUtils.okDialog(this, minutes + " minute la " + label, "Avertizare");
	}
}
