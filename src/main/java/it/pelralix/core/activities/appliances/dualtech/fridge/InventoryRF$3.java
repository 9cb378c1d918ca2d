package it.pelralix.core.activities.appliances.dualtech.fridge;

/**
 * Runnable that does nothing when run. It only holds the activity reference.
 */
class InventoryRF$3 implements Runnable {
	final InventoryRF activity;

	InventoryRF$3(InventoryRF activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		/*//NOP*/
	}
}
