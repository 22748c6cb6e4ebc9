/*
 * Two buttons for recording arrival and departure. Each opens a CardInputDialog that asks for an
 * authentication code, sized by the codAutentificareLength setting. The code is looked up with
 * UsersLogic. If a user is found, PontajLogic records a punch-in or punch-out for that user's id
 * and a confirmation naming the login is shown. An unknown code shows an error and records
 * nothing.
 */
package ro.ixsanix.pontaj.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ro.ixsanix.pontaj.PontajLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class PontajPanel extends ReflectedJPanel {

  private void display() {
    this.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    // Both buttons fill their cells and share the extra space equally, so together they cover the
    // panel side by side.
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(10,10,10,10);
    c.weightx = 0.5;
    c.weighty = 0.5;
    c.gridx = 0;
    c.gridy = 0;

    final Component parent = this;
    JButton punchIn = new JButton("Intrare");
    punchIn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, Config.getInstance().getInt("codAutentificareLength"));
        dialog.setVisible(true);
        // The code is read once setVisible has returned, and is then resolved to a user.
        String cod = dialog.getCodAutentificare();
        User u = UsersLogic.getInstance().getUserByCodAutentificare(cod);
        // No matching user, for example when the code is mistyped, stops the action before any
        // punch is recorded.
        if (u == null) {
          DialogUtils.errorDialog(parent, "Utilizator inexistent", LangRoAll.nuPotContinua);
          return;
        }
        // The punch-in is recorded with an empty string as its second argument.
        PontajLogic.getInstance().punchUserIn(u.getId(), "");
        DialogUtils.okDialog(parent, "Intrare inregistrata pentru " + u.getLogin(), LangRoAll.succes);
      }
    });

    this.add(punchIn, c);

    // Moves one column to the right, so the exit button sits beside the entry button in the same
    // row.
    c.gridx++;
    JButton punchOut = new JButton("Iesire");
    punchOut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        CardInputDialog dialog = new CardInputDialog(GuiUtils.currentFrame, true, Config.getInstance().getInt("codAutentificareLength"));
        dialog.setVisible(true);
        String cod = dialog.getCodAutentificare();
        User u = UsersLogic.getInstance().getUserByCodAutentificare(cod);
        if (u == null) {
          DialogUtils.errorDialog(parent, "Utilizator inexistent", LangRoAll.nuPotContinua);
          return;
        }
        PontajLogic.getInstance().punchUserOut(u.getId());
        DialogUtils.okDialog(parent, "Iesire inregistrata pentru " + u.getLogin(), LangRoAll.succes);
      }
    });

    this.add(punchOut, c);

    // Neither button can take keyboard focus, so clicking one leaves focus where it was.
    punchIn.setFocusable(false);
    punchOut.setFocusable(false);
  }

  public void doStuff() {
    display();
  }
}
