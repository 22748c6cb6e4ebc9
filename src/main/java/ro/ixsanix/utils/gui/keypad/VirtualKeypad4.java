/*
 * Wide two-row variant of VirtualKeypad2 that keeps the same value handling. The field takes the
 * first two columns of row 0 beside digits 1-5, and row 1 holds backspace, '.', then 6-9 and 0.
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
 * <td>1</td>
 * <td>2</td>
 * <td>3</td>
 * <td>4</td>
 * <td>5</td>
 * </tr>
 * <tr>
 * <td>&lt;-</td>
 * <td>.</td>
 * <td>6</td>
 * <td>7</td>
 * <td>8</td>
 * <td>9</td>
 * <td>0</td>
 * </tr>
 * </table>
 */
public class VirtualKeypad4 extends VirtualKeypad2 {
    public VirtualKeypad4(int fontSize, boolean enforceNumbers) {
	// Unlike the other variants, buttons here default to stretching only horizontally.
	this(fontSize, enforceNumbers, null, new Insets(0, 7, 7, 7), GridBagConstraints.HORIZONTAL);
    }

    public VirtualKeypad4(int fontSize, boolean enforceNumbers, Insets buttonMargin, Insets buttonInsets, int buttonFill) {
	super(fontSize, enforceNumbers, buttonMargin, buttonInsets, buttonFill);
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
	// With weighty 0, the rows keep their preferred height instead of sharing extra vertical
	// space.
	c.weighty = 0;
	c.insets = this.buttonInsets;

	c.gridx = 0;
	c.gridy = 0;
	c.gridwidth = 2;

	this.add(this._number, c);
	// Digits start at column 2, right after the two columns the field spans.
	c.gridx += 2;
	c.gridwidth = 1;
	this.add(this.buildDigitButton(1), c);
	c.gridx++;
	this.add(this.buildDigitButton(2), c);
	c.gridx++;
	this.add(this.buildDigitButton(3), c);
	c.gridx++;
	this.add(this.buildDigitButton(4), c);
	c.gridx++;
	this.add(this.buildDigitButton(5), c);

	c.gridy++;
	// Row 1 starts again at column 0, so backspace and '.' sit under the field.
	c.gridx = 0;
	this.add(this.backspace, c);
	c.gridx++;
	this.add(this.decimal, c);
	c.gridx++;
	this.add(this.buildDigitButton(6), c);
	c.gridx++;
	this.add(this.buildDigitButton(7), c);
	c.gridx++;
	this.add(this.buildDigitButton(8), c);
	c.gridx++;
	this.add(this.buildDigitButton(9), c);
	c.gridx++;
	this.add(this.buildDigitButton(0), c);
    }
}
