package ro.ixsanix.utils.gui.dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog de autentificare: utilizator si parola, sau codul de pe card. Dialogul modal se afiseaza
 * din constructor; dupa inchidere se citesc valorile introduse.
 */
public class LoginDialog
	extends JDialog
{
	/** Titlul dialogului; apelantii il schimba inainte de afisare si il pun la loc dupa. */
	public static String title = "Autentificare";

	private JTextField userField;
	private JPasswordField passwordField;
	private JPasswordField cardField;

	private String userName = "";
	private String password = "";
	private String codAutentificare = "";
	private boolean cancel = true;

	public LoginDialog(Frame parent, boolean modal)
	{
		super(parent, title, modal);
		display();
		pack();
		int width = getWidth();
		int height = getHeight();
		// Punem dialogul in mijloc
		int x = 0;
		int y = 0;
		if (parent != null) {
			x = parent.getX() + (parent.getWidth() - width) / 2;
			y = parent.getY() + (parent.getHeight() - height) / 2;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		setBounds(x, y, width, height);
		setVisible(true);
	}

	/**
	 * Creeaza dialogul
	 */
	private void display()
	{
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel("Utilizator"), c);
		c.gridx = 1;
		userField = new JTextField(15);
		panel.add(userField, c);
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Parola"), c);
		c.gridx = 1;
		passwordField = new JPasswordField(15);
		panel.add(passwordField, c);
		c.gridx = 0;
		c.gridy++;
		panel.add(new JLabel("Card"), c);
		c.gridx = 1;
		cardField = new JPasswordField(15);
		panel.add(cardField, c);

		ActionListener ok = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				userName = userField.getText();
				password = new String(passwordField.getPassword());
				codAutentificare = new String(cardField.getPassword());
				cancel = false;
				dispose();
			}
		};
		userField.addActionListener(ok);
		passwordField.addActionListener(ok);
		// cititorul de carduri trimite Enter la sfarsitul codului
		cardField.addActionListener(ok);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(ok);
		JButton cancelButton = new JButton("Renunta");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				cancel = true;
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		panel.add(buttons, c);
		getContentPane().add(panel);
		getRootPane().setDefaultButton(okButton);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e)
			{
				cardField.requestFocusInWindow();
			}
		});
	}

	public String getUserName()
	{
		return userName;
	}

	public String getPassword()
	{
		return password;
	}

	/**
	 * Codul citit de pe card; niciodata null ("" daca nu s-a introdus).
	 */
	public String getCodAutentificare()
	{
		return codAutentificare;
	}

	/**
	 * true daca dialogul a fost inchis fara OK.
	 */
	public boolean isCancel()
	{
		return cancel;
	}
}
