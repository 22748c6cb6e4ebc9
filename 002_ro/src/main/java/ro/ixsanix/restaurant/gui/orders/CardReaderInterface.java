/*
 * Reads a loyalty card code typed into the panel and shows the client it belongs to. Key releases
 * go to handleKey, which first makes sure a waiter is logged in. It then either deletes the last
 * character on backspace or appends the character through digitPressed. updateProductText asks
 * PromotionLogic for a client promotion matching the code; on a match it loads the client through
 * ClientLogic and shows it. The waiter and identified fields carry this state between keys, and
 * the two buttons start the waiter login and the admin login.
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

public class CardReaderInterface
	extends ReflectedJPanel {

    /** marimea fontului pentru etichete. */
    public static final int FONT_SIZE = 30;

    private JButton ospatarBtn;

    private JButton adminBtn;

    private JButton alimenteaza;

    private JButton cancel;

    private JLabel codLabel;

    private JLabel clientLabel;

    private JLabel valoareContLabel;

    private JLabel codValue;

    private JLabel clientValue;

    private JLabel valoareContValue;

    /**
     * Stays null until loginUser succeeds, and while it is null every key release prompts for a
     * login again.
     */
    private User waiter;

    /**
     * Set on each successful lookup and not cleared when a later lookup finds nothing.
     */
    private Client identified;

    public CardReaderInterface () {
        init();
        display();
    }

    private void init () {

        ospatarBtn = new JButton(LangRoAll.utilizator);
        adminBtn = new JButton (LangRoAll.administrare);

        // Non-focusable buttons leave keyboard focus on the panel, which is where the key listener
        // is attached.
        ospatarBtn.setFocusable(false);
        adminBtn.setFocusable(false);

        adminBtn.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent ae) {
                doAdminLogin();
            }
        });

        ospatarBtn.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent e) {
                loginUser ();
            }
        });
    }

    public void cleanup () {
    }

    private void display () {
        setLayout (new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2,2,2,2);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;

        gbc.gridx = 0;
        // gridy starts at GridBagConstraints.RELATIVE (-1), so the increments put the code row at
        // 0 and the client row at 1.
        gbc.gridy++;
        gbc.weightx = 0;
        codLabel = new JLabel("Cod");
        codLabel.setFont (new Font (null, 0, FONT_SIZE));
        add(codLabel, gbc);
        gbc.gridx++;
        // Value labels take all extra width, while the caption labels keep weight 0.
        gbc.weightx = 1;
        codValue = new JLabel("");
        codValue.setFont (new Font (null, 0, FONT_SIZE));
        add(codValue, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        clientLabel = new JLabel(LangRoAll.client);
        clientLabel.setFont (new Font (null, 0, FONT_SIZE));
        add(clientLabel, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        clientValue = new JLabel("");
        clientValue.setFont (new Font (null, 0, FONT_SIZE));
        add(clientValue, gbc);

        addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
                System.out.println("keypressed " + e.getKeyCode());
            }

            // Input is driven by key release. The pressed handler only prints the key code.
            public void keyReleased(KeyEvent e) {
                handleKey (e.getKeyCode(), e.getKeyChar());
            }
        });

        // Key events reach the listener only while the panel has focus, so it is made focusable
        // and asks for focus once it is built.
        setFocusable (true);
        setFocusCycleRoot (true);
        requestFocus();
    }

    /**
     * With codFidelitateLength 6, typing "12345" then "6" triggers the lookup. If a client was
     * found, the next character clears both labels and starts a new code. If none was found, a
     * seventh character makes the length 7, and no lookup runs again until a backspace.
     */
    private void digitPressed (char c) {
        // A new code starts once the current code has identified a client.
        if (clientValue.getText().length() > 0) {
            codValue.setText("");
            clientValue.setText("");
        }
        codValue.setText(codValue.getText() + c);
        if (codValue.getText().length() == VpConfig.getInstance().codFidelitateLength) {
            updateProductText();
        }
    }

    private void handleKey (int keyCode, char charCode) {
        // The key is still processed after this call, even when the login fails.
        if (waiter == null) {
            loginUser();
        }
        // Every character key other than backspace is appended, including non-digits.
        switch (keyCode) {
            case KeyEvent.VK_BACK_SPACE :
                String s = codValue.getText();
                if (s.length() > 0) {
                    s = s.substring(0, s.length() - 1);
                    codValue.setText(s);
                }
                // Unlike typed characters, a backspace triggers the lookup at any length,
                // including an empty code.
                updateProductText ();
                return;
            default:
                // CHAR_UNDEFINED covers keys such as arrows and Shift, and the control check drops
                // keys such as Enter and Tab.
                if (charCode != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(charCode)) {
                    digitPressed (charCode);
                }
                return;
        }
    }

    private void updateProductText () {
        ClientPromotieView cp =
            PromotionLogic.getInstance().getClientPromotieForCard (
                codValue.getText());
        if (cp != null) {
            identified = ClientLogic.getInstance().getClientById(cp.getIdClient());
            clientValue.setText(identified.toString());
        }
        else {
            clientValue.setText("");
            return;
        }
    }

    /**
     * Se logeaza un user, in sistem.
     */
    private void loginUser() {
    	// The two configuration flags decide whether passwords are allowed and whether one is
    	// asked when a waiter is chosen. On failure waiter keeps its previous value and an error
    	// dialog is shown.
    	User u = UsersLogic.getInstance().requestWaiterLogin(
    			GuiUtils.currentFrame,
    			VpConfig.getInstance().allowPasswords,
    			VpConfig.getInstance().requestPasswordForWaitersSelection);
    	if (u != null) {
    		waiter = u;
    		return;
    	}
        DialogUtils.errorDialog(
            this, "Utilizator sau parola incorecte", LangRoAll.nuPotContinua);
    }

    private void doAdminLogin () {
        GuiUtilsRest.doAdminLogin(RestLogic.getInstance());
    }

    public void doStuff() {

    }
}
