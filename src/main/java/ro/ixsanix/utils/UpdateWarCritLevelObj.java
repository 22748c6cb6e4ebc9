package ro.ixsanix.utils;

/**
 * O linie din importul nivelelor de alerta / critice: codul intern al stocului si cele doua
 * niveluri.
 */
public class UpdateWarCritLevelObj {

	private String codIntern = "";
	private double warningLevel;
	private double criticalLevel;

	public UpdateWarCritLevelObj() {
	}

	public String getCodIntern() {
		return codIntern;
	}

	public void setCodIntern(String codIntern) {
		this.codIntern = codIntern;
	}

	public double getWarningLevel() {
		return warningLevel;
	}

	public void setWarningLevel(double warningLevel) {
		this.warningLevel = warningLevel;
	}

	public double getCriticalLevel() {
		return criticalLevel;
	}

	public void setCriticalLevel(double criticalLevel) {
		this.criticalLevel = criticalLevel;
	}
}
