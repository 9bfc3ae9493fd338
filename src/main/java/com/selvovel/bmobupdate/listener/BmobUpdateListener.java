/*
 * Callback receiving an update status code and an untyped update payload.
 */
package com.selvovel.bmobupdate.listener;

public interface BmobUpdateListener {
	public void onUpdateReturned(int updateStatus, Object updateInfo);
}
