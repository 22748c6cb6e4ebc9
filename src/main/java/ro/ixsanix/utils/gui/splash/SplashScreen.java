/*
 * Shows a borderless window with an image above a progress bar on a black strip. Progress, message
 * and visibility updates are queued onto the Swing event thread through invokeLater, so a loading
 * thread can drive them.
 */
package ro.ixsanix.utils.gui.splash;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

public class SplashScreen extends JWindow {
	private BorderLayout contentLayout = new BorderLayout();

	private JLabel imageLabel = new JLabel();
	private JPanel progressPanel = new JPanel();
	private FlowLayout progressLayout = new FlowLayout();
	JProgressBar progressBar = new JProgressBar();

	private ImageIcon icon;

	public SplashScreen(ImageIcon icon) {
		this.icon = icon;

		try {
			imageLabel.setIcon(this.icon);

			getContentPane().setLayout(contentLayout);

			progressPanel.setLayout(progressLayout);
			progressPanel.setBackground(Color.BLACK);

			getContentPane().add(imageLabel, BorderLayout.CENTER);
			getContentPane().add(progressPanel, BorderLayout.SOUTH);

			progressPanel.add(progressBar, null);

			// Sizes the window to the icon plus the progress strip, so the window takes its size
			// from the image.
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void setProgressMax(int maxProgress) {
		progressBar.setMaximum(maxProgress);
	}

	public void setProgress(int value) {
		// The argument is copied into a final local so the anonymous Runnable can capture it.
		final int curValue = value;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(curValue);
			}
		});
	}

	public void setProgress(String message, int progress) {
		final String curMessage = message;
		final int curValue = progress;

		// This queues a value update first; the runnable below is queued after it, so both run in
		// that order on the event thread.
		setProgress(progress);

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progressBar.setValue(curValue);
				String string = curMessage;
				// A null message hides the bar's text. Any non-null message, even an empty one,
				// turns text painting on.
				if (string == null) {
					string = "";
					progressBar.setStringPainted(false);
				} else {
					progressBar.setStringPainted(true);
				}

				progressBar.setString(string);
			}
		});
	}

	public void setScreenVisible(boolean b) {
		final boolean curB = b;

		// The show or hide is queued behind any progress updates already posted.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(curB);
			}
		});
	}
}
