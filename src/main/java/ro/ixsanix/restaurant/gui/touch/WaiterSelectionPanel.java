/*
 * Login panel for the touch screen that shows waiters as image buttons beside a selection box with
 * a password keypad. A waiter button puts that login into waiterLabel, and keypad digits build the
 * password. Keys typed while the waiters grid has focus build authCode. verifyLogin checks the
 * login with both the waiter and the admin check and reports the result to parent.waiterSelected.
 * After three failed checks the panel resets and reports null for both.
 */
package ro.ixsanix.restaurant.gui.touch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.MalformedURLException;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;

public class WaiterSelectionPanel extends JPanel{

  private TouchMain parent;
  private JPasswordField passwordField = new JPasswordField(5);
  private JLabel waiterLabel = new JLabel("");
  /**
   * password comes only from keypad digits, and authCode only from keys typed on the waiters grid.
   */
  private String password = "", authCode = "";
  /**
   * Never reset on success, only when it reaches 3, so failures add up across separate logins.
   */
  private int failedAttempts = 0;
  private JPanel waitersPanel;
  private Insets insets = new Insets(4,4,4,4);
  private JPanel selectionPanel;
  private boolean adminMode;

  public WaiterSelectionPanel(TouchMain parent, boolean adminMode){
    this.parent = parent;
    this.adminMode = adminMode;
    buildLayout();
  }

  private void buildLayout(){
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = insets;
    gbc.weighty = 1.0;
    gbc.gridwidth = 1;

    gbc.gridy = 0;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.gridx = 0;
    add(createWaitersPanel(), gbc);

    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.weightx = 0.0;
    gbc.gridx = 1;
    selectionPanel = createSelectionPanel();

    add(selectionPanel, gbc);

    // Focus starts on the waiters grid so its key listener receives typed codes straight away.
    waitersPanel.requestFocus();
  }

  private JPanel createSelectionPanel(){
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(new TitledBorder(LangRoAll.selectie));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.VERTICAL;
    gbc.insets = insets;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;

    panel.add(new JLabel("Ospatar"), gbc);
    gbc.gridx = 1;
    // This label replaces the one made in the field initializer, and it is the one verifyLogin
    // reads the login from.
    waiterLabel = new JLabel("");
    gbc.anchor = GridBagConstraints.EAST;
    panel.add(waiterLabel, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(LangRoAll.parola), gbc);
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.EAST;
    // Not editable, so only the keypad changes the password, through setPassword.
    passwordField.setEditable(false);
    panel.add(passwordField, gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    panel.add(createKeypad(), gbc);

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.SOUTH;
    JButton btnQuit = new JButton(LangRoAll.renunta);
    // Cancel clears the login, password and code, then reports (null, null) so the parent returns
    // to the table grid.
    btnQuit.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ae){
          waiterLabel.setText("");
          setPassword("");
          authCode = "";
          parent.waiterSelected(null, null);
        }
      });
    panel.add(btnQuit, gbc);

    return panel;
  }

  private JScrollPane createWaitersPanel(){
    waitersPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    waitersPanel.setBorder(new TitledBorder("Ospatari"));
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = insets;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    // Waiters are placed left to right and wrap after waitersPerLine columns; with 4 per line the
    // fifth waiter goes to gridx 0, gridy 1.
    for(Iterator i=RestLogic.getInstance().getWaiters().iterator(); i.hasNext();){
      JPanel waiterPanel = createWaiterButton((User)i.next());
      waitersPanel.add(waiterPanel, gbc);
      gbc.gridx++;
      if(gbc.gridx == VpConfig.getInstance().waitersPerLine){
        gbc.gridx = 0;
        gbc.gridy++;
      }
    }
    waitersPanel.addKeyListener(new KeyListener(){
        public void keyPressed(KeyEvent ke){}
        public void keyReleased(KeyEvent ke){}
        public void keyTyped(KeyEvent ke){
          // Each typed character is appended, and once the length reaches codAutentificareLength a
          // password-checked login runs and the code is cleared for the next try.
          authCode += ke.getKeyChar();
          if(authCode.length() == VpConfig.getInstance().codAutentificareLength){
            verifyLogin(true, adminMode);
            authCode = "";
          }
        }
      });
    waitersPanel.setFocusable(true);
    return new JScrollPane(waitersPanel);
  }

  public void focusWaiters(){
    waitersPanel.requestFocus();
  }

  /**
   * Without a required password, or in admin mode, the check runs at once. Otherwise it waits for
   * OK on the keypad.
   */
  private void selectWaiter(User waiter){
    waiterLabel.setText(waiter.getLogin());
    boolean requestPass = VpConfig.getInstance().requestPasswordForWaitersSelection;
    if(!requestPass || adminMode){
      verifyLogin(requestPass, adminMode);
    }
  }

  private JPanel createWaiterButton(final User waiter){
    JPanel waiterPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = insets;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridx = 0;
    gbc.gridy = 0;

    // Looks for an image named after the login plus ".gif", and falls back to nobody.gif when none
    // is found or the URL is malformed.
    ImageIcon waiterImg = null;
    try {
      waiterImg = Utils.getImageFromDisk(waiter.getLogin()+".gif");
    } catch (MalformedURLException e) {
      Logger.logException(this, e);
    }
    if(waiterImg == null) {
      waiterImg = Utils.getImageResource("nobody.gif");
    }
    JButton btn = new JButton(waiterImg);
    btn.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent ae){
          selectWaiter(waiter);
        }
      });
    waiterPanel.add(btn, gbc);
    gbc.gridy++;
    waiterPanel.add(new JLabel(waiter.getLogin()), gbc);
    return waiterPanel;
  }

  private JPanel createKeypad(){
    VirtualKeypad keypad = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
    keypad.addKeypadListener(new KeypadListener(){
          public void keypadPressed(int keyCode){
        // The key code is appended as decimal text, so password "12" with key 3 becomes "123".
        String pwd = password + keyCode;
        setPassword(pwd);
      }
      public void decimalPressed(){}
          public void okPressed(){
        verifyLogin(true, adminMode);
      }
      public void backspace(){
        if(password.length() > 0){
          String pwd = password.substring(0, password.length()-1);
          setPassword(pwd);
        }
      }
      public void enterPressed(){}
        });
    return keypad;
  }

  /**
   * In admin mode checkPass is forced false and use true, whatever the caller passed. Both checks
   * run, and either result being non-null counts as success. The password is cleared before the
   * result is handled, so each try starts with an empty keypad. authCode is left for the caller to
   * clear.
   */
  private void verifyLogin(boolean checkPass, boolean adminMode){
    UsersLogic ul = UsersLogic.getInstance();
    String login = waiterLabel.getText();
    boolean use = VpConfig.getInstance().allowPasswords;
    if(adminMode){
      checkPass = false;
      use = true;
    }
    User userWaiter = UsersLogic.getInstance().verifyWaiterLogin(login, password, authCode, use, checkPass);
    User userAdmin = UsersLogic.getInstance().verifyAdminLogin(login, password, authCode, use, checkPass);
    setPassword("");
    if(userWaiter == null && userAdmin == null){
      failedAttempts ++;
      // On the third failure the counter, label and password are reset and (null, null) is
      // reported.
      if(failedAttempts >= 3){
        failedAttempts = 0;
        waiterLabel.setText("");
        setPassword("");
        parent.waiterSelected(null, null);
      }
    }else{
      waiterLabel.setText("");
      parent.waiterSelected(userWaiter, userAdmin);
    }
  }

  /**
   * Keeps the stored password and the masked field showing the same value.
   */
  private void setPassword(String newPass){
    password = newPass;
    passwordField.setText(password);
  }
}
