/*
 * Acts on the choices stored by InventoryChoiceListener when the dialog's button is pressed. Mode
 * 0 reruns the inventory query with the ordering that sortOrder selects. Any other mode starts
 * InventoryTask on a new thread for selectedCategory.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

import com.dev.app.sellerone.tasks.InventoryTask;

public final class InventoryDialogListener implements DialogInterface.OnClickListener {
	
	public final int mode;
	public final ActivityInventario activity;

	public InventoryDialogListener(ActivityInventario activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (this.mode) {
		case 0:
			try {
				// sortOrder 0 sorts ARTINV descending and 1 ascending. 2 keeps only rows with
				// VENTA 0, sorted descending. Any other value runs no query.
				if (this.activity.sortOrder == 0) {
					this.activity.runQuery("", "ORDER BY A.ARTINV DESC");
				} 
				
				if (this.activity.sortOrder == 1) {
					this.activity.runQuery("", "ORDER BY A.ARTINV ASC");
				} 
				
				if (this.activity.sortOrder == 2) {
					this.activity.runQuery("HAVING VENTA = 0",	"ORDER BY A.ARTINV DESC");
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
			
		default:
			try {
				// `which` is shifted down by one before it positions the category cursor. A value
				// of 0 or less leaves the cursor where it is.
				if (which > 0) {
					this.activity.categoryCursor.moveToPosition(which - 1);
				}
				String category = this.activity.selectedCategory;
				new Thread(new InventoryTask(this.activity, category)).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
	}

}
