package ro.ixsanix.restaurant;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * For the tests of screens: answers the modal dialogs a screen shows (on a display, xvfb-run), as
 * the user would, from a background thread, and finds a screen's components.
 */
public final class ScreenDialogs {

	private ScreenDialogs() {
	}

	/**
	 * Waits (up to 10 s each) for the next {@code count} dialogs to show and hands each to
	 * {@code answer} on the event thread. Join the returned thread to wait for all of them.
	 */
	public static Thread answer(final int count, final Consumer<JDialog> answer) {
		Thread t = new Thread(() -> {
			Set<Window> answered = new HashSet<Window>();
			for (int i = 0; i < 100 * count && answered.size() < count; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && answered.add(w)) {
						SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "ScreenDialogs");
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** The components of that type inside parent, depth first (a component before its children). */
	public static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}
}
