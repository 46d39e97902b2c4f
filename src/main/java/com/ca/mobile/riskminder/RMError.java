package com.ca.mobile.riskminder;

/**
 * Carries a numeric code and message for the callback; the codes are listed in
 * RMConstants.ErrorCodes.
 */
public class RMError extends Exception{

	/**
	 * ERRROR_CODE - PROVIDES THE ERROR CODE AS PER LOGS
	 */
	private int errorCode;


	/**
	 * ERROR_MESSAGE - PROVIDES THE ERRROR MESSAGE AS PER LOGS
	 */
	private String errorMsg;


	/**
	 * errorMsg is kept apart from the Exception message, and getErrorMsg returns only errorMsg.
	 */
	RMError(String exceptionMessage,int errorCode,String errorMsg)
	{
		super(exceptionMessage);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}



	RMError(String exceptionMessage, Throwable reason,int errorCode,String errorMsg)
	{
		super(exceptionMessage,reason);
		this.errorCode = errorCode;
		
		this.errorMsg = errorMsg;
	}



	RMError(Throwable cause,int errorCode,String errorMsg)
	{
		super(cause);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;


	}


	/**
	 * This method is used to get the error code
	 * @return ERROR_CODE [INTEGER TYPE]
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * This method is used to set the Error Code
	 * @param errorCode [INTEGER TYPE]
	 */
	void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * This method is used to get the Error Message
	 * @return ERROR_MESSAGE [STRING TYPE]
	 */
	public String getErrorMsg() {
		return errorMsg;
	}


	/**
	 * This method is used to set the Error Message
	 * @param errorMsg [STRING TYPE]
	 */
	void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
