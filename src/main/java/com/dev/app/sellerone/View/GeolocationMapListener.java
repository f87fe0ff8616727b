package com.dev.app.sellerone.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class GeolocationMapListener implements GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener {
	
	public final Geolocation geolocation;

	public  GeolocationMapListener(Geolocation geolocation) {
		this.geolocation = geolocation;
	}

	@Override
	public final void onMapClick(LatLng latLng) {
		// The tapped position is ignored; every tap hides the sheet.
		geolocation.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
	}

	/**
	 * A client marker (title CODCLIE, snippet name/address, tag visited today) fills the bottom
	 * sheet and opens it; the seller's own marker is left to the map.
	 */
	@Override
	public final boolean onMarkerClick(Marker marker) {
		if (marker.equals(geolocation.currentMarker)) {
			return false;
		}
		geolocation.selectedClientCode = marker.getTitle();
		geolocation.tvTitulo.setText("Cliente");
		geolocation.tvRutas.setText("Ruta: " + geolocation.CodigoRutas);
		geolocation.tvCodigoCliente.setText(marker.getTitle());
		geolocation.tvNombre.setText(marker.getSnippet());
		geolocation.tvVisitaId.setText(Boolean.TRUE.equals(marker.getTag()) ? "Visitado hoy" : "Sin visita hoy");
		geolocation.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
		return false;
	}
}
