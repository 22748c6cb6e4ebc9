/*
 * Builds modal Swing dialogs that wrap one component, and asks the user to pick one of several
 * labelled buttons. getDialog creates, lays out, packs and centres the dialog around the given
 * component. choiseDialog puts a label above a row of buttons from buttonPanel, re-packs and shows
 * the dialog, then waits until a button's callback stores its text and disposes the dialog.
 */
package ro.ixsanix.ecr.datecs.nativeImpl;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class EcrDialogUtils {

	/**
	 * @param owner
	 * @param component
	 * @param title
	 * @return
	 */
	public static JDialog getDialog(Component owner, Component component, String title) {
		JDialog dialog = null;
		
		// A non-null owner must be a JFrame, because it is cast.
		if(owner != null)
			dialog = new JDialog((JFrame) owner, true);
		else
			dialog = new JDialog((Frame) null, true);
			
		dialog.setModal(true);
		
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			
		//set title
		dialog.setTitle(title);
		
		dialog.setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.gridheight = 1;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.gridy = 0;
		constraints.gridx = 0;
		
		//add component at (0, 0)
		dialog.add(component, constraints);
		
		//pack dialog
		dialog.pack();
		
		//center dialog
		dialog.setLocationRelativeTo(owner);
		
		return dialog;
	}
	
	public static JDialog getDialog(Component comp, String title) {
		return getDialog(null, comp, title);
	}
	
	/**
	 * 
	 * @param parent
	 * @param label
	 * @param title
	 * @param choise
	 * @return
	 */
	public static String choiseDialog(Component parent, Component label, String title, String[] choise) {
		// A one-element array lets the anonymous callback write the answer, since it may only
		// capture final locals; it stays null if the user closes the window without pressing a
		// button.
		final String[] result = new String[1];
		JPanel panel = new JPanel(new GridBagLayout());
		final JDialog dialog = getDialog(parent, panel, title);
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(3, 3, 3, 3);
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		panel.add(label, constraints);
		
		constraints.gridy++;
		
		// The buttons go in the second row with no vertical weight, so any extra height goes to
		// the label.
		constraints.weighty = 0.0d;
		panel.add(buttonPanel(choise, new ChoiceCallback() {
			public void onChoice(String choice) {
				result[0] = choice;
				dialog.dispose();
			}
		}), constraints);
		
		// Packing again is needed because getDialog packed the panel while it was still empty.
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setResizable(false);
		// The dialog is modal, so this call blocks until the callback disposes it or the user
		// closes it; only then is the result read.
		dialog.setVisible(true);
		return result[0];
	}
	
	private static JPanel buttonPanel(String[] choise, final ChoiceCallback callback) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(2, 2, 2, 2);
		constraints.weightx = 1.0d;
		constraints.weighty = 1.0d;
		constraints.gridx = 0;
		constraints.gridy = 0;
		
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The action command defaults to the button text, so the callback gets the choice
				// string itself, and two equal choices cannot be told apart.
				callback.onChoice(e.getActionCommand());
			}
		};
		
		for(int i = 0; i < choise.length; i ++) {
			JButton b = new JButton(choise[i]);
			b.addActionListener(l);
			panel.add(b, constraints);
			// Each button moves one column to the right, so all of them share a single row.
			constraints.gridx ++;
		}
		
		return panel;
	}
	
	private static abstract class ChoiceCallback {
		
		public abstract void onChoice(String choice);
		
	}
	
}
