package com.dev.app.sellerone.View;

import com.google.android.gms.maps.model.LatLng;

import maps.MapClickListener;

public final class GeolocationMapListener implements MapClickListener {
	
	public final Geolocation geolocation;

	public  GeolocationMapListener(Geolocation geolocation) {
		this.geolocation = geolocation;
	}

	@Override
	public final void onMapClick(LatLng latLng) {
		// The tapped position is ignored; every tap makes the same call with 5.
		geolocation.bottomSheet.H(5);
	}
}
