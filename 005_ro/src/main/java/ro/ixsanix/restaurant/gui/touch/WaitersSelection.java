/*
 * Builds a touch panel where a user picks their name from a grid of buttons built from
 * RestLogic.getWaiters and then authenticates, reporting the result to TouchMain.waiterSelected.
 * Three inputs lead to tryLogin: clicking a button, entering keypad digits and pressing OK, and
 * typing characters while the grid has focus, which fills an authentication code. The chosen login
 * is held only as the ospatar label text, and the keypad digits are kept in parola, which
 * setParola mirrors into the read-only password field. tryLogin accepts either a waiter or an
 * admin match and reports null, null after MAX_RETRIES failures.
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
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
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

public class WaitersSelection extends JPanel
{
    /**
     * Receives every outcome through waiterSelected, including null, null on cancel or when
     * retries run out.
     */
    private TouchMain parent;
    private JPasswordField password = new JPasswordField(5);
    /**
     * Its text is the login tryLogin submits; getRightPanel replaces this instance with the one
     * actually shown.
     */
    private JLabel ospatar = new JLabel("");
    /**
     * Keypad digits entered so far; change it only through setParola so the password field stays
     * in step.
     */
    private String parola = "";
    /**
     * Characters typed on the waiters grid; submitted and reset once its length reaches
     * codAutentificareLength.
     */
    private String codAutentificare = "";
    /**
     * Failed attempts since the last reset; it returns to 0 only when MAX_RETRIES is reached.
     */
    private int retries = 0;
    private JPanel waitersPanel;
    public static final int MAX_RETRIES = 3;
    private Insets insets = new Insets(4, 4, 4, 4);
    private JPanel rightPanel;
    /**
     * When true, clicking a waiter logs in at once, and tryLogin drops the password request and
     * allows passwords.
     */
    private boolean controllerMode;

    public WaitersSelection(TouchMain parent, boolean controllerMode)
    {
        this.parent = parent;
        this.controllerMode = controllerMode;

        display();
    }

    /**
     * The waiters grid in column 0 takes all spare width, while the right panel in column 1 only
     * stretches vertically.
     */
    private void display()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridy = 0;

        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.gridx = 0;
        add(getWaitersPanel(), c);

        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.gridx = 1;
        rightPanel = getRightPanel();
        add(rightPanel, c);
        // The grid needs focus so that its key listener receives typed authentication codes.
        waitersPanel.requestFocus();
    }

    private JPanel getRightPanel()
    {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(new TitledBorder(LangRoAll.selectie));
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.VERTICAL;
        c.insets = insets;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        result.add(new JLabel("Ospatar"), c);
        c.gridx = 1;
        // tryLogin and the cancel button read this new instance, so it must be created before the
        // keypad can submit.
        ospatar = new JLabel("");
        c.anchor = GridBagConstraints.EAST;
        result.add(ospatar, c);
        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.WEST;
        result.add(new JLabel(LangRoAll.parola), c);
        c.gridx = 1;
        c.anchor = GridBagConstraints.EAST;
        // Not editable: its content comes only from setParola, driven by the keypad.
        password.setEditable(false);
        result.add(password, c);
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        result.add(getKeyPad(), c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.SOUTH;

        JButton renunta = new JButton(LangRoAll.renunta);
        renunta.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel clears the login, password and code and reports null, null, just as
                // running out of retries does.
                ospatar.setText("");
                setParola("");
                codAutentificare = "";
                parent.waiterSelected(null, null);
            }
        });
        result.add(renunta, c);
        return result;
    }

    private JScrollPane getWaitersPanel()
    {
        waitersPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        waitersPanel.setBorder(new TitledBorder("Ospatari"));

        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;

        // Buttons fill left to right and wrap when gridx reaches waitersPerLine; with 4 per line
        // the fifth waiter lands at gridx 0, gridy 1.
        Collection waiters = RestLogic.getInstance().getWaiters();
        Iterator iter = waiters.iterator();

        while (iter.hasNext())
        {
            User element = (User) iter.next();
            JPanel btn = getButtonPanel(element);
            waitersPanel.add(btn, c);
            c.gridx++;

            if (c.gridx == VpConfig.getInstance().waitersPerLine)
            {
                c.gridx = 0;
                c.gridy++;
            }
        }
        waitersPanel.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
            }

            public void keyTyped(KeyEvent e)
            {
                // With codAutentificareLength 4, the fourth typed key triggers tryLogin with the
                // current ospatar login, and the code is then emptied for the next entry.
                codAutentificare += e.getKeyChar();

                if (codAutentificare.length() == VpConfig.getInstance().codAutentificareLength)
                {
                    tryLogin(true, controllerMode);
                    codAutentificare = "";
                }
            }
        });
        // Without this the panel cannot take focus, and the key listener never fires.
        waitersPanel.setFocusable(true);
        return new JScrollPane(waitersPanel);
    }

    /**
     * Lets the owner return focus to the grid so code entry works again.
     */
    public void focus()
    {
        waitersPanel.requestFocus();
    }

    /**
     * Shows the login; when a password is required outside controller mode, nothing more happens
     * until the keypad OK calls tryLogin.
     */
    private void setWaiter(User element)
    {
        ospatar.setText(element.getLogin());
        boolean passwordNeeded = VpConfig.getInstance().requestPasswordForWaitersSelection;

        if (!passwordNeeded || controllerMode)
        {
            tryLogin(passwordNeeded, controllerMode);
        }
    }

    /**
     * The icon is "<login>.gif" from disk, falling back to the nobody.gif resource when loading
     * throws MalformedURLException or returns null.
     */
    private JPanel getButtonPanel(final User element)
    {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;

        Icon img = null;

        try
        {
            img = Utils.getImageFromDisk(element.getLogin() + ".gif");
        }
        catch (MalformedURLException e)
        {
            Logger.logException(this, e);
            img = null;
        }

        if (img == null)
        {
            img = Utils.getImageResource("nobody.gif");
        }
        JButton btn = new JButton(img);
        btn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setWaiter(element);
            }
        });
        result.add(btn, c);
        c.gridy++;
        result.add(new JLabel(element.getLogin()), c);
        return result;
    }

    private JPanel getKeyPad()
    {
        VirtualKeypad keypad = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
        keypad.addKeypadListener(new KeypadListener()
        {
            public void keypadPressed(int digit)
            {
                // Digits are appended as text, so parola "12" followed by 5 becomes "125".
                String p = parola + digit;
                setParola(p);
            }

            public void okPressed()
            {
                // OK always asks for a password check, though tryLogin lifts that in controller
                // mode.
                tryLogin(true, controllerMode);
            }

            public void enterPressed()
            {
            }

            public void backspace()
            {
                // Backspace on an empty password does nothing.
                if (parola.length() > 0)
                {
                    String p = parola.substring(0, parola.length() - 1);
                    setParola(p);
                }
            }

            public void decimalPressed()
            {
            }
        });

        return keypad;
    }

    /**
     * Both verifyWaiterLogin and verifyAdminLogin get the same login, password and code, and both
     * results go to the parent so it can tell which role matched.
     */
    private void tryLogin(boolean passwordRequested, boolean controllerMode)
    {
        @SuppressWarnings("unused")
        UsersLogic usersInst = UsersLogic.getInstance();
        String user = ospatar.getText();
        boolean allowPasswords = VpConfig.getInstance().allowPasswords;

        if (controllerMode)
        {
            passwordRequested = false;
            allowPasswords = true;
        }

        User waiter = UsersLogic.getInstance().verifyWaiterLogin(user, parola, codAutentificare,
                allowPasswords, passwordRequested);
        User boUser = UsersLogic.getInstance().verifyAdminLogin(user, parola, codAutentificare,
                allowPasswords, passwordRequested);

        // The password is cleared after every attempt; the code is cleared by keyTyped after this
        // call returns.
        setParola("");

        if (waiter != null || boUser != null)
        {
            ospatar.setText("");
            parent.waiterSelected(waiter, boUser);
        }
        else
        {
            retries++;

            // With MAX_RETRIES 3, the third failure resets the counter, clears the fields and
            // reports null, null.
            if (retries >= MAX_RETRIES)
            {
                retries = 0;
                ospatar.setText("");
                setParola("");
                parent.waiterSelected(null, null);
            }
        }
    }

    private void setParola(String newPass)
    {
        parola = newPass;
        password.setText(parola);
    }
}
