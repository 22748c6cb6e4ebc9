/*
 * Panel that takes a loyalty card code as keystrokes and shows the client it belongs to. Key
 * releases go to handleKey, which first asks for a waiter login if none is held, then removes or
 * appends one character of the code. The code is looked up through the promotion and client
 * singletons when it reaches the configured length or after a backspace, and the client label is
 * set from the result. Its two buttons start waiter or administrator login.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class CardReaderInterface extends ReflectedJPanel {
	
	public static final int FONT_SIZE = 30;
	
	private JButton ospatarBtn;
	private JButton adminBtn;
	private JButton alimenteaza;
	private JButton cancel;
	private JLabel codLabel, clientLabel, valoareContLabel;
	private JLabel codValue, clientValue, valoareContValue; 

	/**
	 * Set only by a successful loginUser; while null, every key release prompts for login again.
	 */
	private User waiter;
	/**
	 * Last client matched by updateProductText.
	 */
	private Client identified;
	
	/**
	 * init builds the buttons before display lays out the rows and requests focus.
	 */
	public CardReaderInterface(){
		init();
	    display();
	}

	private void init(){
		ospatarBtn = new JButton(LangRoAll.utilizator);
		adminBtn = new JButton(LangRoAll.administrare);
		ospatarBtn.setFocusable(false);
		adminBtn.setFocusable(false);
		adminBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				doAdminLogin();
			}
		});
		
		ospatarBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				loginUser();
			}
		});
	}

	public void cleanup() {
		
	}
	
	private void display(){
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH; 
		c.gridx = 0;
		
		// gridy starts as GridBagConstraints.RELATIVE (-1), so this increment puts the code row at
		// 0 and the later one puts the client row at 1.
		c.gridy++;
		c.weightx = 0.0;
		
		codLabel = new JLabel("Cod");
		codLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		add(codLabel, c);
		c.gridx++;
		// Only the value column takes extra width; labels keep their preferred size.
		c.weightx=1.0;
		codValue = new JLabel("");
		codValue.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		add(codValue, c);
		
		c.gridx=0;
		c.gridy++;
		c.weightx = 0.0;
		clientLabel = new JLabel(LangRoAll.client);
		clientLabel.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		add(clientLabel, c);
		c.gridx++;
		c.weightx=1.0;
		clientValue = new JLabel("");
		clientValue.setFont(new Font(null, Font.PLAIN, FONT_SIZE));
		add(clientValue, c);
		

		// Input is handled on release; keyPressed only logs the key code.
		this.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent e) {
				System.out.println("keypressed " + e.getKeyCode());
			}

			public void keyReleased(KeyEvent e) {
				handleKey(e.getKeyCode(), e.getKeyChar());
			}

			public void keyTyped(KeyEvent e) {
			}
			
		});
		
		// The panel must be focusable to receive key events at all.
		this.setFocusable(true);
		this.setFocusCycleRoot(true);
		requestFocus();

	}
	
	/**
	 * The lookup runs only when the length equals codFidelitateLength exactly: with length 8, the
	 * eighth character triggers it; if no client matched, a ninth is appended with no lookup.
	 */
	private void digitPressed(char digit) {
		// A new code starts once the current code has identified a client.
		if (clientValue.getText().length() > 0) {
			codValue.setText("");
			clientValue.setText("");
		}
		codValue.setText(codValue.getText()+digit);
		if (codValue.getText().length() == VpConfig.getInstance().codFidelitateLength){
			updateProductText();
		}
	}
	
	/**
	 * Login failure does not stop the key from being processed.
	 */
	void handleKey(int keyCode, char keyChar){
		if (waiter == null){
			loginUser();
		}
		switch (keyCode) {
			case KeyEvent.VK_BACK_SPACE: {
				String text = codValue.getText();
				if (text.length()>0) {
					text = text.substring(0, text.length()-1);
					codValue.setText(text);
				}
				// The shortened code is looked up again, which usually clears the client label.
				updateProductText();
				break;
			}
			// Every other character key, not only digits, is appended as its character.
			default: {
				// Keys with no character (Shift, arrows) and control characters (Enter, Tab) are
				// dropped.
				if (keyChar != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(keyChar)) {
					digitPressed(keyChar);
				}
				break;
			}
		}		
	}
	
	
	/**
	 * The code maps to a promotion view, whose client id is then resolved to a client.
	 */
	private void updateProductText() {
		ClientPromotieView cpv = PromotionLogic.getInstance().getClientPromotieForCard(codValue.getText());
		if (cpv != null){
			identified = ClientLogic.getInstance().getClientById(cpv.getIdClient());
			clientValue.setText(identified.toString());
		} else {
			clientValue.setText("");
		}
	}

	/**
	 * On failure the previous waiter, if any, is kept and an error dialog is shown.
	 */
	void loginUser(){
		User u = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, VpConfig.getInstance()
				.allowPasswords, VpConfig.getInstance().requestPasswordForWaitersSelection);
		if (u!=null){
			waiter = u;
		} else {
			DialogUtils.errorDialog(this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
		}
	}
	
	void doAdminLogin(){
		GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
	}
	
	public void doStuff() {
	}
	
}
