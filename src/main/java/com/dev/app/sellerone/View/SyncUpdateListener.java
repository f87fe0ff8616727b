/*
 * Shows toasts for the outcome of the update check that HomeActionListener starts after a sync.
 * Both messages first say the data was synced. An error then adds its message, and "no update"
 * confirms the installed version is current.
 */
package com.dev.app.sellerone.View;

import android.widget.Toast;

import com.dev.app.sellerone.Controller.SerUpdateApk;

public final class SyncUpdateListener implements SerUpdateApk.UpdateCheckListener {
	
	public final ActivityInicioRepartidor activity;

	public SyncUpdateListener(ActivityInicioRepartidor activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(String message) {
		Toast.makeText(this.activity,
				"Informaci\u00f3n sincronizada. No se pudo verificar actualizaci\u00f3n: "
						+ message, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onNoUpdate() {
		Toast.makeText(this.activity,
				"Informaci\u00f3n sincronizada. Ya tienes la \u00faltima versi\u00f3n.", Toast.LENGTH_LONG).show();
	}
}
