package ro.ixsanix.ecr.mercury.nativeImpl;

/**
 * This class enumerates possible error status /warning indicated by the Mercury Device.
 *
 */
enum ErrorStatus {
	
	/**
	 * Byte 0
	 */
	GENERAL_ERROR,
	/**
	 * The bit positions of these flags are set in MercuryUtils.parseStatus, not by this order.
	 */
	PRINTING_MECHANISM_FAILURE,
	TIME_DATE_IS_NOT_SET,
	INVALID_COMMAND_CODE,
	SYNTAX_ERROR,
	   
	/**
	 * Byte 1
	 */
	THREE_CONSECUTIVE_WRONG_PASSWORDS,
	RAM_RESET,	
	COMMAND_EXECUTION_IS_NOT_PERMITTED,
	OVERFLOW,
	
	/**
	 * Byte 2
	 */
	OPEN_NON_FISCAL_RECEIPT,
	ELECTRONIC_JOURNAL_OVERFLOW,
	OPEN_FISCAL_RECEIPT,
	PAPER_END,	
	
	/**
	 * Byte 4
	 */
	GENERAL_FISCAL_FM_MEMORY_ERROR,
	FULL_FISCAL_MEMORY,
	LESS_THAN_60_FREE_RECORDS_IN_FM,
	ERROR_RECORD_IN_FM,	
	ERROR_WHEN_RECORDING_IN_FM,
		
	
	/**
	 * Byte 5
	 */
	ECR_IDENTIFICATION_NUMBER_IS_RECORDED_IN_FM,
	VAT_RATES_ASSIGNED_AT_LEAST_ONCE,
	ECR_IS_FISCALIZED,
	THE_FM_SET_IN_READONLY_MODE,
	
	/**
	 * Means no mapped status bit was set. It is never mixed with other flags.
	 */
	NONE;
	
}
