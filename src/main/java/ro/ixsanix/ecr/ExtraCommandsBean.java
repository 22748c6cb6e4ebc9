package ro.ixsanix.ecr;

/**
 * One extraCommand element of a receipt XML file: an operation and, for the cash operations, the
 * amount.
 */
public class ExtraCommandsBean {

	public enum ExtraCommandOperation {
		addCash, removeCash, xReport, zReport
	}

	private ExtraCommandOperation operation;
	private double value;

	public ExtraCommandOperation getOperation() {
		return operation;
	}

	public void setOperation(ExtraCommandOperation operation) {
		this.operation = operation;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
