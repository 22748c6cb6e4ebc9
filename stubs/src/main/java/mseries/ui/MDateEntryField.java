// Stand-in for the mseries date picker (not on Maven Central): only the members this program calls.
package mseries.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.Calendar.MFieldListener;

/** A text field for a date written in a DateFormat, with a pull-down month calendar. */
public class MDateEntryField extends JComponent {
	private static final long serialVersionUID = 1L;
	private final DateFormat format;
	private final JTextField text = new JTextField(10);
	private final JButton pull = new JButton("\u25BE");
	private MDefaultPullDownConstraints constraints = new MDefaultPullDownConstraints();
	private boolean showToday;
	private Date minimum;
	private Date lastValue;
	private final List<MFieldListener> fieldListeners = new ArrayList<MFieldListener>();
	private final List<MChangeListener> changeListeners = new ArrayList<MChangeListener>();

	public MDateEntryField() {
		this(DateFormat.getDateInstance(DateFormat.SHORT));
	}

	public MDateEntryField(DateFormat format) {
		this.format = (DateFormat) format.clone(); // the callers pass shared constants
		this.format.setLenient(false);
		setLayout(new BorderLayout());
		add(text, BorderLayout.CENTER);
		pull.setMargin(new Insets(0, 2, 0, 2));
		pull.setFocusable(false); // opening the calendar must not end the field's edit
		pull.addActionListener(e -> showCalendar());
		add(pull, BorderLayout.EAST);
		text.addActionListener(e -> fireIfChanged());
		text.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				for (MFieldListener l : new ArrayList<MFieldListener>(fieldListeners))
					l.fieldEntered(e);
			}

			public void focusLost(FocusEvent e) {
				fireIfChanged();
				for (MFieldListener l : new ArrayList<MFieldListener>(fieldListeners))
					l.fieldExited(e);
			}
		});
	}

	/** The date in the field, null when it is empty. */
	public Date getValue() throws ParseException {
		String s = text.getText().trim();
		if (s.length() == 0)
			return null;
		ParsePosition pos = new ParsePosition(0);
		Date d = format.parse(s, pos);
		if (d == null || pos.getIndex() != s.length())
			throw new ParseException("Unparseable date: \"" + s + "\"", Math.max(pos.getErrorIndex(), pos.getIndex()));
		return d;
	}

	public void setValue(Date value) {
		text.setText(value == null ? "" : format.format(value));
		fireIfChanged();
	}

	public String getText() {
		return text.getText();
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void setEditable(boolean editable) {
		text.setEditable(editable);
		pull.setEnabled(editable && isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		pull.setEnabled(enabled && text.isEditable());
	}

	@Override
	public void setToolTipText(String tip) {
		super.setToolTipText(tip);
		text.setToolTipText(tip);
	}

	@Override
	public void requestFocus() {
		text.requestFocus();
	}

	@Override
	public boolean requestFocusInWindow() {
		return text.requestFocusInWindow();
	}

	public void setShowTodayButton(boolean show) {
		showToday = show;
	}

	public void setConstraints(MDefaultPullDownConstraints c) {
		constraints = c;
	}

	/** Days before this date cannot be picked in the calendar. */
	public void setMinimum(Date min) {
		minimum = min;
	}

	public void addMFieldListener(MFieldListener l) {
		fieldListeners.add(l);
	}

	public void addMChangeListener(MChangeListener l) {
		changeListeners.add(l);
	}

	private void fireIfChanged() {
		Date v;
		try {
			v = getValue();
		} catch (ParseException e) {
			return;
		}
		if (v == null ? lastValue == null : v.equals(lastValue))
			return;
		lastValue = v;
		MChangeEvent ev = new MChangeEvent(this, v);
		for (MChangeListener l : new ArrayList<MChangeListener>(changeListeners))
			l.valueChanged(ev);
	}

	private void showCalendar() {
		Calendar month = Calendar.getInstance();
		try {
			Date d = getValue();
			if (d != null)
				month.setTime(d);
		} catch (ParseException e) {
			// start on today's month
		}
		month.set(Calendar.DAY_OF_MONTH, 1);
		JPopupMenu popup = new JPopupMenu();
		fillCalendar(popup, month);
		popup.show(this, 0, getHeight());
	}

	private void fillCalendar(final JPopupMenu popup, final Calendar month) {
		popup.removeAll();
		JPanel head = new JPanel(new BorderLayout());
		JButton prev = new JButton("<"), next = new JButton(">");
		prev.addActionListener(e -> { month.add(Calendar.MONTH, -1); fillCalendar(popup, month); });
		next.addActionListener(e -> { month.add(Calendar.MONTH, 1); fillCalendar(popup, month); });
		head.add(prev, BorderLayout.WEST);
		head.add(new JLabel(new SimpleDateFormat("MMMM yyyy").format(month.getTime()), SwingConstants.CENTER), BorderLayout.CENTER);
		head.add(next, BorderLayout.EAST);
		JPanel grid = new JPanel(new GridLayout(0, 7));
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = constraints.firstDay;
		for (int i = 0; i < 7; i++)
			grid.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
		for (int i = (month.get(Calendar.DAY_OF_WEEK) - first + 7) % 7; i > 0; i--)
			grid.add(new JLabel());
		Calendar day = (Calendar) month.clone();
		while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
			final Date date = day.getTime();
			JButton b = new JButton(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			b.setMargin(new Insets(1, 1, 1, 1));
			b.setEnabled(minimum == null || !date.before(minimum));
			b.addActionListener(e -> { popup.setVisible(false); setValue(date); });
			grid.add(b);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		popup.add(head);
		popup.add(grid);
		if (showToday) {
			JButton today = new JButton(format.format(new Date()));
			today.addActionListener(e -> { popup.setVisible(false); setValue(new Date()); });
			popup.add(today);
		}
		popup.pack();
	}
}
