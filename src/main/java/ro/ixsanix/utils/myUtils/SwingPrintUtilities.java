/*
 * Takes a snapshot of a Swing component by painting it into a BufferedImage compatible with the
 * default screen. It can crop the snapshot to a rectangle and scale it by width and height
 * factors, then encode it as PNG bytes for a print service, show it in a preview window, or write
 * it to a file. The component entry points chain the same helpers: getImage, then getSubImage with
 * copyImage for crops and scaleImage for resizing, then getBytesFromImage and printPNGImage for
 * printing. For trees, the crop rectangle is built from the bounds of a path and its displayed
 * descendants. Checked IOException and PrintException are caught and their stack traces printed,
 * not rethrown; the class keeps no state.
 */
package ro.ixsanix.utils.myUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.RepaintManager;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Utilities for printing, previewing and saving snapshots of Swing components as PNG images.
 */
public class SwingPrintUtilities {

    /**
     * Prints the specified component on the default printer.
     */
    public static void print(Component c) {
        // The snapshot uses the component's current width and height, so a component with zero
        // width or height makes image creation throw.
        BufferedImage image = getImage(c);
        printPNGImage(getBytesFromImage(image));
    }

    /**
     * The factors are fractions of the original size: a 400x300 component with 0.5 and 0.5 prints
     * as a 200x150 image.
     */
    public static void print(Component c, double percWidth, double percHeight) {
        BufferedImage image = getImage(c);
        image = scaleImage(image, percWidth, percHeight);
        printPNGImage(getBytesFromImage(image));
    }

    /**
     * The rectangle must lie inside the component's bounds, or getSubimage throws
     * RasterFormatException.
     */
    public static void print(Component c, Rectangle rect) {
        BufferedImage image = getImage(c);
        image = getSubImage(image, rect);
        printPNGImage(getBytesFromImage(image));
    }

    public static void print(Component c, Rectangle rect, double percWidth, double percHeight) {
        BufferedImage image = getImage(c);
        // The sub-image shares its pixel data with the full snapshot; copyImage draws it into a
        // separate image of the same size before scaling.
        image = copyImage(getSubImage(image, rect));
        image = scaleImage(image, percWidth, percHeight);
        printPNGImage(getBytesFromImage(image));
    }

    /**
     * A null path, or a path ending at the model's root, prints the whole tree. Any other path is
     * cropped to the rectangle that covers that node and its displayed descendants.
     */
    public static void print(JTree tree, TreePath parent) {
        if (parent == null) {
            print(tree);
            return;
        }
        DefaultMutableTreeNode rootTableNode = (DefaultMutableTreeNode) parent.getLastPathComponent();
        if (tree.getModel().getRoot() == rootTableNode) {
            print(tree);
        } else {
            print(tree, getRectangleForNodes(tree, parent));
        }
    }

    public static void print(JTree tree, TreePath parent, double percWidth, double percHeight) {
        // Here the parent must be non-null, because its last component is read before any check;
        // tree nodes must be DefaultMutableTreeNode, or the cast throws.
        DefaultMutableTreeNode rootTableNode = (DefaultMutableTreeNode) parent.getLastPathComponent();
        if (tree.getModel().getRoot() == rootTableNode) {
            print(tree, percWidth, percHeight);
        } else {
            print(tree, getRectangleForNodes(tree, parent), percWidth, percHeight);
        }
    }
    // PRINT PREVIEW

    public static void printPreview(Component c, double percWidth, double percHeight) {
        BufferedImage img = getImage(c);
        img = scaleImage(img, percWidth, percHeight);
        printPreview(img);
    }

    public static void printPreview(Component c) {
        printPreview(getImage(c));
    }

    public static void printPreview(JTree tree, TreePath parent) {
        // A null parent falls back to the root, but a path that is not displayed gives a null
        // rectangle, which getSubImage cannot use.
        printPreview(getSubImage(getImage(tree), getRectangleForNodes(tree, parent)));
    }

    public static void printPreview(JTree tree, TreePath parent, double percWidth, double percHeight) {
        BufferedImage image = getImage(tree);
        image = copyImage(getSubImage(image, getRectangleForNodes(tree, parent)));
        image = scaleImage(image, percWidth, percHeight);
        printPreview(image);
    }

    /**
     * Shows a window with a printer chooser, a Print button and the image in a scroll pane;
     * printing happens only when the button is pressed.
     */
    public static void printPreview(BufferedImage image) {
        // create preview panel
        ImagePanel imp = new ImagePanel(image);
        // The combo lists every service from getPrintServices and starts on the first one; with no
        // services its selection is null.
        JComboBox combo = new JComboBox(getPrintServices());
        combo.setEditable(false);
        // create dialog
        JFrame frame = new JFrame("Print Preview");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // set layout
        frame.setLayout(new GridBagLayout());
        // print button
        JButton print = new JButton("<html><font color=green>Print</font></html>");
        print.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // With no printer selected, the button only closes the window.
                PrintService ps = (PrintService) combo.getSelectedItem();
                if (ps != null) {
                    printPNGImage(getBytesFromImage(image), ps);
                }
                frame.dispose();
            }
        });
        JPanel printPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // The label and the button keep their natural width, while weightx 1 on the combo gives it
        // all the extra horizontal space.
        c.weightx = 0;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(4, 4, 4, 4);
        c.gridx = 0;
        c.gridy = 0;
        printPanel.add(new JLabel("<html>Printer</html>"), c);
        c.gridx++;
        c.weightx = 1;
        printPanel.add(combo, c);
        c.gridx++;
        c.weightx = 0;
        printPanel.add(print, c);
        printPanel.add(print, c);

        // add components
        c = new GridBagConstraints();
        c.weightx = 1;
        // weighty 0 keeps the printer row at its natural height; the scroll pane below gets
        // weighty 1 and takes the remaining height.
        c.weighty = 0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.gridx = 0;
        c.gridy = 0;
        frame.add(printPanel, c);
        c.gridy++;
        c.weighty = 1;
        frame.add(new JScrollPane(imp), c);
        // give it an initial size
        frame.setSize(600, 800);
        // center on screen
        frame.setLocationRelativeTo(null);
        // Returns right away; the print runs later on the event thread, from the button listener.
        frame.setVisible(true);
    }

    /**
     * Prints one copy on the default printer; prints nothing when no default printer is set up.
     */
    public static void printPNGImage(String filename) {
        System.out.println("printPNGImage, INPUT_STREAM");
        try {
            PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
            // Asks for exactly one copy; the byte-array versions add no attributes and leave the
            // copy count to the service's default.
            pras.add(new Copies(1));
            PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
            System.out.println("Printing to " + ps);
            if (ps == null) {
                return;
            }
            DocPrintJob job = ps.createPrintJob();
            // The print job reads the PNG from this stream, which is closed after job.print
            // returns.
            FileInputStream fin = new FileInputStream(filename);
            Doc doc = new SimpleDoc(fin, DocFlavor.INPUT_STREAM.PNG, null);
            job.print(doc, pras);
            fin.close();
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (PrintException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Prints nothing when no default printer is set up; a null byte array from a failed encode is not
     * checked here.
     */
    public static void printPNGImage(byte[] imageBytes) {
        System.out.println("printPNGImage, BYTE_ARRAY");
        try {
            PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
            PrintService ps = PrintServiceLookup.lookupDefaultPrintService();
            System.out.println("Printing to " + ps);
            if (ps == null) {
                return;
            }
            DocPrintJob job = ps.createPrintJob();
            // If the service does not accept the PNG byte-array flavor, job.print throws
            // PrintException, which is only printed.
            Doc doc = new SimpleDoc(imageBytes, DocFlavor.BYTE_ARRAY.PNG, null);
            job.print(doc, pras);
        } catch (PrintException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * No null check on ps: the caller must pass a service, as the preview's Print button does
     * after its own check.
     */
    public static void printPNGImage(byte[] imageBytes, PrintService ps) {
        System.out.println("printPNGImage, BYTE_ARRAY");
        try {
            PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
            System.out.println("Printing to " + ps);
            DocPrintJob job = ps.createPrintJob();
            Doc doc = new SimpleDoc(imageBytes, DocFlavor.BYTE_ARRAY.PNG, null);
            job.print(doc, pras);
        } catch (PrintException pe) {
            pe.printStackTrace();
        }
    }

    // util methods
    /**
     * Generates a BufferedImage of the specified component
     */
    public static BufferedImage getImage(Component source) {
        BufferedImage image = makeImage(source.getWidth(), source.getHeight());
        Graphics2D g2 = (Graphics2D) image.getGraphics();
        RepaintManager currentManager = RepaintManager.currentManager(source);
        // Double buffering is off only for the paint call, so the component paints straight into
        // g2. It is then set back to true whatever it was before.
        currentManager.setDoubleBufferingEnabled(false);
        source.paint(g2);
        currentManager.setDoubleBufferingEnabled(true);
        return image;
    }

    /**
     * Generates a compatible BufferedImage
     */
    public static BufferedImage makeImage(int width, int height) {
        // Needs a screen: in a headless environment getDefaultScreenDevice throws
        // HeadlessException.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().
                getDefaultScreenDevice().getDefaultConfiguration().
                createCompatibleImage(width, height);
    }

    public static byte[] getBytesFromImage(BufferedImage image) {
        byte[] resultImageAsRawBytes = null;
        // Starts with a 2 MiB buffer, which grows if the encoded PNG is larger.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(2 * 1024 * 1024);
        try {
            ImageIO.write(image, "png", stream);
            stream.flush();
            // Stays null if encoding throws IOException, and that null is what the caller gets.
            resultImageAsRawBytes = stream.toByteArray();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultImageAsRawBytes;
    }

    public static BufferedImage scaleImage(BufferedImage image, double percentWidth, double persentHeight) {
        // Sizes are truncated toward zero: a 301-pixel width at 0.5 gives 150, and a result of 0
        // makes makeImage throw.
        int scaledW = (int) (image.getWidth() * percentWidth), scaledH = (int) (image.getHeight() * persentHeight);
        BufferedImage newImage = makeImage(scaledW, scaledH);
        Graphics2D g2 = (Graphics2D) newImage.getGraphics();
        // Bilinear interpolation blends neighbouring pixels, so the resized image is smoother than
        // with nearest-neighbour sampling.
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // scale to scaledW & scaledH
        drawImage(g2, image, 0, 0, scaledW, scaledH, null);
        return newImage;
    }

    /**
     * Copies a specified image into a new BufferedImage
     *
     * @return copy
     */
    public static BufferedImage copyImage(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        BufferedImage copy = makeImage(w, h);
        drawImage((Graphics2D) copy.getGraphics(), image, 0, 0, w, h, null);
        return copy;
    }

    /**
     * Draw the specified image on to the specified Graphics2D context, then dispose the context
     */
    public static void drawImage(Graphics2D g2, BufferedImage image, int x, int y, int w, int h, ImageObserver observer) {
        g2.drawImage(image, x, y, w, h, observer);
        // The context is disposed here, so callers pass a fresh Graphics2D each time.
        g2.dispose();
    }

    /**
     * Returns a subimage defined by a specified rectangular region
     *
     * @return subimage
     */
    public static BufferedImage getSubImage(BufferedImage image, Rectangle rect) {
        // The result shares pixel data with image, so drawing on one changes the other; the
        // rectangle must lie within the image.
        return image.getSubimage(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Use a predefined format and write the image to disk
     */
    public static void writePNGImage(BufferedImage image, String filename) {
        writeImage(image, filename, "png");
    }

    /**
     * Use a specified format and write the image to disk
     */
    public static void writeImage(BufferedImage image, String filename, String format) {
        try {
            // ImageIO.write returns false when no writer matches the format name; that result is
            // not checked, so an unknown format reports nothing.
            ImageIO.write(image, format, new File(filename));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Options of formats 'jpeg','png','gif', etc.
     */
    public static void writeImage(Component c, double percWidth, double percHeight, String filename, String extension) {
        BufferedImage img = getImage(c);
        img = scaleImage(img, percWidth, percHeight);
        writeImage(img, filename, extension);
    }

    /**
     * Gets the rectangle enclosing the nodes between (and including) the rows at the specified parent tree path.
     *
     * @return rectangle
     */
    private static Rectangle getRectangleForNodes(JTree tree, TreePath parent) {
        // A null path falls back to the root; with no root either, the rectangle is the whole
        // tree's size at origin 0,0.
        if (parent == null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((tree).getModel()).getRoot();
            if (node == null) {
                return new Rectangle(tree.getSize());
            } else {
                parent = new TreePath(node.getPath());
            }
        }
        // getPathBounds returns null for a path that is not displayed, and that null is returned
        // to the caller.
        Rectangle rectangle = tree.getPathBounds(parent);
        if (rectangle != null) {
            // The rectangle is grown in place and keeps the parent row's origin.
            getRectangleForNodes(tree, parent, rectangle);
        }
        return rectangle;
    }

    /**
     * Adds to the specified rectangle the enclosing nodes between (and including) the rows at the specified parent tree path.
     */
    private static void getRectangleForNodes(JTree tree, TreePath parent, Rectangle maxRectangle) {
        // Walks children depth-first, and only width and height grow, to reach each child's right
        // and bottom edge. Example: start at x=10,y=20,w=50,h=16 and a child at
        // x=30,y=36,w=80,h=16 gives width max(50, 30-10+80)=100 and height max(16, 36-20+16)=32. A
        // child with no bounds, such as one under a collapsed node, is skipped with its whole
        // subtree.
        DefaultMutableTreeNode rootTableNode = (DefaultMutableTreeNode) parent.getLastPathComponent();
        if (!rootTableNode.isLeaf()) {
            for (int i = 0, nChildren = rootTableNode.getChildCount(); i < nChildren; i++) {
                TreePath path = parent.pathByAddingChild(rootTableNode.getChildAt(i));
                Rectangle rectangle = tree.getPathBounds(path);
                if (rectangle != null) {
                    maxRectangle.width = Math.max(maxRectangle.width, rectangle.x - maxRectangle.x + rectangle.width);
                    maxRectangle.height = Math.max(maxRectangle.height, rectangle.y - maxRectangle.y + rectangle.height);
                    getRectangleForNodes(tree, path, maxRectangle);
                }
            }
        }
        // Covers the parent's own row again; at the top level this changes nothing, since the
        // rectangle started as that row.
        Rectangle rectangle = tree.getPathBounds(parent);
        if (rectangle != null) {
            maxRectangle.width = Math.max(maxRectangle.width, rectangle.x - maxRectangle.x + rectangle.width);
            maxRectangle.height = Math.max(maxRectangle.height, rectangle.y - maxRectangle.y + rectangle.height);
        }
    }

    protected static PrintService[] getPrintServices() {
        // locate all printers available to printer jobs
        return PrinterJob.lookupPrintServices();
    }

    /**
     * Panel fixed at the image's size in preferred, minimum and maximum size, so a scroll pane
     * around it scrolls instead of shrinking it.
     */
    static class ImagePanel extends JPanel {

        private Image img;
        private Dimension imageSize;

        public ImagePanel(String img) {
            this(new ImageIcon(img).getImage());
        }

        public ImagePanel(Image img) {
            this.img = img;
            // Sizes come from getWidth(null) and getHeight(null), which are known at once for a
            // loaded or in-memory image.
            Dimension size = imageSize = new Dimension(img.getWidth(null), img.getHeight(null));
            setPreferredSize(size);
            setMinimumSize(size);
            setMaximumSize(size);
            setSize(size);
            setLayout(null);
            setBorder(new LineBorder(Color.black));
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.drawImage(img, 0, 0, null);
            g.setColor(Color.RED);
            // drawRect spans width+1 by height+1 pixels, so its right and bottom lines fall one
            // pixel past the image.
            g.drawRect(0, 0, imageSize.width, imageSize.height);
        }
    }
}
