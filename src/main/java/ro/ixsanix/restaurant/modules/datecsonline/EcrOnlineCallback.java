/*
 * Records each fiscal receipt read from an online cash register as a note through RestLogic, under
 * the user and table fixed when the callback was built.
 */
package ro.ixsanix.restaurant.modules.datecsonline;

import java.sql.SQLException;

import ro.ixsanix.ecronline.BonFiscal;
import ro.ixsanix.ecronline.EcrOnlineInterface;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Logger;

class EcrOnlineCallback implements EcrOnlineInterface {
	private final Module module;

	final RestLogic restLogic;

	final User user;

	final Table table;

	EcrOnlineCallback(Module module, RestLogic logic, User user, Table table) {
		this.module = module;
		this.restLogic = logic;
		this.user = user;
		this.table = table;
	}

	/**
	 * Returns true only when notaByBonFiscal completes; an SQLException is logged and reported as
	 * false, and other exceptions propagate.
	 */
	public boolean readBon(BonFiscal bf) {
		boolean finished = false;
		try {
			restLogic.notaByBonFiscal(bf, user.getId(), table.getId(), false,
					VpConfig.getInstance().datecsOnlineCodBare, true);
			finished = true;
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		return finished;
	}

}
