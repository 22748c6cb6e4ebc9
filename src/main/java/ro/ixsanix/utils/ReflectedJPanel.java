/*
 * Abstract Swing panel whose subclasses supply doStuff. It holds a UserLogInterface for them and a
 * three-state whatToPrint value that switchMode cycles and updateForeground maps to a tab title
 * colour.
 */
package ro.ixsanix.utils;

import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@SuppressWarnings("serial")
public abstract class ReflectedJPanel extends JPanel {
	
	protected UserLogInterface userLogInterface;
	
	public abstract void doStuff();
	
	public void setUserLogInterface(UserLogInterface logInterface){
		userLogInterface = logInterface;
	}
	
	/**
	 * Starts at 1. Values outside 1 to 3 are left as they are by switchMode and skipped by
	 * updateForeground.
	 */
	public int whatToPrint = 1;
	
	/**
	 * Cycles 1 to 2 to 3 and back to 1, so three calls starting from 1 end at 1.
	 */
	public void switchMode(){
		switch(whatToPrint){
		case 1:
			whatToPrint = 2;
			break;
		case 2:
			whatToPrint = 3;
			break;
		case 3:
			whatToPrint = 1;
			break;
		}
	}
	
	/**
	 * Colours the tab at index: 1 yellow, 2 black, 3 red.
	 */
	public void updateForeground(JTabbedPane pane, int index){
		switch (whatToPrint) {
		case 1:
			pane.setForegroundAt(index, Color.YELLOW);
			break;
		case 2:
			pane.setForegroundAt(index, Color.BLACK);
			break;
		case 3:
			pane.setForegroundAt(index, Color.RED);
			break;
		default:
			break;
		}
	}
}
