/*
 * Shows a column of three device-test buttons: printer test, cash register test and cash register
 * settings. Each button opens a modal login dialog. When a user name and password, or an
 * authentication code, are supplied, the button shows an error dialog with the LangRoAll "not
 * implemented" and "cannot continue" messages. The credentials are only checked for presence and
 * are never looked up.
 */
package ro.ixsanix.monitor.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.LoginDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Has no state of its own; all behavior lives in the anonymous listeners that initialize creates.
 */
public class TestePanel extends JPanel {

    public TestePanel()
    {
        initialize();
    }
    
    /**
     * Called once from the constructor. Each button reuses the same constraints object,
     * overwriting every field before its add call.
     */
    public void initialize()
    {
        setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        
       
        JButton buttonTestImprimanta = new JButton("Test Imprimanta");
        
        c.gridx = 0;
        c.gridy = 0;
        // Horizontal fill with zero horizontal weight makes the buttons share the column's width,
        // which is set by the widest label.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.PAGE_START;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.insets = new Insets(0, 2, 0, 2);
        add(buttonTestImprimanta, c);
        buttonTestImprimanta.addActionListener(new ActionListener() {
           
            public void actionPerformed(ActionEvent ev)
            {
                // The modal dialog blocks until closed, so the credentials are read after user
                // input.
                LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
                String user = dialog.getUserName();
                String passwd = dialog.getPassword();
                String cod = dialog.getCodAutentificare();
        
                // Returns when the user/password pair is incomplete and the code is empty. For
                // example, an empty password with code "" returns silently, while an empty
                // password with code "42" reaches the error dialog.
                if ((user == null || user.length()==0 || passwd == null || passwd.length()==0) && cod.length() == 0)
                    { return; }
                
                // The supplied credentials are not used beyond the presence check above.
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
            }
            
        });
        
        JButton buttonTestCasa = new JButton("Test casa marcat");
        
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.PAGE_START;
        c.weightx = 0.0;
        c.weighty = 0.0;
        // The top inset of 5 separates this button from the first one, which uses a top inset of
        // 0.
        c.insets = new Insets(5, 2, 3, 2);
        add(buttonTestCasa, c);
        buttonTestCasa.addActionListener(new ActionListener() {
           
            public void actionPerformed(ActionEvent ev)
            {
                LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
                String user = dialog.getUserName();
                String passwd = dialog.getPassword();
                String cod = dialog.getCodAutentificare();
        
                if ((user == null || user.length()==0 || passwd == null || passwd.length()==0) && cod.length() == 0)
                    { return; }
                
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
            }
            
        });
        
        JButton buttonAfiseazaSetari = new JButton("Setari casa marcat");
        
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.PAGE_START;
        c.weightx = 0.0;
        // Only the last row has vertical weight, so the extra height goes below it and the buttons
        // stay packed at the top.
        c.weighty = 0.5;
        c.insets = new Insets(5, 2, 3, 2);
        add(buttonAfiseazaSetari, c);
        buttonAfiseazaSetari.addActionListener(new ActionListener() {
           
            public void actionPerformed(ActionEvent ev)
            {
                LoginDialog dialog = new LoginDialog(GuiUtils.currentFrame, true);
                String user = dialog.getUserName();
                String passwd = dialog.getPassword();
                String cod = dialog.getCodAutentificare();
        
                if ((user == null || user.length()==0 || passwd == null || passwd.length()==0) && cod.length() == 0)
                    { return; }
                
                DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.functieNeimplementata, LangRoAll.nuPotContinua);
            }
            
        });
    
    }
}
