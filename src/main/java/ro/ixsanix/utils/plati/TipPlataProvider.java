/*
 * Singleton that loads, adds, updates and deletes payment types through a TipPlataDao bound to the
 * shared ConnectionPool, and builds the row of payment-type buttons used on order screens. The
 * plain and Commit query methods finish their own transaction and release the pooled connection.
 * The NoCommit variants leave both steps to a caller that is already inside a transaction. The
 * panel's buttons, per-type labels and rest label live in instance fields, so buildPlatiPanel must
 * run before pushButton, updatePlatiLabels or the clean methods. Each later build replaces the
 * buttons and rest label and overwrites labels that have the same type id.
 */
package ro.ixsanix.utils.plati;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.plati.db.TipPlataDao;

public class TipPlataProvider {
	/**
	 * Buttons of the last built panel in display order, indexed by pushButton. The field stays
	 * null until the first buildPlatiPanel.
	 */
	private JButton[] buttons;
    private static TipPlataProvider instance = null;
	/**
	 * Maps a payment type id, as an Integer, to the label that shows the running total for that
	 * type. buildPlatiPanel fills it and updatePlatiLabels reads it.
	 */
	private Hashtable platiLabel = new Hashtable();
	/**
	 * Shows the amount paid minus the order total. Each buildPlatiPanel replaces it with the new
	 * panel's label.
	 */
	private JLabel restText = new JLabel();
    private ConnectionPool pool = ConnectionPool.getInstance();

	private TipPlataProvider() {
	}

    /**
     * Creates the single instance on first use. The method is synchronized so that two threads
     * cannot each create one.
     */
    public static synchronized TipPlataProvider getInstance () {
        if (instance == null) {
            instance = new TipPlataProvider ();
        }
        return instance;
    }

    /**
     * Takes the pool's current connection and loops until the pool returns a TipPlataDao for it,
     * asking the pool to build one whenever getDao returns null. The method is synchronized, so
     * concurrent callers go through this check one at a time.
     */
    private synchronized TipPlataDao getTipPlataDao () {
        ConnectionWrapper connection = pool.requestConnection();
        TipPlataDao dao = null;
        // reincearca pana cand dao-ul este construit pentru conexiunea curenta
        while (dao == null) {
            dao = (TipPlataDao) pool.getDao(TipPlataDao.class, connection);
            if (dao == null) {
                pool.buildDao(TipPlataDao.class.getName(), connection);
            }
        }
        return dao;
    }

    /**
     * Commits in finally whether the lookup succeeds or fails, then releases the connection. After
     * logging an SQLException it returns null.
     */
    public TipPlata getTipPlataByNameCommit (String name) {
        try {
            return getTipPlataByNameNoCommit(name);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Leaves the commit and the connection release to the caller, so the lookup can be part of a
     * larger transaction.
     */
    public TipPlata getTipPlataByNameNoCommit (String name) throws SQLException {
        return getTipPlataDao().getByName(name);
    }

    /**
     * Follows the same commit-in-finally and release pattern as getTipPlataByNameCommit.
     */
    public TipPlata getTipPlataByCodCasa (String codCasa) {
        try {
            return getTipPlataDao().getByCodCasa(codCasa);
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * Unlike the name lookup, this commits only on success, through pool.commit. On failure it
     * logs and returns null, and only the release in finally runs.
     */
    public TipPlata getTipPlataById (int id) {
        try {
            TipPlata result = getTipPlataByIdNoCommit (id);
            pool.commit();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            pool.releaseConnection();
        }
    }

    public TipPlata getTipPlataByIdNoCommit (int id) throws SQLException {
        return getTipPlataDao().getById(id);
    }

    /**
     * Leaves the commit and the connection release to the caller.
     */
    public Vector<TipPlata> getTipPlataNoCommit () throws SQLException {
        return getTipPlataDao().getAllTipPlata();
    }

    /**
     * On SQLException it returns an empty vector rather than null, so buildPlatiPanel then shows
     * no buttons.
     */
    public Vector<TipPlata> getTipPlata () {
        try {
            Vector<TipPlata> result = getTipPlataNoCommit ();
            pool.commit();
            return result;
        } catch (SQLException e) {
            Logger.logException(this, e);
            return new Vector<TipPlata>();
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Inserts the type and commits. On SQLException it logs, rolls back and returns normally, so
     * the caller is not told that nothing was saved.
     */
    public void addTipPlata (String label, String codCasa, boolean isDefault,
                             int tipCont, int promo, boolean requestComment, boolean requestPassword, boolean documentDePlata) {
        try {
            getTipPlataDao().addTipPlata(label, codCasa, isDefault, tipCont, promo, requestComment, requestPassword, documentDePlata);
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Writes every field of tip to the row with its id. When tip is the default, clearDefault and
     * setDefault run before the single commit at the end. Any SQLException rolls back and is then
     * logged.
     */
    public void updateTipPlata(TipPlata tip) {
        try {
            getTipPlataDao().updateTipPlata(tip.getLabel(), tip.getEcrMapping(), tip.isDefault(),
                    tip.getIdTipCont(), tip.getIdPromo(), tip.isRequestComment(), tip.isRequestPassword(), tip.isDocumentDePlata(), tip.getId());
            if (tip.isDefault()) {
                // Clearing comes after the row update, so setDefault on this type is the last
                // write of the flag.
                getTipPlataDao().clearDefault();
                getTipPlataDao().setDefault(tip.getId());
            }
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
            Logger.logException(this, e);
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Same rollback-on-failure and release pattern as addTipPlata.
     */
    public void deleteTipPlata (int idTipPlata) {
        try {
            getTipPlataDao().deleteTipPlata(idTipPlata);
            pool.requestConnection().commitTransaction();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            pool.releaseConnection();
        }
    }

    /**
     * Commits in finally and returns null after logging a failure.
     */
    public TipPlata getDefaultTipPlataCommit () {
        try {
            return getTipPlataDao().getDefaultTipPlata();
        } catch (SQLException e) {
            Logger.logException(this, e);
            return null;
        } finally {
            try {
                pool.requestConnection().commitTransaction();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            pool.releaseConnection();
        }
    }

    /**
     * The caller commits and releases the connection.
     */
    public TipPlata getDefaultTipPlataNoCommit () throws SQLException {
        return getTipPlataDao().getDefaultTipPlata();
    }


	/**
	 * @return panel-ul cu labels pt totaluri platite (toate tipurile) si buton
	 *         de plata cu un anumit tip
	 */
	public JPanel buildPlatiPanel(final JComponent parent, final PlatiOperationsInterface opInterface) {
        // Default button behaviour. If the screen allows operations, it asks for an amount
        // prefilled with the suggested sum for this type and client, turns negative amounts into 0
        // and, when needed, asks for details. It then hands a new Plata to the screen. For
        // example, typing -3 records a payment of 0.
        return buildPlatiPanel(parent, opInterface, new TipPlataButtonPushed() {
            public void startEditSuma(TipPlata tipPlata) {
                if (! opInterface.canRunOperations()) {
                    return;
                }
                int clientIndex = opInterface.getClientIndex();
                double suma = opInterface.getSumaForPlata(tipPlata.getId(), clientIndex);
                String value = DialogUtils.inputDialog(parent,
                        Utils.getString2Decimals(suma), "Introduceti suma");
                    // Input that does not parse raises NumberFormatException and leaves without
                    // adding a payment.
                    try {
                        suma = Utils.parseDouble(value);
                        if (suma < 0) {
                            suma = 0;
                        }
                        String comentarii = "";
                        // Details are asked for only when the amount is positive and the type
                        // requests a comment. Text that Validators rejects becomes an empty
                        // string.
                        if (suma > 0 && tipPlata.isRequestComment()) {
                            comentarii = DialogUtils.inputDialog(parent,"","Introduceti detalii");
                            if (!Validators.correctString (comentarii)) {
                                comentarii = "";
                            }
                        }
                        Plata plata = new Plata(tipPlata.getId(), suma,
                                tipPlata.getEcrMapping(), tipPlata.getLabel(), comentarii, clientIndex);
                        opInterface.addPlata(plata);
                    } catch (NumberFormatException e1) {
                        return;
                    }
            }
        });
    }

    public JPanel buildPlatiPanel(final JComponent parent, final PlatiOperationsInterface opInterface,
                                  final TipPlataButtonPushed btnInterface) {
        // Shows the total labels and gives the buttons a margin of 1 on every side.
        return buildPlatiPanel(parent, opInterface, btnInterface, true, 1);
    }

    /**
     * Lays out one row. It holds an optional "din care:" label, then for each allowed type an
     * optional total label followed by its button, then optional "Rest" and rest-amount labels.
     * Only types for which opInterface.filterTipPlata returns true are kept. With none left the
     * panel is empty and buttons becomes a zero-length array.
     */
    private JPanel buildPlatiPanel(final JComponent parent, final PlatiOperationsInterface opInterface,
                                   final TipPlataButtonPushed btnInterface, boolean showLabels, int insets) {
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.weighty = 1;
		c.gridheight = 1;
        c.gridwidth = 1;
        c.insets = new Insets(2, 2, 2, 2);
        Vector<TipPlata> _vTipPlata = TipPlataProvider.getInstance().getTipPlata();
        Vector<TipPlata> allowedTipPlata = new Vector<TipPlata>();
        for (TipPlata tipPlata : _vTipPlata) {
            if (opInterface.filterTipPlata(tipPlata)) {
                allowedTipPlata.add(tipPlata);
            }
        }
        buttons = new JButton[allowedTipPlata.size()];
        if (allowedTipPlata.size() > 0) {
			// gridx starts as GridBagConstraints.RELATIVE, which is -1, so this first increment
			// puts the first cell in column 0.
			c.gridx++;
            if (showLabels) {
                result.add(new JLabel("din care: "), c);
            }
			int i = 0;
            for (Iterator iter = allowedTipPlata.iterator(); iter.hasNext();) {
                c.gridx++;
				final TipPlata tipPlata = (TipPlata) iter.next();
				// Created and registered in platiLabel even when showLabels is false, so
				// updatePlatiLabels can still write totals into it while it is not shown.
				JLabel _plata = new JLabel();
                _plata.setText("");
                if (showLabels) {
				    result.add(_plata, c);
                }
				c.gridx++;
				JButton modPlata = new JButton(tipPlata.getLabel());
                // The font size is read from the config key touch2TipPlataFontSize, with 10 given
                // as the fallback.
                Font font = new Font(null, Font.PLAIN, Config.getInstance().getInt("touch2TipPlataFontSize", 10));
                modPlata.setFont(font);
                // A button that cannot take focus leaves keyboard focus where it was when clicked.
                modPlata.setFocusable(false);
                modPlata.setMargin(new Insets(insets, insets, insets, insets));
                buttons[i] = modPlata;
                // Keyed by type id, so a later build with the same id replaces the label.
                platiLabel.put(new Integer (tipPlata.getId()) ,_plata);
				modPlata.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnInterface.startEditSuma(tipPlata);
					}
				});
				result.add(modPlata, c);
				i++;
			}
            c.gridx++;
            if (showLabels) {
                result.add(new JLabel("Rest"), c);
            }
			c.gridx++;
			// A new label replaces the previous one, so updatePlatiLabels and setRestText1 write
			// to this panel's rest label.
			restText = new JLabel("");
            if (showLabels) {
			    result.add(restText, c);
            }
        }
		return result;
	}

    /**
     * Clicks the button at this position in display order, which runs its startEditSuma. An index
     * at or beyond the button count is ignored.
     */
    public void pushButton (int index) {
        if (index < buttons.length) {
            buttons[index].doClick();
        }
    }

    /**
	 * In functie de vectorul plati - se face cumularea pe tip de plata si se
	 * trec totalurile in label-urile fiecarui tip de plata, impreuna cu restul.
	 */
    public void updatePlatiLabels(Vector<Plata> plati, PlatiOperationsInterface op) {
		// All registered labels are blanked first and then rebuilt from the vector, so calling
		// this again with the same payments does not double the totals. For example, payments of
		// 10 and 5.5 on type 2 and 4 on type 3, with a total of 20, end with 15.5 and 4 on the
		// labels and a rest of 19.5 - 20 = -0.5.
		double platit = 0;
        for (Iterator iter = platiLabel.keySet().iterator(); iter.hasNext();) {
			Integer idPlata = (Integer) iter.next();
			JLabel label = (JLabel) platiLabel.get(idPlata);
			label.setText("");
		}
		for (Iterator iter = plati.iterator(); iter.hasNext();) {
			Plata plata = (Plata) iter.next();
            JLabel label = (JLabel) platiLabel.get(plata.getIdTipPlata());
            String s = label.getText();
            // A blank label fails the number check, so the first payment of a type writes its
            // amount directly. Later payments of that type add to the parsed label text.
            if (Validators.correctDouble(s)) {
				double totalPartial = Utils.parseDouble(s);
				totalPartial += plata.getSuma();
                label.setText(Utils.getString2Decimals(totalPartial));
            } else {
                label.setText(Utils.getString2Decimals(plata.getSuma()));
            }
			platit += plata.getSuma();
		}
        // Positive when more was paid than the total, and negative while part of the total is
        // still unpaid.
        double rest = platit - op.getTotal();
        restText.setText(Utils.getString2Decimals(rest));
    }

    /**
     * modifica fortat textul de rest
     */
    public void setRestText1(String s) {
        restText.setText(s);
    }

    /**
     * Blanks the type labels from every panel built so far, plus the rest label of the latest one.
     */
    public void cleanPlatiLabel1() {
		for (Iterator iter = platiLabel.values().iterator(); iter.hasNext();) {
			JLabel label = (JLabel) iter.next();
			label.setText("");
		}
        restText.setText("");
	}

    /**
     * Same as cleanPlatiLabel1 (the name used by the other order screens).
     */
    public void cleanPlatiLabel() {
        cleanPlatiLabel1();
    }
}
