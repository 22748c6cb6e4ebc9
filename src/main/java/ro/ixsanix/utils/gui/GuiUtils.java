package ro.ixsanix.utils.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.update.UpdateMain;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.PointerLaFunctieInterface;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.table.ColumnSizeProvider;
import ro.ixsanix.utils.gui.xcombo.XComboBox;

/**
 * GuiUtils contains code for commonly used gui routines.
 */
public class GuiUtils {

    /**
     * Flag set when the app is in full screen mode
     */
    public static boolean isFullScreen = false;

    /**
     * main JFrame
     */
    public static JFrame currentFrame;

    public static String appTitle;

    public static String clientName;

    /**
     * Set when the app runs headless (section "db"): no frame, no dialogs.
     */
    public static boolean daemon = false;

    /**
     * True for an XComboBox or for a component inside one (e.g. its editor field), as seen by a
     * focus traversal policy.
     */
    public static boolean isXComboBox(Component c) {
        if (c == null) {
            return false;
        }
        return c instanceof XComboBox || SwingUtilities.getAncestorOfClass(XComboBox.class, c) != null;
    }

    /**
     * Opens the link in the system browser; false if there is no desktop browser or it fails.
     */
    public static boolean openLinkInBrowser(String url) {
        try {
            if (!java.awt.Desktop.isDesktopSupported()
                    || !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.BROWSE)) {
                return false;
            }
            java.awt.Desktop.getDesktop().browse(new java.net.URI(url));
            return true;
        } catch (Exception e) {
            Logger.logException(GuiUtils.class.getName(), e);
            return false;
        }
    }


    public static String[] getAllFonts() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        return ge.getAvailableFontFamilyNames();
    }


    /**
     * Switch to windowed mode, moving the content pane into a new decorated frame
     */
    public static void switchToWindowMode(boolean focus) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gd.getDefaultConfiguration();

        // Create a new JFrame for window mode, using the same content pane
        JFrame newFrame = new JFrame(gc);
        // The content pane is moved to the new frame, so components keep their state; the old
        // frame is disposed only after the new one is visible.
        newFrame.setContentPane(currentFrame.getContentPane());
        newFrame.validate();

        // Leave full screen mode and lay out the new frame
        gd.setFullScreenWindow(null);
        newFrame.pack();

        /* set size */
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The height is reduced by 30 pixels, so a 1920x1080 screen gives a 1920x1050 frame,
        // leaving room for a task bar at the screen edge.
        dim.setSize(dim.getWidth(), dim.getHeight() - 30f);
        newFrame.setExtendedState(JFrame.MAXIMIZED_HORIZ);
        newFrame.setSize(dim);

        boolean ignoreCloseButton = false;
        // The "ignoreCloseButton" setting is read only when focus is false; with focus true the
        // close button always exits the application.
        if (focus == false) {
            ignoreCloseButton = Config.getInstance().getBoolean("ignoreCloseButton");
        }
        newFrame.setTitle(appTitle + "      build " + UpdateMain.currentVersion + " - " + clientName);
        newFrame.setDefaultCloseOperation(
                ignoreCloseButton ?
                        WindowConstants.DO_NOTHING_ON_CLOSE :
                        WindowConstants.EXIT_ON_CLOSE
        );
        newFrame.setVisible(true);
        // The old frame is disposed only after the new frame is showing, so a window is on screen
        // at every step.
        currentFrame.dispose();
        currentFrame = newFrame;
        isFullScreen = false;
    }

    /**
     * Switch to windowed mode, honouring the "ignoreCloseButton" setting
     */
    public static void switchToWindowMode() {
        switchToWindowMode(false);
    }



    /**
     * Switch to full screen mode, without window decorations
     */
    public static void switchToFullScreen() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        GraphicsConfiguration gc = gd.getDefaultConfiguration();

        JFrame newFrame = new JFrame(gc);
        // The content pane of the current frame is moved over, so currentFrame must be set before
        // this is called.
        newFrame.setContentPane(currentFrame.getContentPane());
        newFrame.validate();
        // setUndecorated is legal only while the frame is not displayable, so it must come before
        // setFullScreenWindow shows the frame.
        newFrame.setUndecorated(true);
        gd.setFullScreenWindow(newFrame);
        currentFrame.dispose();
        currentFrame = newFrame;
        isFullScreen = true;
    }


    /**
     * Select all text from the provided textfield
     */
    public static void selectAllText(JTextField textField) {
        textField.setSelectionStart(0);
        textField.setSelectionEnd(textField.getText().length());
    }


    /**
     * Updates the jTable's column widths according to the provided column size provider
     **/
    public static void updateJTableColumnSize(JTable jTable, ColumnSizeProvider provider) {
        Dimension jTablePreferredSize = jTable.getPreferredSize();
        /*
          Get the total value by which this table has its columns defined
         */
        double totalValue = 0;
        // The provider is asked once per column of the column model, so it must answer for every
        // index from 0 to the column count minus 1.
        for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
            totalValue += provider.getColumnSize(i);
        }

        // If every column size is zero the total is zero and the rate becomes infinite or NaN;
        // casting those widths to int then gives Integer.MAX_VALUE or 0.
        double rate = (jTablePreferredSize.getWidth()) / totalValue;

        for (int i = 0; i < jTable.getColumnModel().getColumnCount(); i++) {
            TableColumn column = jTable.getColumnModel().getColumn(i);
            /*
             * Calculate the column size
            */
            double columnWidth = rate * provider.getColumnSize(i);
            // Truncating to int can leave the widths a few pixels short of the table width in
            // total.
            column.setPreferredWidth((int) columnWidth);
            column.setWidth((int) columnWidth);
        }
    }


    /**
     * Modifies the current Table Columns, by setting their renderer
     */
    public static void updateJTableColumns(
            JTable jTable,
            DefaultTableCellRenderer renderer
    ) {
        TableColumnModel columnModel = jTable.getColumnModel();
        for (Enumeration enumeration = columnModel.getColumns(); enumeration.hasMoreElements(); ) {
            TableColumn tableColumn = (TableColumn) enumeration.nextElement();
            tableColumn.setCellRenderer(renderer);
        }
    }


    /**
     * Return the frame in which the provided component is
     * Can return <tt>null</tt>
     */
    public static Frame getFrameForComponent(Component component) {
        // The cast throws ClassCastException when the window around the component is a dialog
        // rather than a Frame.
        return (Frame) SwingUtilities.windowForComponent(component);
    }

    /**
     * Negates the provided Color
     */
    public static Color negateColor(Color color) {
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        // Each channel is mirrored within 0..255, e.g. (10, 200, 255) becomes (245, 55, 0); the
        // alpha channel is not carried over.
        return new Color(255 - red, 255 - green, 255 - blue);
    }


    /**
     * Sets the row height of the jTable
     **/
    public static void updateJTableRowSize(JTable jTable, int rowHeight) {
        jTable.setRowHeight(rowHeight);
    }


    /**
     * These constraints are shared by every call and must not be changed, since GridBagLayout
     * copies them when a component is added.
     */
    private static final GridBagConstraints defaultConstraints = new GridBagConstraints();

    static {
        defaultConstraints.gridx = 0;
        defaultConstraints.gridy = 0;
        defaultConstraints.weightx = 1.0;
        defaultConstraints.weighty = 1.0;
        defaultConstraints.fill = GridBagConstraints.BOTH;
        defaultConstraints.anchor = GridBagConstraints.NORTHWEST;
    }

    public static JPanel wrapInBackgroundImage(JComponent component, Icon background) {
        return wrapInBackgroundImage(component, background, SwingConstants.TOP, SwingConstants.LEADING);
    }


    public static JPanel wrapInBackgroundImage(
            JComponent component,
            Icon background,
            int vertAlignment,
            int horizAlignment
    ) {
        // The component is made transparent so the background label added behind it shows through.
        component.setOpaque(false);
        JPanel p = new JPanel(new GridBagLayout());
        p.add(component, defaultConstraints);

        JLabel bgLabel = new JLabel(background);
        // A 1x1 preferred and minimum size keeps the image from setting the panel size, so the
        // panel follows the wrapped component.
        bgLabel.setPreferredSize(new Dimension(1, 1));
        bgLabel.setMinimumSize(new Dimension(1, 1));
        bgLabel.setVerticalAlignment(vertAlignment);
        bgLabel.setHorizontalAlignment(horizAlignment);

        // The label goes into the same grid cell after the component; Swing paints later children
        // first, so the label ends up behind.
        p.add(bgLabel, defaultConstraints);
        return p;
    }

    public static Color getColor(String hexRgb) {
        if (Validators.correctString(hexRgb)) {
            // The string is read as hexadecimal RGB without a leading "#", e.g. "FF0000" is red; a
            // bad string throws NumberFormatException.
            return new Color(Integer.parseInt(hexRgb, 16));
        } else {
            return null;
        }
    }


    public static JPanel getCardClientPanel(
            String backgroundImagePath,
            String clientImagePath,
            int clientImageX,
            int clientImageY,
            int clientImageW,
            int clientImageH,
            String clientName,
            int clientNameX,
            int clientNameY,
            int clientNameW,
            int clientNameH,
            int clientNameFontSize,
            String clientNameColor
    ) throws MalformedURLException {
        JPanel jPanel = new JPanel();
        // A null layout means every label is placed only by the coordinates and sizes passed in.
        jPanel.setLayout(null);
        jPanel.setOpaque(false);

        JLabel clientNameLabel = new JLabel(clientName);
        // A null font name gives the default font family at the requested size.
        clientNameLabel.setFont(new Font(null, Font.PLAIN, clientNameFontSize));
        clientNameLabel.setForeground(getColor(clientNameColor));
        clientNameLabel.setLocation(clientNameX, clientNameY);
        clientNameLabel.setSize(clientNameW, clientNameH);
        jPanel.add(clientNameLabel);

        ImageIcon clientImage = Utils.getImageFromDiskAbsolutePath(clientImagePath);
        JLabel cientImageLabel = new JLabel(clientImage);
        cientImageLabel.setLocation(clientImageX, clientImageY);
        cientImageLabel.setSize(clientImageW, clientImageH);
        jPanel.add(cientImageLabel);

        ImageIcon cardSkin = Utils.getImageFromDiskAbsolutePath(backgroundImagePath);
        return wrapInBackgroundImage(jPanel, cardSkin);
    }


    /**
     * Private method to load cfg chars
     **/
    private static void loadPiratChars(Vector pirateChars) {
        // The configured string is split into single characters, and each one must be typed before
        // the mouse trigger is enabled.
        String pirateChar = Config.getInstance().getString("piratModeCharsForClick");
        for (int i = 0; i < pirateChar.length(); i++) {
            pirateChars.add(new Character(pirateChar.charAt(i)));
        }
    }


    /**
     * Adds the Pirat GUI Mode listeners to the jTabbedPane.<br>
     * Once all configured chars have been typed, a mouse press switches the mode
     * of the selected tab's panel.
     **/
    public static void addPiratGuiMouseListenerForReports(final JTabbedPane jTabbedPane) {
        final Vector pirateChars = new Vector();

        loadPiratChars(pirateChars);

        MouseListener piratMouseListener = new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                // An empty list means every configured character has been typed since the tab pane
                // last lost focus.
                if (pirateChars.size() == 0) {
                    int jTabIndex = jTabbedPane.getSelectedIndex();
                    // The selected tab must hold a ReflectedJPanel, otherwise the cast throws.
                    ReflectedJPanel reflectedJPanel = (ReflectedJPanel) jTabbedPane.getComponentAt(jTabIndex);
                    reflectedJPanel.switchMode();
                    reflectedJPanel.updateForeground(jTabbedPane,jTabIndex);
                    // move focus to the parent of the jTabbedPane
                    Component c = jTabbedPane.getParent();
                    // Focus is moved away from the tab pane, so its focus lost handler reloads the
                    // characters and the sequence must be typed again.
                    c.requestFocus();
                }
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        };

        addPiratListeners(jTabbedPane, piratMouseListener, pirateChars);
    }


    /**
     * Adds the Pirat GUI Mode listeners to the component.<br>
     * Once all configured chars have been typed, a mouse press calls the provided pointer;
     * otherwise the component requests the focus.
     **/
    public static void addPiratGuiMouseListenerForLabels(final Component component, final PointerLaFunctieInterface pointer) {
        final Vector pirateChars = new Vector();

        loadPiratChars(pirateChars);

        MouseListener piratMouseListener = new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                if (pirateChars.size() == 0) {
                    pointer.doStuff();
                } else {
                    // Focus is requested so that key presses reach this component and can remove
                    // characters from the list.
                    Component c = component;
                    c.requestFocus();
                }
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        };

        addPiratListeners(component, piratMouseListener, pirateChars);
    }


    /**
     * Private method for the listeners used in "pirateMouseClick" mode<br>
     * typed chars are removed from the pending list; when the component loses focus
     * the configured chars are loaded again
     **/
    private static void addPiratListeners(final Component pirateComponent, MouseListener piratMouseListener, final Vector pirateChars) {
        pirateComponent.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
                // Each typed character removes a single matching entry, so a character listed
                // twice must be typed twice.
                Character character = new Character(e.getKeyChar());
                if (pirateChars.contains(character)) {
                    pirateChars.remove(character);
                }
            }

            public void keyReleased(KeyEvent e) {
            }
        });

        pirateComponent.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // The list is cleared before the characters are added, so a partial sequence
                // starts over.
                pirateChars.clear();
                loadPiratChars(pirateChars);
            }
        });

        // The key and focus listeners are always added, but the mouse trigger is added only when
        // "piratMode" is on.
        if (Config.getInstance().getBoolean("piratMode")) {
            pirateComponent.addMouseListener(piratMouseListener);
        }
    }


    /**
     * Straingely  this is used to set the size of  a JScrollBar.
     *
     * @param jScrollPane which contains scroll bars which sizes are needed to be set
     * @param size        can be the width/height depending on the scroll bar
     */
    public static void setScrollSize(JScrollPane jScrollPane, int size) {
        JScrollBar vScrollBar = jScrollPane.getVerticalScrollBar();
        Dimension vSize = vScrollBar.getSize();

        JScrollBar hScrollBar = jScrollPane.getHorizontalScrollBar();
        Dimension hSize = hScrollBar.getSize();

        // Only the thickness changes; the current length of each bar is kept, which is zero before
        // the pane has been laid out.
        vScrollBar.setPreferredSize(new Dimension(size, (int) vSize.getHeight()));
        hScrollBar.setPreferredSize(new Dimension((int) hSize.getWidth(), size));
    }


}
