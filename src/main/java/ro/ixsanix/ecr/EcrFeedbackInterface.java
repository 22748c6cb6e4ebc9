/*
 * Declares one callback, bonFinished, that reports a finished job's numbers, raw response and
 * error flag.
 */
package ro.ixsanix.ecr;

import ro.ixsanix.ecr.datecs.nativeImpl.MP55Impl;

public interface EcrFeedbackInterface {

	public void bonFinished(int jobId, int seq, int zNumber, int bonNumber, MP55Impl.CASA_EXPLAIN_MESSAGES message, String rawResponse, boolean errorFound);

}
