package ro.ixsanix.monitor.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Panel for showing the time
 */
public class TimePanel extends JPanel implements TimeGetter {

	/**
	 * Border to use for indicating EDIT mode
	 */
	private static final Border BORDER_FOR_EDITING = new LineBorder(Color.GREEN);
	
	/**
	 * Border for use in READ_ONLY mode
	 */
	private static final Border BORDER_FOR_VIEWING = new LineBorder(Color.RED);
	
	/**
	 * Constructor
	 */
	public TimePanel()
	{
		initialize();
	}
	
	/**
	 * Field for filtering only hours
	 */
	private JFormattedTextField hoursField;

	
	/**
	 * Field for filtering only minutes
	 */
	private JFormattedTextField minutesField;
	
	/**
	 * Initializes this panel
	 */
	private void initialize()
	{
        setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
       
	    c.gridx = 0;
	    c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;	    
	    c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.CENTER;
	    c.insets = new Insets(1,1,1,1);
	    add(new JLabel(" la "), c);
	    
	    // HOURS
	    c.gridx = 1;
	    c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.CENTER;
	    // Hours take whole numbers only; the 0 set here keeps getValue from being null.
	    hoursField = new JFormattedTextField(NumberFormat.getIntegerInstance());
	    hoursField.setValue(0);
	    hoursField.setColumns(3);
	    hoursField.setMinimumSize(hoursField.getPreferredSize());
	    add(hoursField, c);
	    
	    
	    c.gridx = 2;
	    c.gridy = 0;
	    c.weightx = 0.0;
        c.weighty = 0.0;
	    c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.CENTER;
	    add(new JLabel(" ore "), c);
	    
	    
	    // MINUTES
	    c.gridx = 3;
	    c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.anchor = GridBagConstraints.CENTER;
	    // Unlike hours, this parser accepts fractions; getMinutes truncates them, for example 7.9
	    // gives 7.
	    minutesField = new JFormattedTextField(NumberFormat.getNumberInstance());
	    minutesField.setValue(0);
	    minutesField.setColumns(3);
	    minutesField.setMinimumSize(minutesField.getPreferredSize());
	    add(minutesField, c);
	    
	    c.gridx = 4;
	    c.gridy = 0;
	    c.weightx = 0.0;
        c.weighty = 0.0;	    
	    c.fill = GridBagConstraints.NONE;
	    c.anchor = GridBagConstraints.CENTER;
	    add(new JLabel(" min "), c);
	    
	    
	}
	
	/**
	 * Sets the hours in the time; negative values become 0
	 * @param hours the hours
	 */
	public void setHours(int hours)
	{
	    // Only negative values are clamped; there is no upper limit, so 30 hours is stored as is.
	    hoursField.setValue(Math.max(0, hours));
	}
	
	/**
	 * Sets the minutes in the time; negative values become 0
	 * @param minutes the minutes
	 */
	public void setMinutes(int minutes)
	{
	    minutesField.setValue(Math.max(0, minutes));
	}
	
	/**
	 * Sets both hours and minutes in the clock
	 * @param hours hours
	 * @param minutes minutes
	 */
	public void setTime(int hours, int minutes)
	{
        setHours(hours);
        setMinutes(minutes);
	}

	public int getHours() 
	{
		try 
		{
			// Any cast or null failure is printed and read as 0, so callers never get an
			// exception.
			return ((Number)hoursField.getValue()).intValue();
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
			return 0;
		}
	}

	public int getMinutes()
	{
		try 
		{
			return ((Number)minutesField.getValue()).intValue();
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Sets if this panel is in EDIT mode
	 * @param value true if editable false if read only
	 */
	public void setEditableMode(boolean value) 
	{
		hoursField.setEditable(value);
		// Green marks editable and red marks read-only; both fields always switch together.
		hoursField.setBorder(value?BORDER_FOR_EDITING:BORDER_FOR_VIEWING);		
		minutesField.setEditable(value);
		minutesField.setBorder(value?BORDER_FOR_EDITING:BORDER_FOR_VIEWING);		
	}
}
