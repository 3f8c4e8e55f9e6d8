/*
 * Runs five minutes after ArController.start requests locations and calls showError on every
 * listener if none has arrived yet, swallowing any exception.
 */
package com.allevan.android.goevent.modules.augmentedreality;

final class LocationTimeoutTask implements Runnable {

	private ArController controller;

	LocationTimeoutTask(ArController controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {

		try {
			if (this.controller.location == null)
				for (ARFragmentCallbacks callbacks : controller.listeners) {
					callbacks.showError();
				}

		} catch (Throwable ex) {
			// ignored
		}
	}
}
