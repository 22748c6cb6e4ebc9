/*
 * Keeps a typed number both as text and as a parsed double, and shows the text in a field above a
 * digit grid. Button clicks and keys released in the field append to or trim the text. updateValue
 * then reparses the text and rewrites the field, and listeners are told of the key afterwards.
 * With enforceNumbers, only one decimal point is accepted and any text that fails to parse clears
 * both text and value. Without it, the unparsable text stays and the last parsed value is kept.
 * Layout is done in display, which subclasses override.
 */
package ro.ixsanix.utils.gui.keypad;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class VirtualKeypad2 extends JPanel {
    private Vector listeners = new Vector();

    private int fontSize;

    protected JTextField _number = new JTextField();

    /**
     * Text being built. value is always parsed from this string.
     */
    private String valueS = "";

    /**
     * Last value successfully parsed from valueS.
     */
    private double value;

    private boolean enforceNumbers;

    protected Insets buttonMargin;

    protected Insets buttonInsets;

    protected int buttonFill;

    protected JButton decimal;

    protected JButton backspace;

    /**
     * @return holds the value of the current keypad value in string format
     */
    public String getValueS() {
	return this.valueS;
    }

    public void addKeypadListener(KeypadListener listener) {
	this.listeners.add(listener);
    }

    public VirtualKeypad2(int fontSize, boolean enforceNumbers) {
	this(fontSize, enforceNumbers, null, new Insets(0, 7, 7, 7), GridBagConstraints.BOTH);
    }

    public VirtualKeypad2(int fontSize, boolean enforceNumbers, Insets buttonMargin, Insets buttonInsets, int buttonFill) {
	this.enforceNumbers = enforceNumbers;
	this.fontSize = fontSize;
	this.buttonMargin = buttonMargin;
	this.buttonInsets = buttonInsets;
	this.buttonFill = buttonFill;

	// display is overridable and runs inside this constructor, so a subclass version runs before
	// the subclass's own constructor body.
	this.display(null);

    }

    public void setNumberEditable(boolean editable) {
	this._number.setEditable(editable);
    }

    protected void initButtons() {
	this._number.setEditable(false);
	this._number.setFont(new Font(null, Font.BOLD, this.fontSize + 2));
	this._number.setForeground(Color.RED);
	this._number.addKeyListener(new KeyListener() {
	    public void keyPressed(KeyEvent e) {
	    }

	    public void keyReleased(KeyEvent e) {
		// Keys are taken from the key event and appended to valueS, not read from the field's
		// text. With enforceNumbers a second '.' is ignored, so "1.5" followed by '.' stays "1.5".
		if (e.getKeyChar() >= '0' && e.getKeyChar() <= '9' || (e.getKeyChar() == '.' && (!VirtualKeypad2.this.valueS.contains(".") || !VirtualKeypad2.this.enforceNumbers))) {
		    VirtualKeypad2.this.valueS += String.valueOf(e.getKeyChar());
		}
		if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
		    // Math.max keeps the cut at 0, so Backspace on empty text leaves it empty.
		    int maxSize = Math.max(0, VirtualKeypad2.this.valueS.length() - 1);
		    VirtualKeypad2.this.valueS = VirtualKeypad2.this.valueS.substring(0, maxSize);
		}
		// Enter notifies listeners without reparsing. Any other key reparses and rewrites the
		// field, replacing whatever the field itself inserted.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		    VirtualKeypad2.this.enterPressed();
		}
		else {
		    VirtualKeypad2.this.updateValue();
		}

	    }

	    public void keyTyped(KeyEvent e) {

	    }
	});
	this._number.addFocusListener(new FocusListener() {

	    public void focusGained(FocusEvent e) {
		// The value is cleared every time the field gains focus.
		VirtualKeypad2.this.reset();
	    }

	    public void focusLost(FocusEvent e) {
	    }
	});
	this.decimal = new JButton(".");
	this.decimal.setFont(new Font(null, Font.BOLD, this.fontSize + 2));
	this.decimal.setForeground(Color.RED);
	this.decimal.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		VirtualKeypad2.this.decimalPressed();
	    }
	});
	// Non-focusable, so a click leaves focus where it was and does not set off the field's
	// focus-gained reset.
	this.decimal.setFocusable(false);
	this.decimal.setMargin(this.buttonMargin);

	this.backspace = new JButton("<-");
	this.backspace.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		VirtualKeypad2.this.backspace();
	    }
	});
	this.backspace.setForeground(Color.RED);
	this.backspace.setFont(new Font(null, Font.BOLD, this.fontSize + 2));
	this.backspace.setFocusable(false);
	this.backspace.setMargin(this.buttonMargin);
    }

    protected void display(String border) {
	this.initButtons();

	this.setLayout(new GridBagLayout());
	GridBagConstraints c = new GridBagConstraints();
	if (border != null) {
	    this.setBorder(new TitledBorder(border));
	}
	c.fill = this.buttonFill;
	c.anchor = GridBagConstraints.CENTER;
	c.weightx = 1;
	c.weighty = 1;
	c.insets = this.buttonInsets;

	c.gridx = 0;
	c.gridy = 0;
	// The field spans all three digit columns in row 0, and gridwidth goes back to 1 before the
	// buttons are added.
	c.gridwidth = 3;

	this.add(this._number, c);
	c.gridwidth = 1;
	// Each following row advances gridy by one, ending with '.', 0 and backspace in row 4.
	c.gridy++;

	c.gridx = 0;
	this.add(this.buildDigitButton(7), c);
	c.gridx = 1;
	this.add(this.buildDigitButton(8), c);
	c.gridx = 2;
	this.add(this.buildDigitButton(9), c);

	c.gridy++;
	c.gridx = 0;
	this.add(this.buildDigitButton(4), c);
	c.gridx = 1;
	this.add(this.buildDigitButton(5), c);
	c.gridx = 2;
	this.add(this.buildDigitButton(6), c);

	c.gridy++;
	c.gridx = 0;
	this.add(this.buildDigitButton(1), c);
	c.gridx = 1;
	this.add(this.buildDigitButton(2), c);
	c.gridx = 2;
	this.add(this.buildDigitButton(3), c);

	c.gridy++;
	c.gridx = 0;
	this.add(this.decimal, c);
	c.gridx = 1;
	this.add(this.buildDigitButton(0), c);
	c.gridx = 2;
	this.add(this.backspace, c);

    }

    protected JButton buildDigitButton(int digit) {
	JButton btn = new JButton("" + digit);
	btn.setFont(new Font(null, Font.PLAIN, this.fontSize));
	btn.addActionListener(new ActionListener() {

	    public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		try {
		    // The digit comes from the button's text, which is its default action command.
		    int digit = Integer.parseInt(cmd);
		    VirtualKeypad2.this.digitPressed(digit);
		}
		catch (NumberFormatException e1) {
		    Logger.logException(this, e1);
		}
	    }
	});
	btn.setFocusable(false);
	btn.setMargin(this.buttonMargin);
	return btn;
    }

    private void decimalPressed() {
	// Listeners are notified even when the point is refused.
	if (!this.valueS.contains(".") || !this.enforceNumbers) {
	    this.valueS += ".";
	}
	this.updateValue();

	Iterator iter = this.listeners.iterator();
	while (iter.hasNext()) {
	    KeypadListener element = (KeypadListener) iter.next();
	    element.decimalPressed();
	}
    }

    private void backspace() {
	// Nothing is removed and no listener is notified when the text is already empty.
	if (this.valueS.length() > 0) {
	    this.valueS = this.valueS.substring(0, this.valueS.length() - 1);
	    this.updateValue();

	    Iterator iter = this.listeners.iterator();
	    while (iter.hasNext()) {
		KeypadListener element = (KeypadListener) iter.next();
		element.backspace();
	    }
	}
    }

    private void digitPressed(int digit) {
	// String concatenation appends the digit's text, so "12" followed by 3 gives "123".
	this.valueS += digit;
	this.updateValue();

	Iterator iter = this.listeners.iterator();
	while (iter.hasNext()) {
	    KeypadListener element = (KeypadListener) iter.next();
	    element.keypadPressed(digit);
	}
    }

    private void enterPressed() {
	// Fired only by the Enter key in the field, since no button sends it.
	Iterator iter = this.listeners.iterator();
	while (iter.hasNext()) {
	    KeypadListener element = (KeypadListener) iter.next();
	    element.enterPressed();
	}
    }

    private void updateValue() {
	try {
	    this.value = Utils.parseDouble(this.valueS);

	}
	catch (NumberFormatException e) {
	    // Without enforceNumbers, the bad text stays visible while value keeps its previous parse.
	    if (this.enforceNumbers) {
		this.value = 0;
		this.valueS = "";
	    }
	}
	finally {
	    // Runs on success and on failure alike, so the field always mirrors valueS.
	    this._number.setText(this.valueS);
	}
    }

    /**
     * 
     * @param f
     *            sets the keypad value to f
     */
    public void setNumber(double f) {
	// value is then parsed from this formatted text rather than taken from f directly.
	this.valueS = Utils.getString3Decimals(f);
	this.updateValue();
    }

    /**
     * clears the keypad value
     */
    public void reset() {
	this.valueS = "";
	this.updateValue();
    }

    public double getValue() {
	return this.value;
    }

    public void requestFocus() {
	// Focus goes to the field, whose focus listener then clears the value.
	this._number.requestFocus();
    }
}
