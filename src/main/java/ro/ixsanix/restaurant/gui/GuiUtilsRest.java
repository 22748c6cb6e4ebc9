package ro.ixsanix.restaurant.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Iterator;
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

public class GuiUtilsRest extends LangRoAll {

	/**
	 * A null panel or a cancelled login opens nothing.
	 */
	public static void doAdminLogin(final TrickyInterface tricky) {
		try {
			AdministrationPanel administrationPanel = UsersLogic.getInstance().getAdminPanel(tricky);
			if (administrationPanel != null) {
				new AdministrationDialog(administrationPanel).setVisible(true);
			}
		} catch (CancelException e) {
			// do nothing
		}
	}

	/**
	 * Closes the last shift after confirmation; open orders block it.
	 */
	public static void searaButtonPressed(final JComponent eraseNFBtn, final RestLogic restLogic, final int nr,
			final User user) {
		// Assumes at least one shift exists; lastElement throws on an empty vector.
		Shift shift = (Shift) restLogic.getShifts().lastElement();
		if (DialogUtils.confirmDialog(eraseNFBtn,
				"Doriti sa inchideti ziua " + shift.getNr() + " deschisa la "
						+ Formatters.DATE_AND_TIME_FORMAT.format(shift.getStart()),
				LangRoAll.confirmare)) {
			if (!restLogic.checkSearaOrders()) {
				DialogUtils.okFocusEaterDialog("Va rog inchideti toate notele de plata",
						LangRoAll.nuPotContinua);
				return;
			}
			// Warns before the close starts, since the closing step is long and must not be
			// interrupted.
			DialogUtils.okFocusEaterDialog(
					"NU inchideti programul inainte de \"Ziua a fost inchisa.\" !! Apasati OK pentru a continua",
					"ATENTIE");
			if (restLogic.seara(nr, shift, user, eraseNFBtn)) {
				DialogUtils.okFocusEaterDialog("Ziua a fost inchisa.", LangRoAll.operatieExecutata);
				// Only when both config flags are set, and the report is confirmed as printed, are
				// NF orders deleted after a successful close.
				if (VpConfig.getInstance().piratMode && VpConfig.getInstance().trickySeara) {
					if (DialogUtils.confirmDialog(eraseNFBtn, "Raport tiparit corect",
							LangRoAll.confirmare)) {
						if (restLogic.deleteNFOrders()) {
							DialogUtils.okDialog(eraseNFBtn, LangRoAll.operatieExecutata,
									LangRoAll.succes);
						} else {
							DialogUtils.errorDialog(eraseNFBtn, "Eroare. Contactati suport tehnic",
									"Operatie neefectuata");
						}
					} else {
						DialogUtils.errorDialog(eraseNFBtn, "Verificati rapoartele", LangRoAll.atentie);
					}
				}
			} else {
				DialogUtils.okFocusEaterDialog("Erori la inchiderea zilei. Contactati suport tehnic",
						LangRoAll.operatieEsuata);
			}
		}
	}

	/**
	 * -1 means no colour; other indexes repeat every six, e.g. 7 % 6 = 1 gives cyan. Negatives
	 * other than -1 give a negative remainder and fall to red.
	 */
	public static Color getTableBgColor(final int colorIndex) {
		final int maxColorRot = 6;
		if (colorIndex == -1) {
			return Color.WHITE;
		}
		switch (colorIndex % maxColorRot) {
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
	 * Returns the chosen preparation modes as a comma-separated string, or an empty string when
	 * none is chosen.
	 */
	public static String chooseModPreparare(final int productCod, final String productName,
			final String iniMP) {
		Hashtable<String, String> productAtrs = NomeclaturaLogic.getInstance()
				.getProductAtrributesAsHash(productCod);
		final String modPreparare = productAtrs.get(LangRoAll.modPreparareKey);
		final String regPreparare = productAtrs.get(LangRoAll.regulaPreparareKey);
		Vector modPrep = new Vector();
		final int prepareButtonsCols = 4;
		// With both product attributes set, the modes come from the product and follow its add or
		// exclude rule; otherwise the global list is offered.
		if (Validators.correctString(modPreparare) && Validators.correctString(regPreparare)) {
			final Vector modPreparareV = Utils.splitString(modPreparare, ',');
			if (regPreparare.equalsIgnoreCase(LangRoAll.regulaPreparareValueAdd)) {
				// Stored entries carry a prefix and a space, removed here and added back on
				// return, e.g. prefix "cu" turns "cu x" into "x" and back.
				final Vector initialMP = stripPrefixes(Utils.splitString(iniMP, ','),
						LangRoAll.regulaPreparareValueAddPrefix.length());
				showModButtons(productName, modPreparareV, initialMP, new CuToggleStyle(),
						prepareButtonsCols);
				return Utils.pasteString(addPrefix(initialMP, LangRoAll.regulaPreparareValueAddPrefix),
						',');
			}
			if (regPreparare.equalsIgnoreCase(LangRoAll.regulaPreparareValueExclude)) {
				final Vector initialMP = stripPrefixes(Utils.splitString(iniMP, ','),
						LangRoAll.regulaPreparareValueExcludePrefix.length());
				showModButtons(productName, modPreparareV, initialMP, new FaraToggleStyle(),
						prepareButtonsCols);
				return Utils.pasteString(addPrefix(initialMP, LangRoAll.regulaPreparareValueExcludePrefix),
						',');
			}
		} else {
			Vector laodedModPrepVector = RestLogic.getInstance().getModuriPreparare();
			for (final Iterator iterator = laodedModPrepVector.iterator(); iterator.hasNext();) {
				ModPreparare modPreparare2 = (ModPreparare) iterator.next();
				modPrep.add(modPreparare2.getModPreparare());
			}
			// With no global modes loaded, no dialog is shown and the result is empty.
			if (laodedModPrepVector.size() > 0) {
				final String _inModPreparare = new ModPreparareDialog(prepareButtonsCols, laodedModPrepVector,
						productName).getModPreparare();
				if (!Validators.correctString(_inModPreparare)) {
					return "";
				} else if (!Validators.correctString(iniMP)) {
					return _inModPreparare;
				} else {
					// A new choice is appended to the existing modes, not substituted for them.
					return iniMP + "," + _inModPreparare;
				}
			}

		}
		return "";
	}

	private static Vector stripPrefixes(final Vector initialMP, final int prefixLength) {
		final Vector result = new Vector();
		for (final Iterator iterator = initialMP.iterator(); iterator.hasNext();) {
			final String mp = (String) iterator.next();
			// Skips the prefix plus one separating space; shorter entries throw.
			result.add(mp.substring(prefixLength + 1));
		}
		return result;
	}

	private static Vector addPrefix(final Vector initialMP, final String prefix) {
		final Vector result = new Vector();
		for (final Iterator iterator = initialMP.iterator(); iterator.hasNext();) {
			final String mp = (String) iterator.next();
			result.add(prefix + " " + mp);
		}
		return result;
	}

	/**
	 * Lays out one toggle button per mode, four per row, e.g. the fifth button starts row two.
	 * Toggles change iniMP in place, and the caller reads it afterwards.
	 */
	private static void showModButtons(final String productName, final Vector modPreparare,
			final Vector iniMP, final ToggleStyle toggleStyle, final int prepareButtonsCols) {
		final JPanel returnValue = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;

		for (final Iterator iterator = modPreparare.iterator(); iterator.hasNext();) {
			final String string = (String) iterator.next();
			final JButton button = new JButton(string);
			toggleStyle.applyStyle(button, iniMP.contains(string));
			button.addActionListener(new ToggleSelectionListener(iniMP, string, toggleStyle, button));
			returnValue.add(button, gbc);
			gbc.gridx++;
			if (gbc.gridx == prepareButtonsCols) {
				gbc.gridx = 0;
				gbc.gridy++;
			}
		}
		JDialog modalDialog = DialogUtils.getJDialogOKButton(returnValue, GuiUtils.currentFrame,
				"Mod preparare " + productName + " - " + toggleStyle.getLabel(), 2.0);
		modalDialog.setVisible(true);
	}

	/**
	 * Selected buttons are blue and bold; all use the keypad font size plus 6.
	 */
	static void setButtonSelected(JButton button, final boolean selected) {
		Font font;
		if (selected) {
			button.setForeground(Color.BLUE);
			font = new Font(null, Font.BOLD, VpConfig.getInstance().touchKeypadFontSize + 6);
		} else {
			button.setForeground(Color.BLACK);
			font = new Font(null, Font.PLAIN, VpConfig.getInstance().touchKeypadFontSize + 6);
		}
		button.setFont(font);
	}

	/**
	 * The reverse of setButtonSelected: a selected item is struck through, since it marks an
	 * excluded mode.
	 */
	static void setButtonStruck(JButton button, final boolean selected) {
		Font font;
		if (!selected) {
			button.setForeground(Color.BLUE);
			font = new Font(null, Font.BOLD, VpConfig.getInstance().touchKeypadFontSize + 6);
		} else {
			button.setForeground(Color.BLACK);
			Map attributes = new Font(null, Font.PLAIN, VpConfig.getInstance().touchKeypadFontSize + 6)
					.getAttributes();
			attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			font = new Font(attributes);
		}
		button.setFont(font);
	}

	/**
	 * Returns false only when controller mode and both config flags are on and Ctrl was held;
	 * otherwise true.
	 */
	public static boolean getF(ActionEvent actionEvent) {
		final int modifiers = actionEvent.getModifiers();
		if (TouchMain2.controllerMode && VpConfig.getInstance().piratMode
				&& VpConfig.getInstance().ctrlEnabled) {
			if ((modifiers & KeyEvent.CTRL_MASK) > 0) {
				return false;
			}
		}
		return true;
	}
}
