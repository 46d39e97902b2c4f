package com.ca.mobile.riskminder;

import android.content.Context;

import java.util.List;

/**
 * This class has methods to collect various information from the device.
 * 
 */
public abstract class RMDeviceInventory implements RMOptionalAttributes {

  /**
   * The Enum DDNA_Mode.
   */
  public enum DDNA_Mode {
    /**
     * Selects the mode of operation passed to the factory methods.
     */
    DEFAULT, SERVER, CUSTOM, SDK
  }

  /**
   * Factory for a {@link RMDeviceInventory}: returns the one shared
   * collector, created on the first call.
   * 
   * @param context
   *          an instance of the {@link android.content.Context}
   * @param mode
   *          an indicating mode of operation
   * @return the shared {@link RMDeviceInventory}
   */
  public static RMDeviceInventory getDeviceInventoryInstance(
      final Context context, final DDNA_Mode mode) {
    return RMDeviceInventoryImpl.getDeviceInventoryInstance(context, mode);
  }

  /**
   * Factory for a {@link RMDeviceInventory} with a GPS timeout in
   * milliseconds, clamped to 3000-10000: returns the one shared collector,
   * created on the first call.
   * 
   * @param context
   *          an instance of the {@link android.content.Context}
   * @param timeout
   *          the timeout
   * @param mode
   *          an indicating mode of operation
   * @return the shared {@link RMDeviceInventory}
   */
  public static RMDeviceInventory getDeviceInventoryInstance(
      final Context context, final long timeout, final DDNA_Mode mode) {
    return RMDeviceInventoryImpl.getDeviceInventoryInstance(context, timeout, mode);
  }

  /**
   * Stores the device identifier. The matching getter returns the stored value.
   */
  public abstract void setRMDeviceId(final String rmDeviceId);

  public abstract String getRMDeviceId();

  public abstract String getVersion();

  /**
   * Initiates the request to collect the device DNA information
   * asynchronously. This method does not return a result.
   * 
   * @param callBack
   *          a callback handler to received the results
   */
  public abstract void collectDeviceDNA(RMDeviceInventoryResponseCallBack callBack);

  /**
   * Turns the SDK's debug logging on or off.
   */
  public abstract void setDebugLoggable(boolean isLoggable);

  /**
   * Gets the device ip address.
   * 
   * @return a string object which contains IP address of the current device.
   */
  public abstract String getDeviceIPAddress();

  /**
   * Used to disable the collection of certain device details from being sent
   * to the server.
   * 
   * @see RMOptionalAttributes.optionalAttributes
   */
  abstract public void disableAttributes(
      List<optionalAttributes> listOfAttributesToBeDisabled);
}
