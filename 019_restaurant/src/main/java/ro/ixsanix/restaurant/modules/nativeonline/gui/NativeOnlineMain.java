/*
 * Shows a text log of messages from NativeOnlineManager and two buttons that act on the manager
 * after a confirmation dialog. doStuff is the entry point: it prefixes the current frame title,
 * subscribes to manager event 501 to append each message to the text area, and then builds the
 * layout that creates that area.
 */
package ro.ixsanix.restaurant.modules.nativeonline.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ro.ixsanix.restaurant.logic.NativeOnlineManager;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class NativeOnlineMain extends ReflectedJPanel implements CleanupRequired {
    private JTextArea outputArea;
    private JButton reloadButton;
    private JButton restartButton;
    /**
     * This field is static and shared by every instance. doStuff prepends it plus " = " to the
     * frame title, so with the empty default a title "Casa" becomes " = Casa".
     */
    public static String titlePrefix = "";

    private void buildLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The output area spans both columns and takes all spare space. The buttons on the next
        // row get weighty 0, so they keep their natural height.
        gbc.gridwidth = 2;

        outputArea = new JTextArea(20, 120);
        add(new JScrollPane(outputArea), gbc);

        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridy++;
        gbc.gridx = 0;
        // This reference is kept so the anonymous listeners can pass this panel as the parent of
        // their confirmation dialogs.
        final NativeOnlineMain panel = this;

        reloadButton = new JButton("Reincarca produse");
        reloadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(panel, "Reincarcam produsele", LangRoAll.confirmare)) {
                    NativeOnlineManager.getInstance().rebuildProducts();
                }
            }
        });
        add(reloadButton, gbc);

        gbc.gridx++;
        restartButton = new JButton("Restart com");
        restartButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (DialogUtils.confirmDialog(panel, "Repornim comunicatia", LangRoAll.confirmare)) {
                    NativeOnlineManager.getInstance().reload();
                }
            }
        });
        add(restartButton, gbc);
    }

    public void doStuff() {
        String title = GuiUtils.currentFrame.getTitle();
        GuiUtils.currentFrame.setTitle(titlePrefix + " = " + title);
        // event 501: new message from the device
        NativeOnlineManager.getInstance().addObjectListener(new ObjectEventListener() {
            public void dataChanged(Object object) {
                String message = (String) object;
                outputArea.append(message + "\n");
                // The text always ends with the newline just appended, so length - 1 is at least
                // 0. Placing the caret there keeps the scroll pane showing the newest message.
                outputArea.setCaretPosition(outputArea.getText().length() - 1);
            }

            public String getName() {
                return "NativeOnlineMain_messageReader";
            }
        }, 501);
        buildLayout();
    }

    public void cleanup() {
    }
}
