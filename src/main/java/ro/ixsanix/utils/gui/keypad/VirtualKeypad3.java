/*
 * Two-column variant of VirtualKeypad2 that keeps the same value handling and listeners and
 * changes only the layout. The field runs across both columns, digits 1 to 0 follow in pairs over
 * five rows, and '.' sits beside backspace at the bottom.
 */
package ro.ixsanix.utils.gui.keypad;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.border.TitledBorder;

/**
 * <table>
 * <tr>
 * <td>num textfield</td>
 * <td>num textfield</td>
 * </tr>
 * <tr>
 * <td>1</td>
 * <td>2</td>
 * </tr>
 * <tr>
 * <td>3</td>
 * <td>4</td>
 * </tr>
 * <tr>
 * <td>5</td>
 * <td>6</td>
 * </tr>
 * <tr>
 * <td>7</td>
 * <td>8</td>
 * </tr>
 * <tr>
 * <td>9</td>
 * <td>0</td>
 * </tr>
 * <tr>
 * <td>.</td>
 * <td>&lt;-</td>
 * </tr>
 * </table>
 */
public class VirtualKeypad3 extends VirtualKeypad2 {
    public VirtualKeypad3(int fontSize, boolean enforceNumbers) {
	// Same defaults as VirtualKeypad2: a null button margin, 7-pixel side and bottom gaps, and
	// buttons filling their cells.
	this(fontSize, enforceNumbers, null, new Insets(0, 7, 7, 7), GridBagConstraints.BOTH);
    }

    public VirtualKeypad3(int fontSize, boolean enforceNumbers, Insets buttonMargin, Insets buttonInsets, int buttonFill) {
	super(fontSize, enforceNumbers, buttonMargin, buttonInsets, buttonFill);
    }

    protected void display(String border) {
	// This runs from the VirtualKeypad2 constructor, so initButtons must come first to create the
	// field and the decimal and backspace buttons placed below.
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
	c.gridwidth = 2;

	this.add(this._number, c);
	c.gridwidth = 1;
	// gridwidth returns to 1 and each later row adds one to gridy, so the buttons occupy rows 1 to
	// 6.
	c.gridy++;

	c.gridx = 0;
	this.add(this.buildDigitButton(1), c);
	c.gridx = 1;
	this.add(this.buildDigitButton(2), c);

	c.gridy++;
	c.gridx = 0;
	this.add(this.buildDigitButton(3), c);
	c.gridx = 1;
	this.add(this.buildDigitButton(4), c);

	c.gridy++;
	c.gridx = 0;
	this.add(this.buildDigitButton(5), c);
	c.gridx = 1;
	this.add(this.buildDigitButton(6), c);

	c.gridy++;
	c.gridx = 0;
	this.add(this.buildDigitButton(7), c);
	c.gridx = 1;
	this.add(this.buildDigitButton(8), c);

	c.gridy++;
	c.gridx = 0;
	this.add(this.buildDigitButton(9), c);
	c.gridx = 1;
	this.add(this.buildDigitButton(0), c);

	c.gridy++;
	c.gridx = 0;
	this.add(this.decimal, c);
	c.gridx = 1;
	this.add(this.backspace, c);

    }

}
