package com.ca.mobile.riskminder;

/**
 * This interface RMDevice InventoryResponseCallBack implemented in he client
 * application. 1. onResponse(String jsonDNA, RMError error) method used to
 * get the Device DNA and hanles the error response.
 */
public interface RMDeviceInventoryResponseCallBack {

	/**
	 * This method is called inside the  RM-DeviceInventory SDK, whenever the collected
	 * device DNA ready and returns the DDNA and its error response as a call back from the RM - DeviceInventory SDK.
	 * <p>
	 * when the device DNA is ready, the RM - DeviceInventory SDK return collected device DNA
	 * as a String Json Object through first parameter. It gives the device DNA and error object to the caller.
	 * 
	 * <ul>
	 * <li> If an error occurs it returns the error in the second parameter and the DDNA still returns the collected attributes via first parameter.
	 * </ul> 
	 * 
	 * @param ddna - String json value of collected device DNA.
	 * @param error - If it gets any error while collecting DDNA it contains RMError object
	 * which holds error message and code.
	 */
	
	public void onResponse(String ddna, RMError error);

	/**
	 * 
	 * If The caller of the RM - DeviceInventory SDK needs to use different storage mechanism(other than SharedPreferences)
	 *  to store the generated DeviceRMId (RiskMinder ID) then it has to overwrite this method in his/her call back.
	 * 
	 * @param rmDeviceID The generated deviceRMId by RM - DeviceInventory.
	 * 
	 */
	public void storeRMDeviceId(String rmDeviceID);

	/**
	 * 
	 * If The caller of the RM - DeviceInventory SDK needs to use different storage mechanism(other than SharedPreferences) to delete his/her
	 *  stored RiskMinder ID mechanism then it has to overwrite this method in his/her implementation.
	 * 
	 */
	public void deleteRMDeviceId();

	/**
	 *  If The caller of the RM - DeviceInventory SDK needs to use different storage mechanism(other than SharedPreferences)
	 *  to fetch Device Risk Minder ID then it has to overwrite this method in his/her implementation.
	 * 
	 * @return device risk minder ID.
	 */
	public String getRMDeviceId();
}
