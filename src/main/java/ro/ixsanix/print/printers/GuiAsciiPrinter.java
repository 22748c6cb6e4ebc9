/*
 * Prints by drawing text pages as Swing components instead of sending raw bytes. The constructor
 * sets an optional label font from config. The overridden printText turns each page into a panel
 * with one label per line, shows it through DialogUtils, and prints it with PrintUtilities on the
 * caller's thread. Because printText is replaced, the chunking and job queue inherited from
 * AsciiPrinter receive nothing from these print paths.
 */
package ro.ixsanix.print.printers;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.print.tests.PrintUtilities;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class GuiAsciiPrinter extends AsciiPrinter{

	private Font font;
	public GuiAsciiPrinter(){
		String fontName=config.getString("guiAsciiPrinterFont");
		// The font is created only when a name is configured. Size defaults to 10, and any type
		// other than bold or italic gives plain. A null font leaves the labels at their default
		// font.
		if (Validators.correctString(fontName)){
			int fontSize=config.getInt("guiAsciiPrinterFontSize",10);
			String fontType=config.getString("guiAsciiPrinterFontType","normal");
			int style = Font.PLAIN;
			if (fontType.equalsIgnoreCase("bold"))
				style = Font.BOLD;
			else if (fontType.equalsIgnoreCase("italic"))
				style=Font.ITALIC;
			font = new Font(fontName,style,fontSize);
		}
	}
	public void printText(Vector pagini, boolean isRaport){
		for (int i=0;i<pagini.size();i++){
			String pagina = (String)pagini.elementAt(i);
			JPanel panel=buildJPanelForPagina(pagina);
			panel.setVisible(true);
			panel.repaint();
			panel.validate();
			DialogUtils.getJDialog(panel,GuiUtils.currentFrame," ",2);
			PrintUtilities.printComponent(attributeSet,printService,flavor,panel);
		}
	}

	private JPanel buildJPanelForPagina(String pagina){
		JPanel result=new JPanel();
		result.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill=GridBagConstraints.NONE;
		c.insets=new Insets(2,2,2,2);
		// Lines are stacked in one column anchored top-left, each line on its own grid row.
		c.weightx=1;c.weighty=0;
		c.gridheight=1;c.gridwidth=1;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.gridx=0;c.gridy=0;
		Vector lines=Utils.splitString(pagina,'\n');
		for (int i=0;i<lines.size();i++){
			String line = (String)lines.elementAt(i);
			JLabel label =new JLabel(line);
			if (font!=null)
				label.setFont(font);
			result.add(label,c);
			c.gridy++;
		}
		//fillers
		c.weighty=1;
		c.gridy++;
		result.add(new JLabel(""),c);
		result.setBackground(Color.WHITE);
		return result;
	}
}
