/*
 * Builds modal Swing dialogs. getDialog wraps a component in a dialog where it fills its GridBag
 * cell, centred on the parent, and choiseDialog stacks a label over a row of buttons and blocks
 * until one is pressed. Each button's action command is its label, which a CallBack records before
 * disposing the dialog, so choiseDialog returns the chosen label, or null if the window is closed
 * instead.
 */
package ro.ixsanix.ecr;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EcrDialogUtils {
	
	public static JDialog getDialog(Component parent,Component panel,String title){
		JDialog result = buildDialog(parent);
		result.setTitle(title);
		initDefaultDialog(result, panel, parent);
		return result;
	}
	
	private static JDialog buildDialog(Component parent){
		JDialog result = null;
		if(parent!=null){
			// A non-null parent must be a JFrame, or the cast throws ClassCastException.
			result = new JDialog((JFrame)parent,true);
		}
		else{
			JFrame frame = null;
			// The typed null selects the JDialog(Frame, boolean) constructor, giving an ownerless
			// modal dialog.
			result = new JDialog(frame,true);
		}
		result.setModal(true);
		result.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		return result;
	}
	public static JDialog getDialog(Component panel,String title){
		
		return getDialog(null,panel,title);
	}
	private static void initDefaultDialog(JDialog result, Component panel,Component parent) {
		result.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 1;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.gridy = 0;
		c.gridx = 0;
		result.add(panel, c);
		result.pack();
		result.setLocationRelativeTo(parent);
	}
	
	public static String choiseDialog(Component parent, String labelText, String title, String[] buttons) {
		JLabel label = new JLabel(labelText);
		return choiseDialog1(parent, label, title, buttons);
	}
	
	private static String choiseDialog1(Component parent,final Component content,final String title, String[] buttons){
		// One-element array so the anonymous callback can store the result while the local stays
		// final.
		final String[] result = new String[1];
		final JPanel panel = new JPanel(new GridBagLayout());
		final JDialog dialog = getDialog(parent, panel,title);
		GridBagConstraints c = new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(3, 3, 3, 3);
		c.weightx=1;
		c.weighty=1;
		c.gridx=0;
		c.gridy=0;
		panel.add(content,c);
		c.gridy++;
		// The button row gets no extra vertical space; the content above takes it all.
		c.weighty=0;
		CallBack callback = new CallBack(){
			public void call(String name){
				result[0]=name;
				dialog.dispose();
			}
		};
		panel.add(buildButtonsPanel(buttons,callback),c);
		// Packed again, since getDialog packed before the content and buttons were added.
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setResizable(false);
		// Blocks here until the dialog is disposed, because it is modal.
		dialog.setVisible(true);
		return result[0];
	}
	
	
	private static JPanel buildButtonsPanel(String[] buttons, final CallBack callback){
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill=GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx=1;
		c.weighty=1;
		c.gridx=0;
		c.gridy=0;
		ActionListener listener = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				callback.call(e.getActionCommand());
			}
		};
		for(int i=0,in=buttons.length;i<in;i++){
			JButton button = new JButton(buttons[i]);
			button.addActionListener(listener);
			result.add(button,c);
			// Each button goes one column to the right, so they form a single row.
			c.gridx++;
		}
		return result;
		
	}
	private static abstract class CallBack{
		
		public abstract void call(String name);
		
	}

}
