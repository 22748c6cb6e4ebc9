package ro.ixsanix.utils.gui.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.splash.SplashScreenMain;

public class DialogUtils
{
	/**
	 * Show me a dialog, and let me decide what to press.
	 * 
	 * @param parent
	 * @param text1 - upper text
	 * @param text2 - lower text
	 * @param title
	 * @return true if user wants to continue, false otherwishe.
	 */
	public static boolean bigConfirmDialog(JFrame parent, String text1, String text2, String title)
	{
		// The splash screen is stopped so it cannot hide the dialog.
		SplashScreenMain splash = SplashScreenMain.getInstance();
		if (splash != null) {
			splash.stop();
		}
		// A one-element array lets the button listeners set the result from inside anonymous
		// classes. Closing the window without a button leaves it false.
		final boolean[] result = new boolean[1];
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.weighty = 0.0;
		c.weightx = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		// Replaces the gridwidth of 1 set just above; the three text rows span both button
		// columns.
		c.gridwidth = 2;
		// TODO maybe use HTML in JTextArea ? What works ?
		c.gridy = 0;
		c.gridx = 0;
		JLabel text1A = new JLabel(text1);
		panel.add(text1A, c);
		c.gridy++;
		c.gridx = 0;
		// Only the text area row takes extra vertical space when the dialog is resized.
		c.weighty = 1.0;
		JTextArea text2A = new JTextArea(text2);
		panel.add(new JScrollPane(text2A), c);
		c.gridy++;
		c.gridx = 0;
		c.weighty = 0.0;
		panel.add(new JLabel("Continuam"), c);
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridy++;
		c.gridx = 0;
		final JButton yes = new JButton("Yes");
		panel.add(yes, c);
		c.gridx++;
		final JButton no = new JButton("No");
		panel.add(no, c);
		final JDialog dia = getJDialog(panel, parent, title, 1.2);
		dia.pack();
		yes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				result[0] = true;
				dia.dispose();
			}
		});
		no.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				result[0] = false;
				dia.dispose();
			}
		});
		dia.pack();
		// The fixed bounds override the size and centring computed by getJDialog and pack.
		dia.setBounds(100, 100, 500, 400);
		// Blocks until closed, because getJDialog makes the dialog modal.
		dia.setVisible(true);
		return result[0];
	}

	/**
	 * Show me a dialog with yes, no and cancel.
	 * 
	 * @param parent
	 * @param message
	 * @param title
	 */
	public static int confirmAndCancelDialog(Component parent, String message, String title)
	{
		SplashScreenMain splash = SplashScreenMain.getInstance();
		if (splash != null) {
			splash.stop();
		}
		// showConfirmDialog returns CLOSED_OPTION (-1) when the window is closed, so the loop asks
		// again until a button is chosen.
		int opt = -1;
		while (opt == -1) {
			opt = JOptionPane.showConfirmDialog(parent, message + " ?", title,
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		}
		return opt;
	}

	/**
	 * Show a simple confirmation dialog.
	 * 
	 * @param parent
	 * @param message
	 * @param title
	 */
	public static boolean confirmDialog(Component parent, String message, String title)
	{
		SplashScreenMain splash = SplashScreenMain.getInstance();
		if (splash != null) {
			splash.stop();
		}
		int opt = -1;
		while (opt == -1) {
			opt = JOptionPane.showConfirmDialog(parent, message + " ?", title,
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		}
		// Any answer other than Yes, including No, counts as false.
		return opt == JOptionPane.YES_OPTION;
	}

	public static void okDialog(Component parent, String message, String title)
	{
		SplashScreenMain splash = SplashScreenMain.getInstance();
		if (splash != null) {
			splash.stop();
		}
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Show an ok dialog, take focus even from virtual keypad.
	 * 
	 * @param message
	 * @param title
	 */
	public static void okFocusEaterDialog(String message, String title)
	{
		SplashScreenMain splash = SplashScreenMain.getInstance();
		if (splash != null) {
			splash.stop();
		}
		htmlOkFocusEaterDialog(GuiUtils.currentFrame, message, title);
	}

	/**
	 * Prompts the user for input
	 * 
	 * @param parent
	 * @param defaultText
	 * @param title
	 */
	public static String inputDialog(Component parent, String defaultText, String title)
	{
		// JOptionPane's title argument is shown as the message, and defaultText is the pre-filled
		// value; the window keeps the default title. Returns null on cancel.
		return JOptionPane.showInputDialog(parent, title, defaultText);
	}

	/**
	 * Shows a dialog box with virtual keyboard. In order to use the keyboard, user must press the
	 * ok button, not ENTER on the physical one.
	 * 
	 * @param frame
	 * @param title
	 * @param scale how much dialog smaller than window
	 * @param fontSize
	 * @param enforceNumbers
	 */
	public static String virtualKeyboardInputDialog(JFrame frame, String title, double scale,
			int fontSize, boolean enforceNumbers)
	{
		// Blocks until the modal dialog closes; the OK button only disposes it, so the keypad's
		// value is returned either way.
		VirtualKeypad2 kp2 = new VirtualKeypad2(fontSize, enforceNumbers);
		JDialog dialog = getJDialogOKButton(kp2, frame, title, scale);
		dialog.setVisible(true);
		return kp2.getValueS();
	}

	public static void htmlOKDialog(Component parent, String message, String title)
	{
		SplashScreenMain splash = SplashScreenMain.getInstance();
		if (splash != null) {
			splash.stop();
		}
		JOptionPane.showMessageDialog(parent, "<html>" + message + "</html>", title,
				JOptionPane.INFORMATION_MESSAGE);
	}

	public static void errorDialog(Component parent, String message, String title)
	{
		SplashScreenMain splash = SplashScreenMain.getInstance();
		if (splash != null) {
			splash.stop();
		}
		// Without a GUI in daemon mode, errors go to standard output instead of a dialog.
		if (!GuiUtils.daemon) {
			JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
		}
		else {
			System.out.println(title + ": " + message);
		}
	}

	/**
	 * Afiseaza o fereastra html ce se vede deasupra tastaturii virtuale.
	 * Nu se intoarce un raspuns.
	 * 
	 * @param parent
	 * @param message
	 * @param title
	 */
	public static void htmlOkFocusEaterDialog(JFrame parent, String message, String title)
	{
		String m = "<html>" + message + "</html>";
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		c.gridx = 0;
		JLabel label = new JLabel(m);
		p.add(label, c);
		c.gridy++;
		JButton ok = new JButton("OK");
		p.add(ok, c);
		// Makes the panel a focus cycle root so Tab stays on its own controls and focus cannot
		// return to the virtual keypad.
		p.setFocusCycleRoot(true);
		// A scale of 3.5 makes the dialog 1/3.5 of the parent's width and height.
		final JDialog dialog = getJDialog(p, parent, title, 3.5);
		dialog.pack();
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				dialog.dispose();
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * Intoarce o fereasta din parintele primit conform cu marimea.
	 * Asigura faptul ca fereastra ramane in mijloc ca dialogul. Este modal.
	 * 
	 * @param panel - componenta care se pune in fereastra.
	 * @param parent - fereastra parinte
	 * @param title - titlul ferestrei
	 * @param scale - un factor care se ia din marimea parintelui
	 */
	public static JDialog getJDialog(Component panel, JFrame parent, String title, double scale)
	{
		return getJDialog(panel, parent, title, scale, true);
	}

	/**
	 * Intoarce o fereata din parintele primit conform cu marime. Asigura umplerea lui in mijloc
	 * fata de dialog.
	 * 
	 * @param panel - componenta care se pune in fereastra.
	 * @param parent - fereastra parinte
	 * @param title - titlul ferestrei
	 * @param scale - un factor care se ia din marimea parintelui
	 * @param modal - daca dialogul este modal sau nu
	 */
	public static JDialog getJDialog(Component panel, JFrame parent, String title, double scale,
			boolean modal)
	{
		final JDialog dialog = new JDialog(parent, title, modal);
		dialog.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		c.gridx = 0;
		dialog.add(panel, c);
		dialog.pack();
		// Fara parinte se pastreaza marimea calculata de pack()
		int width = parent != null ? (int) (parent.getWidth() / scale) : dialog.getWidth();
		int height = parent != null ? (int) (parent.getHeight() / scale) : dialog.getHeight();
		int x = 0;
		int y = 0;
		if (parent != null) {
			int parentWidth = parent.getWidth();
			int parentHeight = parent.getHeight();
			// Example: parent at x=100 with width 1000 and dialog width 500 gives x = 100 + 250 =
			// 350.
			x = parent.getX() + (parentWidth - width) / 2;
			y = parent.getY() + (parentHeight - height) / 2;
		}
		// A dialog wider than its parent gives a negative offset; it is pinned to the screen edge.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		dialog.setBounds(x, y, width, height);
		return dialog;
	}

	/**
	 * Intoarce o fereata din parintele primit conform cu marimea. Asigura umplerea lui in mijloc
	 * fata de dialog. Acesta contine un buton OK, care trebuie apasat.
	 * 
	 * @param panel - componenta care se pune in fereastra.
	 * @param parent - fereastra parinte
	 * @param title - titlul
	 * @param scale - un factor care se ia din marimea parintelui
	 */
	public static JDialog getJDialogOKButton(Component panel, JFrame parent, String title,
			double scale)
	{
		final JDialog dialog = new JDialog(parent, title, true);
		dialog.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		c.gridx = 0;
		dialog.add(panel, c);
		JButton ok = new JButton("OK");
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.gridy++;
		// The larger top inset separates the OK button from the panel above.
		c.insets = new Insets(8, 2, 2, 2);
		dialog.add(ok, c);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev)
			{
				dialog.dispose();
			}
		});
		dialog.pack();
		// Fara parinte se pastreaza marimea calculata de pack()
		int width = parent != null ? (int) (parent.getWidth() / scale) : dialog.getWidth();
		int height = parent != null ? (int) (parent.getHeight() / scale) : dialog.getHeight();
		int x = 0;
		int y = 0;
		if (parent != null) {
			int parentWidth = parent.getWidth();
			int parentHeight = parent.getHeight();
			x = parent.getX() + (parentWidth - width) / 2;
			y = parent.getY() + (parentHeight - height) / 2;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		dialog.setBounds(x, y, width, height);
		return dialog;
	}

	/**
	 * Afiseaza un dialog de alegere dintre itemii primiti si intoarce itemul ales, sau null daca
	 * s-a ales "toate".
	 * 
	 * @param items
	 * @param buttonsPerLine
	 * @param showAllButton
	 */
	public static Object getItemChooserDialog(Vector items, int buttonsPerLine, boolean showAllButton)
	{
		ItemChooserDialog dia = new ItemChooserDialog(buttonsPerLine, items, showAllButton);
		// Returns null when "all" was chosen. The item chooser is constructed and shown here.
		if (dia.isAll()) {
			return null;
		}
		return dia.getSelected();
	}

	/**
	 * Creates a bulleted incomplete html from a vector of string
	 * 
	 * @param lines
	 */
	public static String buildBulletedText(Vector<String> lines)
	{
		// The items are numbered, not bulleted, because of <ol>. Lines are inserted without
		// escaping, so HTML in them is rendered.
		String message = "<ol>";
		for (String line : lines) {
			message += "<li>" + line + "</li>";
		}
		message += "</ol>";
		return message;
	}

	/**
	 * Shows a bulleted ok dialog
	 * 
	 * @param parent
	 * @param lines
	 * @param title
	 */
	public static void bulletedOKDialog(Component parent, Vector<String> lines, String title)
	{
		String message = buildBulletedText(lines);
		JOptionPane.showMessageDialog(parent, "<html>" + message + "</html>", title,
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows a bulleted warning dialog
	 * 
	 * @param parent
	 * @param lines
	 * @param title
	 */
	public static void bulletedWarningDialog(Component parent, Vector<String> lines, String title)
	{
		String message = buildBulletedText(lines);
		JOptionPane.showMessageDialog(parent, "<html>" + message + "</html>", title,
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows a bulleted error dialog
	 * 
	 * @param parent
	 * @param lines
	 * @param title
	 */
	public static void bulletedErrorDialog(Component parent, Vector<String> lines, String title)
	{
		String message = buildBulletedText(lines);
		JOptionPane.showMessageDialog(parent, "<html>" + message + "</html>", title,
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks the user for an modifies his password
	 * 
	 * @param parent
	 * @param title
	 * @return null if he canceled the dialog, or {oldPass, newPass, newPass2}
	 */
	public static String[] changePasswordDialog(Component parent, String title)
	{
		JPanel panel = new JPanel(new MigLayout());
		JPasswordField pass0 = new JPasswordField(10);
		panel.add(new JLabel("Parola actuala:"));
		panel.add(pass0, "wrap");
		JPasswordField pass1 = new JPasswordField(10);
		panel.add(new JLabel("Parola noua :"));
		panel.add(pass1, "wrap");
		JPasswordField pass2 = new JPasswordField(10);
		panel.add(new JLabel("Parola din nou:"));
		panel.add(pass2, "wrap");
		// Custom option labels: index 0 is OK, 1 is Cancel, and -1 means the window was closed.
		// Only 0 counts as confirmation.
		String[] options = { "OK", "Cancel" };
		int option =
				JOptionPane.showOptionDialog(parent, panel, title, JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		if (option == 0) { // pressing OK button
			String[] result = new String[3];
			// Both new passwords are returned as entered; the caller must check they match.
			result[0] = new String(pass0.getPassword());
			result[1] = new String(pass1.getPassword());
			result[2] = new String(pass2.getPassword());
			return result;
		}
		return null;
	}

	/**
	 * Asks for a password.
	 * 
	 * @param parent
	 * @param title
	 * @return null if the dialog was canceled
	 */
	public static String passwordDialog(Component parent, String title)
	{
		JPanel panel = new JPanel(new MigLayout());
		JPasswordField pass0 = new JPasswordField(10);
		panel.add(new JLabel("Parola actuala:"));
		panel.add(pass0, "wrap");
		String[] options = { "OK", "Cancel" };
		int option =
				JOptionPane.showOptionDialog(parent, panel, title, JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE, null, options, options[0]);
		if (option == 0) { // pressing OK button
			return new String(pass0.getPassword());
		}
		return null;
	}

}
