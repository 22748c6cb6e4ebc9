/*
 * Application start-up that reads command-line switches and fills the given frame for the chosen
 * section. It may set a look-and-feel and stores the title and client name in GuiUtils. For "fo"
 * it builds one tab per licensed module view, loading each view class by reflection, and picks
 * full-screen or window mode. For "bo" it keeps asking the panel provider until it gets a panel.
 * Both of these then start a background thread that checks the database every ten minutes.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.BoPanelProvider;
import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Module;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.licensing.LicenseManager;
import ro.ixsanix.utils.multilang.LangRoAll;

public abstract class Main {
    /**
     * Each call starts one more checker thread, so execute calls it once, at the end of the fo or
     * bo branch.
     */
    public static void startDbCheckThread() {
        // notify on bad db
        Thread thread;
        (thread = new Thread(
                new Runnable() {
                    public final void run() {
                        while (true) {
                            try {
                                // 10 * 60 * 1000 = 600000 ms, which is ten minutes. The sleep
                                // comes before the check, so the first check runs ten minutes
                                // after start. An interrupt only cuts the current wait short, and
                                // the loop goes on.
                                Thread.sleep(10 * 60 * 1000);
                            } catch (InterruptedException e) {
                            }

                            // The dialog is shown over whatever frame GuiUtils.currentFrame holds
                            // at that moment.
                            if (Backup.isServerAvariat()) {
                                DialogUtils.errorDialog(
                                    GuiUtils.currentFrame,
                                    "URGENT !! Contactati suport tehnic : Baza de date avariata!",
                                    LangRoAll.atentie);
                            }
                        }
                    }
                })).setName("Main_notifyUserThread");

        thread.start();
    }

    public static void execute(String[] args, String appTitle, String clientName,
    AbstractAppInit init, BoPanelProvider panelProvider,
    JFrame frame) {
        try {
            Logger.logDebug("Main",
                "============= application starting at : " +
                new Date() + " =============");

            // Defaults to "default". Only "fh", in any letter case, changes the look-and-feel.
            String lookAndFeel = Utils.getCmdlineValue("-laf", args, "default");

            if (lookAndFeel.equalsIgnoreCase("fh")) {
                // Use the FH LAF
                try {
                    UIManager.setLookAndFeel("com.shfarr.ui.plaf.fh.FhLookAndFeel");
                } catch (Exception e) {
                    // If the look-and-feel class fails to load, the stack trace is printed and
                    // start-up continues with the current look-and-feel.
                    e.printStackTrace();
                }
            }

            // Stored in GuiUtils statics before any panel is built below.
            GuiUtils.appTitle = appTitle;
            GuiUtils.clientName = clientName;

            // section defaults to "fo" and -controller to "true". Only the value "false" for
            // -controller, in any letter case, blocks full-screen start.
            String section = Utils.getCmdlineValue("-section", args, "fo");
            String wasteTime = Utils.getCmdlineValue("-controller", args, "true");
            if (section.equalsIgnoreCase("fo")) {
                JTabbedPane tPane = new JTabbedPane();
                Iterator iterator = init.getModules().iterator();
                while (iterator.hasNext()) {
                    // The try sits inside the module loop. A RuntimeException skips the rest of
                    // that module's views, keeps the tabs already added, and moves on to the next
                    // module.
                    try {
                        Module module = (Module) iterator.next();
                        Collection<ModuleView> moduleViews = module.getViews();

                        if (moduleViews != null) {
                            for (ModuleView moduleView : moduleViews) {
                                String fullClass = moduleView.getFullClass();

                                // don't load tabs that are not licenced
                                if (!LicenseManager.getInstance().isGuiPanelLicenced(
                                            fullClass)) {
                                    continue;
                                }

                                long start = System.currentTimeMillis();

                                // Needs a public no-argument constructor. A class that is not a
                                // ReflectedJPanel throws ClassCastException, which the loop
                                // catches. ClassNotFoundException, InstantiationException and
                                // IllegalAccessException are not runtime exceptions, so they reach
                                // the outer Throwable catch, which ends the rest of start-up.
                                ReflectedJPanel panel = (ReflectedJPanel) (Class.forName(
                                            fullClass)).newInstance();
                                // doStuff runs before stop is taken, so the logged time covers
                                // both construction and doStuff.
                                panel.doStuff();

                                long stop = System.currentTimeMillis();

                                Logger.logDebugVerbose("Main",
                                    "SPEED Class \"" +
                                    fullClass + "\" Took " +
                                    Utils.getString2Decimals((stop - start) / 1000) +
                                    " seconds to load");

                                tPane.addTab(moduleView.getName(), panel);
                            }
                        }
                    } catch (RuntimeException e) {
                        Logger.logException("Main", e);
                    }
                }

                JPanel holder = new JPanel(new GridBagLayout());

                // set layout Constraints for tPane
                GridBagConstraints gridConstraints = new GridBagConstraints();
                // Fill BOTH with weights of 1 stretches the tabbed pane over the whole frame, with
                // 3-pixel margins.
                gridConstraints.fill = GridBagConstraints.BOTH;
                gridConstraints.anchor = GridBagConstraints.CENTER;
                gridConstraints.insets = new Insets(3, 3, 3, 3);
                gridConstraints.weightx = 1;
                gridConstraints.weighty = 1;
                gridConstraints.gridx = 0;
                gridConstraints.gridy = 0;

                // if 1 tab don't use tabbedPane
                if (tPane.getTabCount() == 1) {
                    // With one tab, its panel goes straight into the content pane without tab
                    // headers. Adding it there also removes it from tPane. With zero tabs, the
                    // holder with an empty tabbed pane is used.
                    frame.getContentPane().add(tPane.getComponentAt(0));
                } else {
                    // add tPane
                    holder.add(tPane, gridConstraints);
                    frame.getContentPane().add(holder);
                }

                // switch to full-screen mode
                if (Config.getInstance().getBoolean("fullscreenAtStartup") &&
                    !wasteTime.equalsIgnoreCase("false")) {
                    GuiUtils.switchToFullScreen();
                } else {
                    GuiUtils.switchToWindowMode();
                }

                startDbCheckThread();
            } else {
                if (section.equalsIgnoreCase("bo")) {
                    boolean success = false;

                    // A null panel makes the loop call getBoPanel again straight away. A
                    // CancelException goes to Utils.systemExit instead.
                    do {
                        try {
                            JPanel backOfficePanel = panelProvider.getBoPanel(frame);

                            if (backOfficePanel != null) {
                                frame.getContentPane().add(backOfficePanel);
                                success = true;
                            }
                        } catch (CancelException e) {
                            Utils.systemExit();
                        }
                    } while (!success);

                    // switch to windowMode at startup
                    GuiUtils.switchToWindowMode(true);
                    startDbCheckThread();
                } else {
                    // "db", "nogui" and any other section value do nothing here and start no
                    // checker thread.
                    if (section.equalsIgnoreCase("db")) {
                    } else {
                        if (section.equalsIgnoreCase("nogui")) {
                        }
                    }
                }
            }
        } catch (HeadlessException e1) {
            // A HeadlessException is logged through Logger. Any other Throwable, including the
            // checked reflection exceptions above, is only printed.
            Logger.logException(Main.class.getName(), e1);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }
}
