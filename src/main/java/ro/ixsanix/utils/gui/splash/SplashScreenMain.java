/*
 * Shows a splash screen whose progress bar cycles from 0 to 100 on a background thread until stop
 * is called, then hides it. The constructor builds the screen and starts the cycle at once.
 * getFirstInstance replaces the stored instance on every call, and getInstance returns the last
 * one created, or null before any.
 */
package ro.ixsanix.utils.gui.splash;

import javax.swing.ImageIcon;

public class SplashScreenMain  {
	private SplashScreen screen;
	private boolean stop;
	private ImageIcon icon;
	private static SplashScreenMain instance;

	private SplashScreenMain(ImageIcon icon) {
		this.icon = icon;

		splashScreenInit();
		start();
	}

	public synchronized static SplashScreenMain getFirstInstance(ImageIcon icon) {
		instance = new SplashScreenMain(icon);

		return instance;
	}


	public synchronized static SplashScreenMain getInstance() {
		return instance;
	}

	public void start() {
		screen.setScreenVisible(true);
		stop = false;
		Thread t = new Thread() {
			public void run() {
				for (int i = 0; i <= 100 && !stop; i++) {
					screen.setProgress(" ", i);
					if (i == 100) {
						// Resetting i to 0 lets the loop increment restart the bar at 1, so only
						// the stop flag ends the loop; interrupts are swallowed below.
						i = 0;
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
				splashScreenDestruct();
			}
		};
		t.start();
	}

	public void stop() {
		stop = true;
	}

	// hides the splash screen
	private void splashScreenDestruct() {
		screen.setScreenVisible(false);
	}

	// creates a splash screen
	// with 100 steps for progress bar
	private void splashScreenInit() {
		screen = new SplashScreen(icon);
		screen.setLocationRelativeTo(null);
		screen.setProgressMax(100);
	}
	
	public boolean isVisible(){
		return screen.isVisible();
	}
}
