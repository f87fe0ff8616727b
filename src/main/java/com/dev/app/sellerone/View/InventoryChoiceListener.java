/*
 * Records a pick from a single-choice dialog on ActivityInventario. Mode 0 stores the chosen index
 * as sortOrder; any other mode stores the chosen item's text as selectedCategory.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

public final class InventoryChoiceListener implements DialogInterface.OnClickListener {
	
	public final int mode;
	public final ActivityInventario activity;
	public final String[] items;

	public InventoryChoiceListener(ActivityInventario activity, String[] items, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.mode) {
		case 0: {
			this.activity.sortOrder = which;
			return;
		}
		default:
			this.activity.selectedCategory = this.items[which];
			return;
		}

	}

}
