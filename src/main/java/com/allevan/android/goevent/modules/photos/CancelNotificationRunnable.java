/*
 * When run, removes the notification posted under id 51966 through the notificationManager of the
 * PhotoSendService given at construction.
 */
package com.allevan.android.goevent.modules.photos;

final class CancelNotificationRunnable implements Runnable {

	private PhotoSendService service;
	
	CancelNotificationRunnable(PhotoSendService service) {
		this.service = service;
	}
	
	@Override
	public final void run() {
		service.notificationManager.cancel(51966);
	}

}
