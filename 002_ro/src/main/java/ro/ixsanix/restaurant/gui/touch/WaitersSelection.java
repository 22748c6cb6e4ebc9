/*
 * Runs the touch panel where a waiter is picked by photo button and then authenticated by keypad
 * password, by a card code typed in as keystrokes, or by no password at all, depending on
 * configuration and controller mode. Pressing a button puts the waiter's login in a label.
 * tryLogin checks that label, the typed password and the card code against both the waiter and
 * admin logins, then reports the outcome to the parent through waiterSelected. The password, the
 * card code and the retry counter are instance state shared by the keypad, the key listener and
 * the buttons. A cancel, or reaching MAX_RETRIES failures, clears the selection and sends two
 * nulls to the parent.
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

/**
 * Panoul de selectie/autentificare ospatari
 */
public class WaitersSelection extends JPanel
{
    private TouchMain parent; // containerul principal (parent)

    private JPasswordField password = new JPasswordField(5); // campul in care
    // se introduce
    // parola

    private JLabel ospatar = new JLabel(""); // campul care contine ospatarul
    // selectat

    private String parola = ""; // campul care contine parola

    /**
     * Characters collect here from keys typed on waitersPanel. The string is cleared after each
     * full-length code and on cancel.
     */
    private String codAutentificare = ""; // codul de autentificare daca s-a trecut un card

    /**
     * Counts failed tryLogin calls and is set back to 0 only when it reaches MAX_RETRIES.
     */
    private int retries = 0; // retrys

    private JPanel waitersPanel; // panoul in care sunt pozitionati butoanele

    public static final int MAX_RETRIES = 3; // numar maxim de incercari

    private Insets insets = new Insets(4, 4, 4, 4); // insets-ul pentru diverse componente
    private JPanel rightPanel;
    
    /**
     * When true, tryLogin forces required to false and allows passwords, and setWaiter logs in as
     * soon as a button is pressed.
     */
    private boolean controllerMode;

    public WaitersSelection(TouchMain parent,boolean controllerMode)
    {
        super();
        this.parent = parent;
        this.controllerMode=controllerMode;
        display();
    }

    /**
     * afisarea panoului
     */
    private void display()
    {
        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The waiters grid in column 0 takes all extra width. The right panel below has weightx 0,
        // so it keeps its preferred width and stretches only vertically.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridx = 0;
        add(getWaitersPanel(), gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.gridx = 1;
        rightPanel = getRightPanel();
        add(rightPanel, gridBagConstraints);
        // Focus goes to waitersPanel so its KeyListener receives the card keystrokes.
        waitersPanel.requestFocus();
    }

    /**
     * @return panoul cu optiuni de ospatar, parola si tastatura
     */
    private JPanel getRightPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(LangRoAll.selectie));
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel("Ospatar"), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        // ospatar is reassigned before being added. The label shown is therefore the one setWaiter
        // and tryLogin read, and the initializer's label is discarded.
        ospatar = new JLabel("");

        gridBagConstraints.anchor = GridBagConstraints.EAST;
        panel.add(ospatar, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(LangRoAll.parola), gridBagConstraints);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;

        // The field is read-only. Its text changes only through setParola, driven by the keypad.
        password.setEditable(false);
        panel.add(password, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        panel.add(getKeyPad(), gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        JButton cancel = new JButton(LangRoAll.renunta);

        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                // Cancel wipes the label, password and card code and reports no user to the
                // parent.
                ospatar.setText("");
                setParola("");
                codAutentificare="";
                parent.waiterSelected(null,null);
            }
        });
        panel.add(cancel, gridBagConstraints);
        return panel;
    }

    /**
     * @return panoul care contine butoanele cu sau numele ospatarilor, in functie de configuratie
     */
    private JScrollPane getWaitersPanel()
    {

        // waitersPanel must be created here before display() calls requestFocus on it.
        waitersPanel = new JPanel(new GridBagLayout());
        // panoul este cu GriBagLayout
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        waitersPanel.setBorder(new TitledBorder("Ospatari"));
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        // adaugarea butoanelor, cate unul pentru fiecare ospatar

        for (Iterator i = RestLogic.getInstance().getWaiters().iterator(); i.hasNext();)
        {
            User u = (User) i.next();
            JPanel buttonPanel = getButtonPanel(u);
            waitersPanel.add(buttonPanel, gridBagConstraints);
            gridBagConstraints.gridx++;
            // Buttons are placed left to right and wrap to a new row after waitersPerLine. With 3
            // per line, the fourth waiter lands at gridx 0, gridy 1.
            if (gridBagConstraints.gridx == VpConfig.getInstance().waitersPerLine)
            {
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy++;
            }
        }

        // adaugarea listener-ului de taste, pentru trecerea carduri cu banda magnetica
        waitersPanel.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent evt)
            {
            }

            public void keyReleased(KeyEvent e)
            {
            }

            public void keyTyped(KeyEvent e)
            {
                // Each typed character is appended. When the length reaches codAutentificareLength
                // (for example the eighth character of an 8-long code), a required login is
                // attempted with the current label and password, and the buffer is emptied.
                codAutentificare += String.valueOf(e.getKeyChar());
                if (codAutentificare.length() == VpConfig.getInstance().codAutentificareLength)
                {
                    tryLogin(true,controllerMode);
                    codAutentificare = "";
                }
            }
        });

        // A JPanel does not take focus by default, and without focus the key listener above never
        // fires.
        waitersPanel.setFocusable(true);
        
        return new JScrollPane(waitersPanel);
    }

    /**
     * Forteaza focusul pe panoul de selectie
     */
    public void focus()
    {
        waitersPanel.requestFocus();
    }

    /**
     * Setarea ospatarului dupa actionarea butonului; se trece la autentificare
     * cu parola, daca configuratia o cere
     */
    private void setWaiter(User waiter)
    {
        ospatar.setText(waiter.getLogin());
        boolean w=VpConfig.getInstance().requestPasswordForWaitersSelection;
        // If the configuration asks for no password, the login runs at once with required false.
        // Controller mode also runs at once, because tryLogin overrides its flags. Otherwise the
        // login waits for OK on the keypad.
        if (!w || controllerMode){
            tryLogin(w,controllerMode);
        }
    }

    /**
     * @param w ospatarul
     * @return panoul care este setat ca text butonul
     */
    private JPanel getButtonPanel(final User w)
    {
        // panoul pentru afisarea butonului de selectie si a ospatarului
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = insets;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        ImageIcon w_image = null;
        try
        {
            // Each waiter's picture is looked up as <login>.gif. If it is missing or the URL
            // fails, nobody.gif is used instead.
            w_image = Utils.getImageFromDisk(w.getLogin()+".gif");
        }
        catch (MalformedURLException e)
        {
            Logger.logException(this, e);
        }

        if (w_image == null)
        {
            w_image = Utils.getImageResource("nobody.gif");
        }

        JButton button = new JButton(w_image);
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                setWaiter(w);

            }
        });
        panel.add(button, gridBagConstraints);
        gridBagConstraints.gridy++;
        panel.add(new JLabel(w.getLogin()), gridBagConstraints);

        return panel;
    }

    /**
     * @return panoul cu tastatura virtuala
     */
    private JPanel getKeyPad()
    {
        VirtualKeypad vk = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
        vk.addKeypadListener(new KeypadListener()
        {
            public void keypadPressed(int digit)
            {
                // Digits are appended as text, so "12" followed by 3 becomes "123".
                String w_parola = parola + digit;
                setParola(w_parola);
            }

            public void okPressed()
            {
                tryLogin(true,controllerMode);
            }

            public void backspace()
            {
                // The guard keeps substring from being called on an empty password.
                if (parola.length() > 0)
                {
                    String w_parola = parola.substring(0, parola.length() - 1);
                    setParola(w_parola);
                }
            }

            // Enter and decimal keys do nothing here. Only OK triggers a login.
            public void enterPressed()
            {
            }

            public void decimalPressed()
            {
            }
        });
        return vk;
    }

    /**
     * Se face verificarea parolei/codului de autentificare, mai intai pentru ospatar,
     * apoi pentru admin
     */
    private void tryLogin(boolean required,boolean admin)
    {
        UsersLogic ul = UsersLogic.getInstance();
        String w_ospatar = ospatar.getText();
        boolean allowPasswords = VpConfig.getInstance().allowPasswords;
        // In admin mode the caller's required flag and the allowPasswords setting are ignored.
        if (admin){
            required=false;
            allowPasswords=true;
        }
        
        // Both checks always run. If both match, the parent receives the waiter and the admin
        // together.
        User u = ul.verifyWaiterLogin(w_ospatar,parola,codAutentificare,allowPasswords,required);
        User admin1=ul.verifyAdminLogin(w_ospatar,parola,codAutentificare,allowPasswords,required);
        // The password is cleared after every attempt, whatever the outcome.
        setParola("");
        if (u == null && admin1==null)
        {
            retries++;
            // With MAX_RETRIES of 3, the third failure resets the counter and selection. Earlier
            // failures keep the label so the same waiter can retry.
            if (retries >= MAX_RETRIES)
            {
                retries = 0;
                ospatar.setText("");
                setParola("");
                parent.waiterSelected(null,null);
            }
        }
        else
        {
            // Only the label is cleared on success. The card code is emptied by the key listener,
            // and the password was already cleared above.
            ospatar.setText("");
            parent.waiterSelected(u,admin1);
        }
    }

    /**
     * @param parola
     */
    private void setParola(String parola)
    {
        // Keeps the stored password and the masked field showing the same text.
        this.parola = parola;
        password.setText(this.parola);
    }
    
}
