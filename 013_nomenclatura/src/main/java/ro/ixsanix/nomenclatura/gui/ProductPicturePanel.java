/*
 * Shows a product picture in a label and tracks a picture the user picks to replace it. The first
 * icon comes from loadIcon with id -1 and no directory. reload(int) shows a stored product's icon,
 * loaded through the temp directory at the current dx, and clears any pending pick. reload(String)
 * copies the picked file into the temp directory under a timestamped name, displays the copy and
 * records the source path, which getNewPictureFile returns until the next reload(int).
 */
package ro.ixsanix.nomenclatura.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.AbstractBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.ProductIcon;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class ProductPicturePanel extends JPanel {

    private JLabel pictureLabel;
    private String newPictureFile, fullPath;
    private boolean titledBorder = true;
    private int dx;

    
    public ProductPicturePanel(int dx) {
        super();
        this.dx = dx;
        buildLayout();
    }

    public ProductPicturePanel(boolean titled, int dx) {
        super();
        this.dx = dx;
        titledBorder = titled;
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(2,2,2,2);

        gbc.gridy = 0;
        gbc.gridx = 0;
        gbc.gridwidth = 2;

        ProductIcon icon = NomeclaturaLogic.getInstance().loadIcon(-1, null, dx);
        pictureLabel = new JLabel(icon.getIcon());
        add(pictureLabel, gbc);
        
        AbstractBorder b = null;
        if (titledBorder) {
            b = new TitledBorder("Poza - click pentru a schimba");
        } else {
            b = new EtchedBorder();
        }
        setBorder(b);
    }

    /**
     * Affects only later reload(int) calls; the icon already shown is not reloaded.
     */
    public void setDx(int dx) {
        this.dx = dx;
    }
    
    public void reload(int productId) {
        ProductIcon icon = NomeclaturaLogic.getInstance().loadIcon(productId, FileUtils.getTempDir(), dx);
        pictureLabel.setIcon(icon.getIcon());
        newPictureFile = null;
        fullPath = icon.getFullPath();
        // A product with no stored picture gets an empty path rather than null.
        if (fullPath == null) {
            fullPath = "";
        }
    }

    public void reload(String sourcePicture) {
            try {
                String destPicture = ".jpg";
                // Keeps the source extension: "photo.png" gives ".png"; a name with no dot, or
                // with a dot only at index 0, keeps the ".jpg" default.
                int dotIndex = sourcePicture.lastIndexOf(".");
                if (dotIndex > 0) {
                    destPicture = sourcePicture.substring(dotIndex);
                }

                String dateForImage = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());
                
                // The copy is named after the current time down to the second, e.g. tempDir,
                // separator, timestamp, then ".png".
                destPicture = FileUtils.getTempDir() + File.separator + dateForImage + destPicture;
                // A failed copy is only logged; the image load below still runs and newPictureFile
                // is still set.
                try {
                    FileUtils.copyFiles(new FileInputStream(sourcePicture), new FileOutputStream(destPicture));
                } catch (IOException e) {
                    Logger.logException(this, e);
                }

                ImageIcon img = Utils.getImageFromDiskAbsolutePath(destPicture);
                pictureLabel.setIcon(img);

                newPictureFile = sourcePicture;
            } catch (MalformedURLException e) {
                Logger.logException(this, e);
            }        
    }

    public String getNewPictureFile() {
        return newPictureFile;
    }

}
