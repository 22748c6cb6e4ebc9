/*
 * Builds a four-row grid of buttons and forwards each click to every registered KeypadListener.
 * The rows are digits 7-9, then 4-6, then 1-3, then OK, 0 and a backspace arrow. The buttons hold
 * no value of their own: each click calls a private dispatcher that walks the listener list in the
 * order listeners were added. Only keypadPressed, okPressed and backspace are ever fired here.
 */
package ro.ixsanix.utils.gui.keypad;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.Logger;

public class VirtualKeypad extends JPanel {
    /**
     * Raw Vector of KeypadListener. Duplicates are kept, so a listener added twice is called twice
     * per click.
     */
    private Vector listeners = new Vector();

    private int fontSize;

    public void addKeypadListener(KeypadListener listener) {
	listeners.add(listener);
    }

    public VirtualKeypad(int fontSize) {
	this.fontSize = fontSize;
	// Passing null skips the titled border.
	this.display(null);
    }

    /**
     * This constructor takes fontSize from the default button font of the current look and feel.
     */
    public VirtualKeypad(String border) {
	// A throwaway button is created only to read the look and feel's default font size before the
	// real buttons are built.
	this.fontSize = new JButton().getFont().getSize();
	this.display(border);
    }

    private void display(String border) {
	this.setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	if (border != null) {
	    this.setBorder(new TitledBorder(border));
	}
	c.fill = GridBagConstraints.BOTH;
	c.anchor = GridBagConstraints.CENTER;
	// No top gap and a 7-pixel bottom gap separate the rows, and left and right gaps of 7 separate
	// the columns.
	c.insets = new Insets(0, 7, 7, 7);
	c.weightx = 1;
	c.weighty = 1;

	c.gridx = 0;
	c.gridy = 0;
	this.add(this.buildDigitButton(7), c);
	c.gridx = 1;
	c.gridy = 0;
	this.add(this.buildDigitButton(8), c);
	c.gridx = 2;
	c.gridy = 0;
	this.add(this.buildDigitButton(9), c);

	c.gridx = 0;
	c.gridy = 1;
	this.add(this.buildDigitButton(4), c);
	c.gridx = 1;
	c.gridy = 1;
	this.add(this.buildDigitButton(5), c);
	c.gridx = 2;
	c.gridy = 1;
	this.add(this.buildDigitButton(6), c);

	c.gridx = 0;
	c.gridy = 2;
	this.add(this.buildDigitButton(1), c);
	c.gridx = 1;
	c.gridy = 2;
	this.add(this.buildDigitButton(2), c);
	c.gridx = 2;
	c.gridy = 2;
	this.add(this.buildDigitButton(3), c);

	// The last row drops the bottom gap so no space is left below it.
	c.insets = new Insets(0, 7, 0, 7);
	c.gridx = 0;
	c.gridy = 3;
	JButton ok = new JButton("OK");
	// OK is bold and two points larger than the digit buttons.
	ok.setFont(new Font(null, Font.BOLD, this.fontSize + 2));
	ok.setForeground(Color.RED);
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		VirtualKeypad.this.okPressed();
	    }
	});
	// Non-focusable buttons leave keyboard focus where it was when they are clicked.
	ok.setFocusable(false);
	this.add(ok, c);
	c.gridx = 1;
	c.gridy = 3;
	this.add(this.buildDigitButton(0), c);
	c.gridx = 2;
	c.gridy = 3;
	JButton backspace = new JButton("<-");
	backspace.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		VirtualKeypad.this.backspace();
	    }
	});
	backspace.setFocusable(false);

	this.add(backspace, c);

    }

    private JButton buildDigitButton(int digit) {
	JButton btn = new JButton("" + digit);
	btn.setFont(new Font(null, Font.PLAIN, this.fontSize));
	btn.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent e) {
		// The action command defaults to the button text, so a label such as "7" parses back to 7.
		// If it does not parse, the exception is logged and no listener is called.
		String cmd = e.getActionCommand();
		try {
		    int digit = Integer.parseInt(cmd);
		    VirtualKeypad.this.digitPressed(digit);
		}
		catch (NumberFormatException e1) {
		    Logger.logException(this, e1);
		}
	    }
	});
	btn.setFocusable(false);
	return btn;
    }

    private void okPressed() {
	// Listeners run synchronously on the calling thread, in insertion order, and an exception
	// thrown by one stops the rest.
	Iterator iter = this.listeners.iterator();
	while (iter.hasNext()) {
	    KeypadListener element = (KeypadListener) iter.next();
	    element.okPressed();
	}
    }

    private void backspace() {
	Iterator iter = this.listeners.iterator();
	while (iter.hasNext()) {
	    KeypadListener element = (KeypadListener) iter.next();
	    element.backspace();
	}
    }

    private void digitPressed(int digit) {
	Iterator iter = this.listeners.iterator();
	while (iter.hasNext()) {
	    KeypadListener element = (KeypadListener) iter.next();
	    element.keypadPressed(digit);
	}
    }

}
