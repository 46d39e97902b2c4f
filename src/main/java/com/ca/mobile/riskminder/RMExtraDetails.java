/*
 * Builds the "extra" section of the device JSON with two values: how many accounts the device
 * holds, and whether the lock screen is secured. Each value is written as a real reading, as the
 * null marker when it cannot be read, or as the disabled marker when its flag in Attributes is
 * off.
 */
package com.ca.mobile.riskminder;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

class RMExtraDetails{
	/**
	 * disable() clears the flag on the shared enum constant, so every later getDetails call sees
	 * it; nothing here turns it back on.
	 */
	public enum Attributes {
	    ACCOUNT,SECURITY_POLICY;
	    boolean isEnabled = true;
	    public void disable() {
	        isEnabled =false;
	    }
	}
	
	
	String ACCOUNT = "account";
	String SECURITY_POLICY = "securityPolicy"; 
	protected JSONObject getDetails(Context context) throws RMError {
		JSONObject extraObj = new JSONObject();
		try {
			try {
				if (Attributes.ACCOUNT.isEnabled) {
					int accountPermission = context.getPackageManager()
							.checkPermission(Manifest.permission.GET_ACCOUNTS,
									context.getPackageName());
					if (accountPermission == PackageManager.PERMISSION_GRANTED) {

						AccountManager am = AccountManager.get(context);
						// Only the count is stored, never account names; a device with two
						// accounts gives "account": 2.
						extraObj.put(ACCOUNT, am.getAccounts().length);
					} else {
						extraObj.put(ACCOUNT, RMConstants.JSONKEYS.NULL);
					}
				} else {
					extraObj.put(ACCOUNT,
							RMConstants.JSONKEYS.DISABLED);
				}
			} catch (Exception e) {

				// Any failure in the account lookup is logged and recorded as the null marker, so
				// the security policy is still collected.
				RMDebugLog
						.d("Exception while extracting Account Information",
								e);
				extraObj.put(ACCOUNT, RMConstants.JSONKEYS.NULL);

			}
			if (Attributes.SECURITY_POLICY.isEnabled) {

				KeyguardManager km = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				if (km != null) {
					extraObj.put(SECURITY_POLICY, km.isKeyguardSecure());
				} else {
					extraObj.put(SECURITY_POLICY, RMConstants.JSONKEYS.NULL);
				}

			} else {
				extraObj.put(SECURITY_POLICY,
						RMConstants.JSONKEYS.DISABLED);
			}
		}

		catch (JSONException e) {
			RMDebugLog
					.d(RMConstants.ErrorCodes.JSON_ERROR + RMConstants.ErrorMessages.JSON_ERROR_MSG,
							e);
			// A JSONException from the outer steps is wrapped with the JSON_ERROR code for the
			// caller.
			throw new RMError(
					e,
					RMConstants.ErrorCodes.JSON_ERROR,
					RMConstants.ErrorMessages.JSON_ERROR_MSG);

		}

		return extraObj;
		
	}
}
