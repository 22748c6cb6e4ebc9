/*
 * Red status label with a raised etched border; the initial space keeps its height.
 */
package ro.ixsanix.utils.gui;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class StatusBar
	extends JLabel
{
	public StatusBar()
	{
		super(" ");
		setForeground(Color.RED);
		setBorder(new EtchedBorder(EtchedBorder.RAISED));
	}
}
