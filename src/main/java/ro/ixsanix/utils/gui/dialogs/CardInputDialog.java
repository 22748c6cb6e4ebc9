package ro.ixsanix.utils.gui.dialogs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;

/**
 * Dialog pentru citirea cardului
 */
public class CardInputDialog
	extends JDialog
{
	/** Stringul rezultat ca urma a citirii cardului */
	private String codAutentificare = "";

	/** Title implicit al dialogului */
	private static String	TITLE	= "Introduceti cardul";

	/** Textul implicit */
	private static String	TEXT	= "Citire card";

	/** Textul afisat */
	private String			text;

	/**
	 * Reading stops once this many characters have been collected, delimiters included.
	 */
	private int				codLength;

	/**
	 * Constructor cu titlul si textul implicite
	 * 
	 * @param parent - fereastra parinte
	 * @param modal - daca fereastra e modala
	 * @param codLength - lungimea codului
	 */
	public CardInputDialog(Frame parent, boolean modal, int codLength)
	{
		this(parent, modal, codLength, TITLE, TEXT);
	}

	/**
	 * Constructor cu titlul si textul primite
	 * 
	 * @param parent - fereastra parinte
	 * @param modal - daca este modal sau nu
	 * @param codLength - lungimea codului
	 * @param title - titlul dialogului
	 * @param text - textul care se vede
	 */
	public CardInputDialog(Frame parent, boolean modal, int codLength, String title, String text)
	{
		super(parent, title, modal);
		this.text = text;
		this.codLength = codLength;
		display();
		pack();
		int width = getWidth();
		int height = getHeight();
		// Punem dialogul in mijloc
		int x = 0;
		int y = 0;
		// Centres on the parent; without a parent the dialog sits at the screen's top-left corner.
		if (parent != null) {
			int parentWidth = parent.getWidth();
			int parentHeight = parent.getHeight();
			x = parent.getX() + (parentWidth - width) / 2;
			y = parent.getY() + (parentHeight - height) / 2;
		}
		// Clamped so a dialog bigger than its parent does not start off-screen.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		setBounds(x, y, width, height);
	}

	/**
	 * Creeaza dialogul
	 */
	private void display()
	{
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		c.insets = new Insets(20, 20, 20, 20);
		c.gridy = 0;
		c.gridx = 0;
		JLabel card = new JLabel(text);
		card.setForeground(Color.RED);
		card.setFont(new Font(null, Font.BOLD, 16));
		getContentPane().add(card, c);
		// The content pane must be focusable and focused, or the card reader's keystrokes never
		// reach the listener.
		getContentPane().setFocusable(true);
		// Comma-separated list; only the first character of each entry acts as a stop delimiter.
		String stopDelimiters = Config.getInstance().getString("cardStopDelimiters");
		final Vector delim = Utils.splitString(stopDelimiters, ',');
		getContentPane().addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e)
			{

			}

			@Override
			public void keyReleased(KeyEvent e)
			{

			}

			@Override
			public void keyTyped(KeyEvent e)
			{
				char c = e.getKeyChar();
				// The delimiter character itself is appended before the check, so the returned
				// code ends with it.
				codAutentificare += String.valueOf(c);
				Logger.logDebugVerbose(this, "Key typed");
				boolean stopDelimiter = false;
				for (int i = 0; i < delim.size() && !stopDelimiter; i++) {
					String s = (String) delim.elementAt(i);
					if (c == s.charAt(0)) {
						stopDelimiter = true;
					}
				}
				if (stopDelimiter || codAutentificare.length() >= codLength) {
					// Closing the dialog releases a modal caller, which can then read
					// getCodAutentificare.
					dispose();
					Logger.logDebug(this, "Am citit " + codAutentificare.length() + " caractere");
				}
			}
		});
		getContentPane().requestFocus();
	}

	/**
	 * Intoarce codul de autentificare citit de pe card
	 * 
	 * @return codAutentificare
	 */
	public String getCodAutentificare()
	{
		return codAutentificare;
	}

}
