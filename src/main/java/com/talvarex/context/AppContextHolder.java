/*
 * Enum singleton that keeps the first Context passed to attachContext; later calls leave it
 * unchanged.
 */
package com.talvarex.context;

import android.content.Context;

public enum AppContextHolder {
	INSTANCE;
	
	private Context context;
	
	public final void attachContext(Context mContext) {
		if(context == null)
			context = mContext;		
	}

}
