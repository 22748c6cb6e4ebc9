/*
 * Shows a read-only, line-wrapped text in a scrollable dialog titled with the details label and
 * centred over the owner frame, with an OK button that disposes it.
 */
package ro.ixsanix.productie.gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ro.ixsanix.utils.multilang.LangRoAll;

public class DetaliiProduseDialog extends JDialog {
	private String text;
	public DetaliiProduseDialog(Frame f, boolean modal, String text){
		super(f, LangRoAll.detalii, modal);
		// text must be stored before buildLayout, which copies it into the text area.
		this.text = text;
		buildLayout();
		pack();
		int width = getWidth();
		int height = getHeight();
		int x=0, y = 0;
		if (f != null){
			int fWidth = f.getWidth();
			int fHeight = f.getHeight();

			// Centres on the frame. For example, a frame at x 50 and 400 wide, with a dialog 600
			// wide, gives 50 + (400 - 600) / 2 = -50, which the check below clamps to 0.
			x = f.getX() + (fWidth - width) / 2;
			y = f.getY() + (fHeight - height) / 2;
		}

		if (x < 0)
			x = 0;
		if (y < 0)
			y= 0;

		this.setBounds(x, y, width, height);

		// The dialog is shown from the constructor, so for a modal dialog the constructor returns
		// only after OK or close.
		setVisible(true);
	}

	private void buildLayout(){
		super.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.insets = new Insets(2,2,2,2);

		gbc.gridx = 0;
		gbc.gridy = 0;

		JTextArea jaTEXT = new JTextArea(30, 50);
		jaTEXT.setText(text);
		jaTEXT.setLineWrap(true);
		jaTEXT.setEditable(false);

		JScrollPane jsp = new JScrollPane(jaTEXT);

		super.getContentPane().add(jsp, gbc);
		gbc.gridy++;

		// Zero vertical weight keeps the button at its own height while the scroll pane takes the
		// spare space.
		gbc.weighty=0.0d;
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent ae){
				dispose();
			}
		});
		super.getContentPane().add(ok, gbc);
	}
}
