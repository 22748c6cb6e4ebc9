package ro.ixsanix.nomenclatura;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import ro.ixsanix.utils.Utils;

/**
 * The picture of a product (or the default icon) and the path of the file it was loaded from.
 */
public class ProductIcon {

	private ImageIcon icon;
	private String fullPath;

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	/**
	 * Scales the icon to the width dx, keeping its aspect ratio.
	 */
	public void scale(int dx, JFrame observer) {
		if (icon != null) {
			icon = Utils.scaleImageIcon(icon.getImage(), observer, dx);
		}
	}
}
