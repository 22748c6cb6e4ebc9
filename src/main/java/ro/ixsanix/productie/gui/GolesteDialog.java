/*
 * Shows one button per GolireBean in a grid grilaW wide and records the status of the button
 * clicked, which getSelected reports afterwards. The dialog is built, packed and shown from the
 * constructor.
 */
package ro.ixsanix.productie.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;

public class GolesteDialog extends CenteredJDialog {
	/**
	 * Stays -2 when the window is closed without a button being chosen.
	 */
	private int selected = -2;

	public GolesteDialog(int grilaW, Vector buttons){
		super("Golim ecran");
		buildButtons(buttons, grilaW);
	}

	private void buildButtons(Vector buttons, int grilaW){
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10,10,10,10);
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;

		gbc.gridx= 0;
		gbc.gridy=0;

		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;

		JLabel jl = new JLabel("");
		add(jl, gbc);
		
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		
		// Every element must be a GolireBean; anything else fails the cast with
		// ClassCastException.
		for ( final GolireBean bean : (Vector<GolireBean>)buttons){
			// The blank lines above and below the label make each button taller.
			JButton b = new JButton("<html><center>&nbsp;<br>" + bean.getLabel() + "<br>&nbsp;</center></html>");
			b.addActionListener(new ActionListener(){
				public final void actionPerformed(ActionEvent ae){
					GolesteDialog.this.selected = bean.getStatus();
					GolesteDialog.this.dispose();
				}
			});

			add(b, gbc);
			gbc.gridx++;
			// Starts a new row after grilaW buttons. With grilaW 3, five buttons fill columns 0-2
			// of row 0 and columns 0-1 of row 1. A grilaW of 0 or less never matches, so all
			// buttons stay on one row.
			if (gbc.gridx == grilaW){
				gbc.gridx = 0;
				gbc.gridy += 1;
			}

		}

		pack();
		// Focus goes to the empty label, so no button starts with focus.
		jl.requestFocusInWindow();
		center(2.0d, 2.0d);
		setVisible(true);
	}

	public int getSelected() {
		return selected;
	}

}
