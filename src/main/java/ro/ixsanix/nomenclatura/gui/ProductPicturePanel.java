/*
 * Shows one product picture in a label. It starts with the icon loadIcon returns for id -1. reload
 * by id shows a stored product's picture and clears any pending choice. reload by path copies the
 * picked image to a time-named file in the temp directory, shows the copy, and remembers the
 * source path as the pending new picture. getNewPictureFile returns that path, or null before any
 * pick and after a reload by id.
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

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.ProductIcon;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;

public class ProductPicturePanel extends JPanel {

	  private JLabel img;
	  private String newPictureFile;
	  private String actualPicture;
	  private boolean showBorderText = true;
	  private int dx;
	  
	  
 public ProductPicturePanel(int dx) {
	this.dx = dx;
    display();
  }

 public ProductPicturePanel(boolean borderText, int dx) {
	 this.dx = dx;
	 this.showBorderText = borderText;
	 display();
 }
 
  private void display() {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0d;
    c.weighty = 1.0d;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.insets = new Insets(2, 2, 2, 2);
        
    //NORTH:  image
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 2;
    // Built with id -1 and no directory, before any product is known; reload later replaces this
    // icon.
    ProductIcon productIcon = NomeclaturaLogic.getInstance().loadIcon(-1, null, dx);
    img = new JLabel(productIcon.getIcon());
    add(img, c);

    Border b;
    if (showBorderText){
    	b = new TitledBorder("Poza - click pentru a schimba"); 
    } else 
    	b = new EtchedBorder();
    setBorder(b);
  }

/**
 * Only later reload calls use the new value; the icon already shown is not reloaded.
 */
public void setDx(int dx) {
	this.dx = dx;
}

  public void reload(int idProduct){
	ProductIcon icon = NomeclaturaLogic.getInstance().loadIcon(idProduct, FileUtils.getTempDir(), dx);
	img.setIcon(icon.getIcon());
	// Clears the pending pick so a picture chosen for a previous product is not returned for this
	// one.
	newPictureFile = null;
	actualPicture = icon.getFullPath();
	// Ensures actualPicture is never null after a reload by id.
	if (actualPicture == null)
		actualPicture = "";
  }
  
  public void reload(String absolutePath){
	  try{
		    String extensie = ".jpg";
		    // Example: for "C:\pics\a.png" the extension is ".png". A path with no dot, or a dot
		    // only at index 0, keeps ".jpg".
		    int extPoint = absolutePath.lastIndexOf(".");
		    if (extPoint > 0){
		    	extensie = absolutePath.substring(extPoint);
		    }
		    // Names the copy after the current time so that successive picks write to different
		    // files.
		    String now = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());
		    String outputFile = FileUtils.getTempDir() + File.separator + now + extensie;

		    try {
				FileUtils.copyFiles( new FileInputStream(absolutePath),
									 new FileOutputStream(outputFile) );
			} catch (IOException e) {
				// A failed copy is only logged: the icon is still read from outputFile and
				// newPictureFile is still set below.
				Logger.logException(this, e);
			}
			
		    
			Icon image = Utils.getImageFromDiskAbsolutePath(outputFile);
			img.setIcon(image);
			// Stores the path the user picked, not the temp copy being displayed.
			newPictureFile = absolutePath;
	  } catch (MalformedURLException e){
			Logger.logException(this, e);
	  }
  }

  public String getNewPictureFile(){
	  return newPictureFile;
  }
}
