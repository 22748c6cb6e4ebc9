package ro.ixsanix.clienti;

import javax.swing.ImageIcon;

/**
 * The picture of a client (or the default icon) and the path of the file it was loaded from.
 */
public class ClientIcon {

	private ImageIcon icon;
	private String fullPath;

	public ClientIcon() {
	}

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
}
