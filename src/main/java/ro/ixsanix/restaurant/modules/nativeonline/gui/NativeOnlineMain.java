/*
 * Swing panel that shows NativeOnline messages and offers two confirmed actions. doStuff prefixes
 * the frame title with numeCasa and subscribes a MessageReader to event 501 of NativeOnlineLogic.
 * It then lays out a text area above a "reload products" button and a "restart com" button. Both
 * buttons call into the same logic singleton.
 */
package ro.ixsanix.restaurant.modules.nativeonline.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ro.ixsanix.restaurant.logic.NativeOnlineLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class NativeOnlineMain extends ReflectedJPanel implements CleanupRequired
{
    /**
     * Package-private so MessageReader can append to it directly.
     */
    JTextArea messages;
    private JButton reloadProduse;
    private JButton restartCom;

    private void display()
    {
        setLayout(new GridBagLayout());
                
        GridBagConstraints gbc=new GridBagConstraints();
        gbc.fill=GridBagConstraints.BOTH;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.insets=new Insets(2,2,2,2);
        gbc.weightx=1;
        gbc.weighty=1;
        gbc.gridx=0;
        gbc.gridy=0;
        // Spans two columns so the text area sits over both buttons.
        gbc.gridwidth=2;
        messages=new JTextArea(20,120);
        add(new JScrollPane(messages),gbc);
        
        // With zero vertical weight the button row keeps its height, and all extra height goes to
        // the text area.
        gbc.weighty=0;
        gbc.gridwidth=1;
        gbc.gridy++;
        gbc.gridx=0;
        // owner and this are the same object, so each button listener receives this panel both as
        // owner and as dialog parent.
        final NativeOnlineMain owner = this;
        reloadProduse=new JButton("Reincarca produse");
        reloadProduse.addActionListener(new ReloadProductsListener(this, owner));
        add(reloadProduse,gbc);
        gbc.gridx++;
        restartCom=new JButton("Restart com");
        restartCom.addActionListener(new RestartComListener(this, owner));
        add(restartCom,gbc);
    }

    /**
     * Static, so it is shared by every instance. With the empty default, a title "T" becomes " =
     * T". With "C1" it becomes "C1 = T".
     */
    public static String numeCasa ="";

    public void doStuff()
    {
        String oldTitle = GuiUtils.currentFrame.getTitle();
        GuiUtils.currentFrame.setTitle(numeCasa+" = "+oldTitle);
        // 501: event id of the messages published by NativeOnlineLogic
        NativeOnlineLogic.getInstance().addObjectListener(new MessageReader(this), 501);
        display();
    }

    public void cleanup()
    {
    }
}
