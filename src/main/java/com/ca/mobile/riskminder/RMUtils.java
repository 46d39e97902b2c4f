/*
 * Checks connectivity by asking the connectivity service for the active network up to three times,
 * with no pause between tries, returning true once any try reports connected or connecting.
 */
package com.ca.mobile.riskminder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class RMUtils {

	private static final int MAX_CONNECTION_TRIES = 3;

	/** Function to check network state*/
	protected static boolean isOnline(Context context) {
		boolean returnval=false;
		int i=0;		
		try{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			for (i = 0; i < MAX_CONNECTION_TRIES; i++) {
				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnectedOrConnecting()) {
					break;
				}
			}	

			// i reaches MAX_CONNECTION_TRIES only when no try broke out, meaning all three failed;
			// a denied permission skips this and returns false.
			if (MAX_CONNECTION_TRIES == i){
				returnval=false; 
			}else{
				returnval= true;
			}
		}
		catch(SecurityException e){
			RMDebugLog.d("Not able to check currently active default data network as ACCESS_NETWORK_STATE is not granted");
		}

		return returnval;

	}
}
