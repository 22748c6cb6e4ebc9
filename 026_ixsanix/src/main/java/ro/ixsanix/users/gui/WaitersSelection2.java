/*
 * Swing panel for choosing an operator: a grid of user buttons on the left, and on the right the
 * chosen login, a masked PIN field, a virtual keypad and a cancel button. A user is picked by
 * clicking a button and entering a PIN on the keypad, or by typing keyLength characters while the
 * user grid has focus; both paths end in tryLogin, which asks UsersLogic.getUser to check the
 * login, the PIN and the typed keys. The outcome always goes to the parent's waiterSelected: the
 * matched User on success, or null on cancel or after a failed attempt. The pin, typedKeys and
 * locked fields carry state from one attempt to the next.
 */
package ro.ixsanix.users.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.users.WaiterSelection2Interface;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;

public class WaitersSelection2 extends JPanel{
	
	private WaiterSelection2Interface parent;
	/**
	 * Not editable, so the PIN changes only through setPin, called from the keypad and after each
	 * attempt.
	 */
	private JPasswordField passwordField=new JPasswordField(5);
	private JLabel operatorLabel=new JLabel("");
	private String pin="";
	/**
	 * Characters typed while the user grid has focus, gathered until keyLength of them are
	 * present.
	 */
	private String typedKeys="";
	
	private int failedAttempts=0;
	private JPanel waitersPanel;
	/**
	 * With a limit of 1, the first failed attempt already resets the counter and reports null to
	 * the parent.
	 */
	public final static int MAX_RETRIES=1;
	private Insets insets=new Insets(4,4,4,4);
	private JPanel selectionPanel;

	private boolean autoSubmit;
	private boolean required;
	/**
	 * Passed to getUser; tryLogin sets it to true for good once an attempt runs with autoSubmit.
	 */
	private boolean locked;
	/**
	 * 1 shows the users of group_fo_users and any other value those of group_receptioneri.
	 */
	private int tipLocatie;
	/**
	 * Buttons per row in the user grid.
	 */
	private int columns;
	private int keyLength;
	private int keypadSize;
	
	/**
	 * Fields are set before init because init reads them: refreshButtons uses columns and
	 * createKeypad uses keypadSize.
	 */
	public WaitersSelection2(WaiterSelection2Interface parent,boolean autoSubmit,boolean required,boolean locked,int columns,int keyLength,int keypadSize){
		this.required=required;
		this.locked=locked;
		this.columns=columns;
		this.keyLength=keyLength;
		this.keypadSize=keypadSize;
		this.parent=parent;
		this.autoSubmit=autoSubmit;
		init();
	}
	/**
	 * @param parent the parent to set
	 */
	public void setParent(WaiterSelection2Interface parent) {
		this.parent = parent;
	}
	/**
	 * @return the tipLocatie
	 */
	public int getTipLocatie() {
		// The buttons are built in the constructor while this is still 0, so group_receptioneri is
		// shown first.
		return tipLocatie;
	}
	/**
	 * @param tipLocatie the tipLocatie to set
	 */
	public void setTipLocatie(int tipLocatie) {
		// Changing the value does not rebuild the grid; call refreshButtons afterwards to show the
		// other group.
		this.tipLocatie = tipLocatie;
	}
	
	private void init(){
		setLayout(new GridBagLayout());
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.anchor=GridBagConstraints.CENTER;
		gbc.insets=insets;
		gbc.weighty=1;
		gbc.gridwidth=1;
		gbc.gridy=0;
		gbc.fill=GridBagConstraints.BOTH;
		gbc.weightx=1;
		gbc.gridx=0;
		// The user grid takes all extra width (weightx 1, fill BOTH), while the input panel on the
		// right keeps its preferred width and only stretches vertically.
		add(createWaitersScrollPane(),gbc);
		gbc.fill=GridBagConstraints.VERTICAL;
		gbc.weightx=0;
		gbc.gridx=1;
		selectionPanel=createInputPanel();
		add(selectionPanel,gbc);
		// waitersPanel exists only after createWaitersScrollPane, and it needs focus to receive
		// the typed keys.
		waitersPanel.requestFocus();
	}
	
	

	private JPanel createInputPanel(){
		JPanel ret=new JPanel(new GridBagLayout());
		ret.setBorder(new TitledBorder(LangRoAll.selectie));
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.fill=GridBagConstraints.VERTICAL;
		gbc.insets=insets;
		gbc.weightx=0;
		gbc.weighty=0;
		//first row, operatorPanel
		gbc.gridx=0;
		gbc.gridy=0;
		gbc.anchor=GridBagConstraints.WEST;
		ret.add(new JLabel(LangRoAll.operator),gbc);
		gbc.gridx=1;
		operatorLabel=new JLabel("");
		gbc.anchor=GridBagConstraints.EAST;
		ret.add(operatorLabel,gbc);
		//second row, passwordPanel
		gbc.gridx=0;
		gbc.gridy++;
		gbc.anchor=GridBagConstraints.WEST;
		ret.add(new JLabel(LangRoAll.parola),gbc);
		gbc.gridx=1;
		gbc.anchor=GridBagConstraints.EAST;
		passwordField.setEditable(false);
		ret.add(passwordField,gbc);
		//thirdRow,	keypad
		gbc.gridx=0;
		gbc.gridy++;
		gbc.gridwidth=2;
		gbc.anchor=GridBagConstraints.CENTER;
		ret.add(createKeypad(),gbc);
		//fourtRow, renuntare
		gbc.gridx=0;
		gbc.gridy++;
		gbc.gridwidth=2;
		gbc.anchor=GridBagConstraints.SOUTH;
		JButton renuntare=new JButton(LangRoAll.renunta);
		renuntare.addActionListener(new ActionListener() {
			
			public final void actionPerformed(ActionEvent e) {
				operatorLabel.setText("");
				setPin("");
				typedKeys="";
				// Cancelling clears the pending login and PIN and tells the parent no user was
				// chosen; failedAttempts keeps its value.
				parent.waiterSelected(null);	
				
			}
		});
		// Not focusable, so clicking it leaves keyboard focus on the user grid for typed keys.
		renuntare.setFocusable(false);
		ret.add(renuntare,gbc);
		return ret;
	}
	
	public void refreshButtons(){
		// Removes the old buttons first, so repeated calls replace the grid instead of adding to
		// it.
		waitersPanel.removeAll();
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.CENTER;		
		c.insets=insets;		
		c.weightx=1;
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		Collection employees;
		if(tipLocatie==1){
			employees=UsersLogic.getInstance().getUsersInGroup("group_fo_users");	
		}else{
			employees=UsersLogic.getInstance().getUsersInGroup("group_receptioneri");
		}
		for(Iterator it=employees.iterator();it.hasNext();){
			final User waiter=(User)it.next();
			// Virtual users get no button, and they do not advance the grid position, so no gaps
			// appear.
			if(waiter.isVirtual())continue;
			JPanel waiterPanel=createWaiterButton(waiter);
			waitersPanel.add(waiterPanel,c);
			c.gridx++;
			// Wraps after columns buttons: with columns 3 and five users the cells are (0,0),
			// (1,0), (2,0), (0,1), (1,1); with columns 0 the test never matches and all buttons
			// stay in one row.
			if(c.gridx==columns){
				c.gridx=0;
				c.gridy++;
			}
		}
		
	}

	private JScrollPane createWaitersScrollPane(){
		waitersPanel=new JPanel(new GridBagLayout());
		waitersPanel.setBorder(new TitledBorder(LangRoAll.operator));
		//	building waiter panel
		refreshButtons();
		waitersPanel.addKeyListener(new KeyListener() {
			public final void keyPressed(KeyEvent arg0) {
				
			}
			public final void keyReleased(KeyEvent arg0) {
				//not used				
			}
			public final void keyTyped(KeyEvent e) {
				typedKeys+=String.valueOf(e.getKeyChar());
				// The attempt fires exactly at keyLength characters, then the buffer is cleared;
				// tryLogin runs first so it still sees the full string, and with keyLength 0 it
				// never fires.
				if(typedKeys.length()==keyLength){
					tryLogin(true,autoSubmit);
					typedKeys="";
				}
			}
		});
		
		waitersPanel.setFocusable(true);
		return new JScrollPane(waitersPanel);
	}
	
	
	public void focus(){
		// Restores focus to the grid so the key listener receives typed characters again.
		waitersPanel.requestFocus();
	}
	
	private void selectWaiter(User u){
		operatorLabel.setText(u.getLogin());
		// Logs in at once when no password is required or in autoSubmit mode; otherwise the
		// keypad's OK button makes the attempt.
		if (!required||autoSubmit){
			tryLogin(required,autoSubmit);
		}
	}
	
	private JPanel createWaiterButton(final User u){
		JPanel ret=new JPanel(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.CENTER;		
		c.insets=insets;		
		c.weightx=0;
		c.weighty=0;
		c.gridx=0;
		c.gridy=0;
		ImageIcon icon=null;
		try {
			// A malformed path is only logged and leaves icon null, so the fallback below covers
			// both that case and a missing file.
			icon=Utils.getImageFromDisk(u.getLogin()+".gif");
		} catch (MalformedURLException e) {
			Logger.logException(this, e);
		}
		if (icon==null)icon=Utils.getImageResource("nobody.gif");
		JButton waiterButton=new JButton(icon); 
		waiterButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				selectWaiter(u);
			}
		});
		// Kept out of the focus cycle so focus stays on the user grid.
		waiterButton.setFocusable(false);
		ret.add(waiterButton,c);
		c.gridy++;
		ret.add(new JLabel(u.getLogin()),c);
		return ret;
	}
	
	private JPanel createKeypad(){
		VirtualKeypad keypad=new VirtualKeypad(keypadSize);
		keypad.addKeypadListener(new KeypadListener() {			
			public final void keypadPressed(int digit) {
				// Each digit is appended: pin "12" plus 3 becomes "123".
				String temp=pin+digit;
				setPin(temp);
			}			
			public final void okPressed() {
				tryLogin(true,autoSubmit);
			}			
			public final void backspace() {
				// Backspace on an empty PIN does nothing.
				if (pin.length()>0){
					String temp=pin.substring(0,pin.length()-1);
					setPin(temp);
				}
			}
			@Override
			public final void enterPressed() {
				//not used
			}
			@Override
			public final void decimalPressed() {
				//not used
			}
		});
		return keypad;
	}
	
	private void tryLogin(boolean password, boolean autoSubmit){
		UsersLogic dalMaster=UsersLogic.getInstance();
		String login=operatorLabel.getText();
		// trim follows the password flag unless autoSubmit is set, which forces it to false and
		// locks the panel for every later attempt; the autoSubmit parameter shadows the field, and
		// every caller passes the field.
		boolean trim=password;
		if (autoSubmit){
			trim=false;
			// auto submit locks the panel from now on
			locked=true;
		}
		User u=dalMaster.getUser(login,pin,typedKeys,locked,trim);
		// The PIN is cleared after every attempt, successful or not.
		setPin("");
		if (u!=null){
			operatorLabel.setText("");
			parent.waiterSelected(u);
		}else{
			failedAttempts++;
			// Since MAX_RETRIES is 1, each failure takes this branch: it resets the counter,
			// clears the login and reports null.
			if (failedAttempts>=MAX_RETRIES){
				failedAttempts=0;
				operatorLabel.setText("");
				setPin("");
				parent.waiterSelected(null);
			}
		}
	}
	
	private void setPin(String s){
		// Keeps the pin field and the masked display in step.
		pin=s;
		passwordField.setText(pin);
	}

}
