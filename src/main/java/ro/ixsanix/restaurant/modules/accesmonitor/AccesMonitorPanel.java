package ro.ixsanix.restaurant.modules.accesmonitor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JLabel;

import ro.ixsanix.acces.contracte.ContracteLogic;
import ro.ixsanix.acces.contracte.TipContract;
import ro.ixsanix.acces.soyal.rules.InReader;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;

/**
 * Shows an empty focusable label that takes the keystrokes of a keyboard-style card reader and
 * asks InReader whether each read card is allowed.
 */
public class AccesMonitorPanel extends ReflectedJPanel {

    /** Codul de autentificare citit caracter cu caracter de la cititorul de carduri.
     *
     */
    private String codAutentificare = "";

    /**
     * last datetime char has been read. used to erase codAutentificare if
     * last read char is older than x millis
     */
    private long lastCharRead = System.currentTimeMillis();

    /**
     * Longest pause in millis allowed between two chars of one card; after a longer pause the
     * partial code is dropped.
     */
    private static final long cardReadTimeout = 3000L;

    private InReader readerInterface = new InReader("AccesMonitor", false);

    private void display() {
        setLayout(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(10,10,10,10);
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;

        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;

        c.weighty = 1.0;
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;

        // The empty label only exists to hold keyboard focus so the key listener gets the reader's
        // chars.
        final JLabel focusEater = new JLabel("");
        focusEater.setFocusable(true);
        focusEater.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {}
            public void keyReleased(KeyEvent e) {}
            // The timeout check runs before the new char is appended, so a stale partial code is
            // cleared and this char starts a fresh one.
            public void keyTyped(KeyEvent e) {
                // clear the codAutentificare if last char read is older
                // than cardReadTimeout millis ago
                if ( (lastCharRead + cardReadTimeout) <
                     System.currentTimeMillis()) {
                    codAutentificare = "";
                }

                // all chars are added to the code except ENTER
                if (e.getKeyChar() == '\n') {
                    // ENTER is never appended and neither submits nor clears the code.
                    System.out.println("am prins un \\n");
                } else {
                    codAutentificare = codAutentificare + String.valueOf(e.getKeyChar());
                    lastCharRead = System.currentTimeMillis();

                    // if we have read enough characters:
                    // ask the reader interface whether this card is allowed,
                    // then reset the card number to empty string
                    if (codAutentificare.length() == Config.getInstance().getInt("codFidelitateLength")) {

                        // read the card
                        String card = codAutentificare;
                        // A code is submitted only when its length equals codFidelitateLength,
                        // then reset, so it never grows past that length.
                        cardRead(card);
                        codAutentificare = "";
                    }

                }
            }
        });
        add(focusEater, c);
        // Focus is requested after the label is added, so key events reach the listener.
        focusEater.requestFocus();


    }

    /**
     * Report to logic for allowing or disallowing card reader
     * @param card value read
     */
    private void cardRead(final String card) {
        // Only a refused card triggers the alert command; an allowed card needs nothing more.
        boolean response = readerInterface.getResponse(card,new Date());

        if (!response) {
            // run the configured alert command
            try {
                if (monitorAlertCommand != null) {
                    // The command is started without waiting for it; an IOException is only
                    // logged.
                    Runtime.getRuntime().exec(monitorAlertCommand);
                }
            } catch (IOException e) {
                Logger.logException(this,e);
            }
        }
    }

    public void doStuff() {
        display();
    }
    /**
     * The names of all contract types are passed to the reader as the subscription types it checks
     * against.
     */
    public AccesMonitorPanel() {
        super();
        Vector<TipContract> contracte = ContracteLogic.getInstance().getTipuriContract();
        Vector<String> tipAb = new Vector<String>();
        for (TipContract tipContract : contracte) {
            tipAb.add(tipContract.getNume());
        }
        readerInterface.setTipAbonamente(tipAb);
    }

    /**
     * Set by the module's init from -monitorAlertCommand; stays null when that value is absent or
     * rejected.
     */
    public static String monitorAlertCommand;
}
