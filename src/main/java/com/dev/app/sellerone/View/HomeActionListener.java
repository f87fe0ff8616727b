/*
 * Runs the home screen button action chosen by the id given at construction. Id 0 opens the
 * deliveries screen, 1 opens settings with request code 1, and 2 runs a full sync. Any other id
 * asks, in a dialog that can't be cancelled, whether to close the session; yes hands a preferences
 * editor to DialogActionListener.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.SerUpdateApk;
import com.dev.app.sellerone.Controller.SettingsActivity;

import com.dev.app.sellerone.handlers.ActionDispatcher;

public final class HomeActionListener implements android.view.View.OnClickListener {
	
	public final int actionId;
	public final ActivityInicioRepartidor activity;

	public HomeActionListener(ActivityInicioRepartidor activity, int actionId) {
		this.actionId = actionId;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (this.actionId) {
		default:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity);
			final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			builder.setTitle("Cerrar Sesi\u00f3n");
			builder.setMessage("Desea cerrar la sesi\u00f3n?");
			builder.setCancelable(false);
			builder.setPositiveButton(android.R.string.yes, new DialogActionListener(activity, 1, editor));
			builder.setNegativeButton(android.R.string.no, null);
			builder.create().show();
			return;
		// The sync runs in a fixed order: system data, device registration, pending invoices,
		// reloading deliveries, and finally the forced update check, whose outcome
		// SyncUpdateListener reports. An exception at any step skips the rest and shows its
		// message.
		case 2:
			try {
				new ActionDispatcher(
						activity.getApplicationContext(), activity);
				if (ActionDispatcher.isNetworkAvailable()) {
					Toast.makeText(activity,
							"Sincronizando informaci\u00f3n...", Toast.LENGTH_SHORT).show();
					SellerUtils.syncSystemData(Boolean.FALSE, "ALL", Boolean.TRUE);
					activity.registrarDispositivo();
					SellerUtils.sendPendingInvoices(Boolean.FALSE);
					activity.cargarEntregas();
					SerUpdateApk.checkForced(activity, activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode, new SyncUpdateListener(activity));
				} else {
					Toast.makeText(activity,
							"ERROR! Comprueba tu conexi\u00f3n a Internet.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(activity,
						e.getMessage(), Toast.LENGTH_LONG).show();
			}
			return;
		case 1:
			activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 1);
			return;
		// Case 0 falls out of the switch into the startActivity call below.
		case 0:
		}
		activity.startActivity(new Intent(activity, ActivityMisEntregas.class));
	}
}
