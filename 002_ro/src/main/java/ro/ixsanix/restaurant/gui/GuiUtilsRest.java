/*
 * Static helpers for the restaurant screens: opening the admin dialog, closing the current shift,
 * mapping section numbers to table colors, and choosing preparation modes for an ordered product.
 * chooseModPreparare either reads a product's own mode list and rule from its attributes and shows
 * a grid of toggle buttons styled by a ButtonStyler, turning the selection back into a prefixed
 * comma string, or falls back to the global preparation modes in a ModPreparareDialog.
 * searaButtonPressed runs a chain of confirmation and warning dialogs around RestLogic.seara.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.ModPreparare;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Shift;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

public class GuiUtilsRest
    extends LangRoAll
{
  /**
   * Gets the admin panel from UsersLogic and shows it in an AdministrationDialog; a null panel
   * shows nothing, and a CancelException is caught so a cancelled login simply returns.
   */
  public static void doAdminLogin(TrickyInterface trickyInterface)
  {
    try
    {
      AdministrationPanel administrationPanel = UsersLogic.getInstance().
          getAdminPanel(trickyInterface);
      if (administrationPanel != null)
      {
        new AdministrationDialog(administrationPanel).setVisible(true);
      }
    }
    catch (CancelException ex)
    {

    }
  }

  /**
   * Closes the most recent shift: asks for confirmation, refuses while checkSearaOrders reports
   * open bills, warns the user not to quit, then runs RestLogic.seara and reports success or
   * failure.
   */
  public static void searaButtonPressed(JComponent parentComponent,
                                        RestLogic restLogic,
                                        int printerType,
                                        User user)
  {
    // lastElement throws NoSuchElementException when there are no shifts, so at least one must
    // exist.
    Shift shift = (Shift) (restLogic.getShifts().lastElement());
    String message = "Doriti sa inchideti ziua " + shift.getNr()
        + " deschisa la " +
        Formatters.DATE_AND_TIME_FORMAT.format(shift.getStart());
    String title = LangRoAll.confirmare;

    if (DialogUtils.confirmDialog(parentComponent, message, title))
    {

      {
        // A false result stops here after telling the user to close all bills; nothing is closed.
        boolean checkOrds = restLogic.checkSearaOrders();
        if (!checkOrds)
        {
          DialogUtils.okFocusEaterDialog("Va rog inchideti toate notele de plata",
                                         LangRoAll.nuPotContinua);
          return;
        }

        // This warning is shown before seara is called, not after it.
        DialogUtils.okFocusEaterDialog(
            "NU inchideti programul inainte de \"Ziua a fost inchisa.\" !! Apasati OK pentru a continua",
            "ATENTIE");
        if (restLogic.seara(printerType, shift, user, parentComponent))
        {
          DialogUtils.okFocusEaterDialog("Ziua a fost inchisa.",
                                         LangRoAll.operatieExecutata);
          // Only when both the piratMode and trickySeara flags are on does a second confirmation
          // follow; yes calls deleteNFOrders and reports its boolean result, no only shows an
          // error telling the user to check the reports.
          if (VpConfig.getInstance().piratMode && VpConfig.getInstance().
              trickySeara)
          {
            if (DialogUtils.confirmDialog(parentComponent,
                                          "Raport tiparit corect",
                                          LangRoAll.confirmare))
            {
              if (restLogic.deleteNFOrders())
              {
                DialogUtils.okDialog(parentComponent, LangRoAll.operatieExecutata,
                                     LangRoAll.succes);
              }
              else
              {
                DialogUtils.errorDialog(parentComponent,
                                        "Eroare. Contactati suport tehnic",
                                        "Operatie neefectuata");
              }
            }
            else
            {
              DialogUtils.errorDialog(parentComponent, "Verificati rapoartele",
                                      LangRoAll.atentie);
            }
          }
        }
        else
        {
          DialogUtils.okFocusEaterDialog("Erori la inchiderea zilei. Contactati suport tehnic",
                                         LangRoAll.operatieEsuata);
        }
      }
    }
  }

  /**
   * Colors cycle every six sections: 7 % 6 = 1 gives CYAN, 11 % 6 = 5 gives RED, and -1 gives
   * WHITE. Other negative values keep a negative remainder, so -2 falls to RED, while -6 gives
   * YELLOW.
   */
  public static Color getTableBgColor(int sectie)
  {
    int max = 6;
    if (sectie == -1)
    {
      return Color.WHITE;
    }
    switch (sectie % max)
    {
      case 0:
        return Color.YELLOW;

      case 1:
        return Color.CYAN;

      case 2:
        return Color.GREEN;

      case 3:
        return Color.ORANGE;

      case 4:
        return Color.PINK;

      default:
        return Color.RED;
    }
  }

  /**
   * Returns the new comma-separated mode label for a product, given its current label
   * etichetaMods. When the attributes carry both a mode list and a rule, the rule picks add or
   * exclude styling and the result replaces the old label; an unknown rule value returns an empty
   * string.
   */
  public static String chooseModPreparare(int idProdus, String product,
                                          String etichetaMods)
  {
    Vector mods = new Vector();
    String modsFron = "";
    Hashtable ht = NomeclaturaLogic.getInstance().getProductAtrributesAsHash(
        idProdus);
    // If getProductAtrributesAsHash returns null, ht.get throws; missing values send control to
    // the global-mode fallback below.
    modsFron = (String) ht.get(LangRoAll.modPreparareKey);
    String regula = (String) ht.get(LangRoAll.regulaPreparareKey);
    int cols = 4;
    if (Validators.correctString(modsFron) && Validators.correctString(regula))
    {
      mods = Utils.splitString(modsFron, ',');

      if (regula.equalsIgnoreCase(LangRoAll.regulaPreparareValueAdd))
      {
        // Each current entry must start with the prefix and a space; with a two-letter prefix, "AB
        // cheese" becomes "cheese" through substring(3).
        Vector ret = Utils.splitString(etichetaMods, ',');
        ret = stripPrefixes(ret,
                            LangRoAll.regulaPreparareValueAddPrefix.length());
        // The dialog edits ret in place; once it returns, ret holds the chosen items, which get
        // the prefix back and are joined with commas.
        showToggleButtons(product, mods, ret, new ButtonStyler()
        {
          public String getLabel()
          {
            return "CU ...";
          }

          public void applyStyle(JButton br, boolean selected)
          {
            GuiUtilsRest.styleSelected(br, selected);
          }
        }, cols);
        return Utils.pasteString(prefixAll(ret,
                                           LangRoAll.regulaPreparareValueAddPrefix), ',');

      }
      else if (regula.equalsIgnoreCase(LangRoAll.regulaPreparareValueExclude))
      {
        Vector ret = Utils.splitString(etichetaMods, ',');
        ret = stripPrefixes(ret, LangRoAll.regulaPreparareValueExcludePrefix.
                            length());
        // The exclude rule runs the same flow with the exclude prefix, and selected items are
        // drawn struck through.
        showToggleButtons(product, mods, ret, new ButtonStyler()
        {
          public String getLabel()
          {
            return "FARA ...";
          }

          public void applyStyle(JButton br, boolean selected)
          {
            GuiUtilsRest.styleStrikethrough(br, selected);
          }
        }, cols);
        return Utils.pasteString(prefixAll(ret,
                                           LangRoAll.regulaPreparareValueExcludePrefix), ',');

      }
    }
    else
    {

      // Fallback when the product has no own list or rule: the global preparation modes from
      // RestLogic.
      Vector<ModPreparare> modsOb = RestLogic.getInstance().getModuriPreparare();

      for (ModPreparare modPreparare : modsOb)
      {
        mods.add(modPreparare.getModPreparare());
      }

      // With no global modes, nothing is shown and the result is empty. A valid choice is appended
      // to the existing label, so "a" plus "b" gives "a,b"; an invalid choice returns "" and drops
      // the existing label.
      if (modsOb.size() > 0)
      {
        ModPreparareDialog modPreparareDialog = new
            ModPreparareDialog(cols, modsOb, product);
        String modPrep = modPreparareDialog.getModPreparare();
        if (!Validators.correctString(modPrep))
        {
          return "";
        }
        else if (!Validators.correctString(etichetaMods))
        {
          return modPrep;
        }
        else
        {
          return etichetaMods + "," + modPrep;
        }
      }
    }
    return "";
  }

  /**
   * Returns false only when controllerMode, piratMode and ctrlEnabled are all on and Ctrl was held
   * during the event; every other case returns true.
   */
  public static boolean getF(ActionEvent actionEvent){
    int mod = actionEvent.getModifiers();
    if (TouchMain2.controllerMode &&
        VpConfig.getInstance().piratMode &&
        VpConfig.getInstance().ctrlEnabled &&
        (mod & ActionEvent.CTRL_MASK) >
        0)
    {
      return false;
    }
    return true;

  }

  /**
   * Drops the first length + 1 characters of each entry, the prefix and its space, into a new
   * Vector, leaving ret unchanged.
   */
  private static Vector stripPrefixes(Vector ret, int length)
  {
    Vector roots = new Vector();
    for (String s: (Vector<String>)ret){
      roots.add(s.substring(length + 1));
    }
    return roots;
  }

  /**
   * Inverse of stripPrefixes: joins prefix and entry with one space, so stripping and then
   * prefixing gives back the original entry.
   */
  private static Vector prefixAll(Vector ret, String prefix)
  {
    Vector prefixed = new Vector();
    for (String s: (Vector<String>)ret){
      prefixed.add(prefix+" "+s);
    }
    return prefixed;
  }

  /**
   * Lays out one button per item, wrapping rows after the given number of columns, and shows them
   * in a dialog titled with the product and the styler's label. selected is shared with every
   * listener and toggled in place, and the caller reads it after this method returns.
   */
  private static void showToggleButtons(String product, Vector all, final Vector selected, ButtonStyler buttonStyle, int columns)
  {
    JPanel toggles = new JPanel(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(10, 10, 10, 10);
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.anchor = gridBagConstraints.CENTER;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // The weights are reset to 0, overriding the 1.0 set above, so the cells do not share extra
    // space.
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 0;
    for (final String item: (Vector<String>)all){
      final JButton br = new JButton(item);
      buttonStyle.applyStyle(br, selected.contains(item));
      br.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent actionEvent)
        {
          // Flips the item's membership in selected, then restyles the button from the new state.
          if (selected.contains(item))
            selected.remove(item);
          else
            selected.add(item);
          buttonStyle.applyStyle(br,selected.contains(item));
        }
      });
      toggles.add(br, gridBagConstraints);
      gridBagConstraints.gridx++;
      // With columns set to 4, the fifth item wraps to gridx 0, gridy 1.
      if (gridBagConstraints.gridx == columns)
      {
        gridBagConstraints.gridx=0;
        gridBagConstraints.gridy++;
      }
    }
    JDialog dlg = DialogUtils.getJDialogOKButton(toggles,GuiUtils.currentFrame,"Mod preparare "+product+" - "+buttonStyle.getLabel(),2.0);
    dlg.setVisible(true);
  }

  /**
   * Selected buttons are blue and bold, others black and plain, both at the touch keypad font size
   * plus 6.
   */
  private static void styleSelected(JButton br, boolean selected)
  {
    Font newFont = null;
    if (selected){
      br.setForeground(Color.BLUE);
      newFont = new Font(null,
                         Font.BOLD,
                         VpConfig.getInstance().touchKeypadFontSize + 6);
    }else{
      br.setForeground(Color.BLACK);
      newFont = new Font(null,
                         Font.PLAIN,
                         VpConfig.getInstance().touchKeypadFontSize + 6);
    }
    br.setFont(newFont);
  }

  /**
   * The sense is inverted: unselected items are blue and bold, while selected items are black and
   * plain with strikethrough, added by copying the font's attributes and setting STRIKETHROUGH_ON.
   */
  private static void styleStrikethrough(JButton br, boolean selected){
    Font newFont = null;
    if (!selected){
      br.setForeground(Color.BLUE);
      newFont = new Font(null,
                         Font.BOLD,
                         VpConfig.getInstance().touchKeypadFontSize + 6);
    }else{
      br.setForeground(Color.BLACK);
      newFont = new Font(null,
                         Font.PLAIN,
                         VpConfig.getInstance().touchKeypadFontSize + 6);
      Map attributes = newFont.getAttributes();
      attributes.put(TextAttribute.STRIKETHROUGH,TextAttribute.STRIKETHROUGH_ON);
      newFont = new Font(attributes);

    }
    br.setFont(newFont);

  }

}
