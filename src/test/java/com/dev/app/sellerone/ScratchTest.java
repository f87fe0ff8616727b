package com.dev.app.sellerone;

import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Environment;

import com.dev.app.sellerone.Controller.ContextIndex;
import com.dev.app.sellerone.View.*;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.*;

public class ScratchTest extends AppTest {
    static final List<MarkerOptions> added = new ArrayList<>();

    @SuppressWarnings("unchecked")
    static <T> T play(Class<T> type, MarkerOptions o) {
        Map<String, Object> s = new HashMap<>();
        if (o != null) { s.put("zzj", o.getPosition()); s.put("zzm", o.getTitle()); s.put("zzl", o.getSnippet()); }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            String n = m.getName();
            switch (n) {
                case "addMarker": added.add((MarkerOptions) a[0]); return play(zzah.class, (MarkerOptions) a[0]);
                case "zzw": s.put("zzj", a[0]); return null;
                case "zzz": s.put("tag", ObjectWrapper.unwrap((IObjectWrapper) a[0])); return null;
                case "zzi": if (o != null) return ObjectWrapper.wrap(s.get("tag")); break;
                case "zzE": case "equals": return p == a[0];
                case "zzg": case "hashCode": return System.identityHashCode(p);
                case "toString": return type.getSimpleName();
            }
            if (s.containsKey(n)) return s.get(n);
            Class<?> r = m.getReturnType();
            if (r == IObjectWrapper.class) return ObjectWrapper.wrap(a == null ? "" : a[0]);
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
        });
    }

    @Test
    public void scratch() throws Exception {
        System.out.println("DATA " + Environment.getDataDirectory());
        CameraUpdateFactory.zza(play(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(play(com.google.android.gms.internal.maps.zzi.class, null));
        GoogleMap map = new GoogleMap(play(IGoogleMapDelegate.class, null));
        Marker mk = map.addMarker(new MarkerOptions().position(new LatLng(1, 2)).title("T").snippet("S").icon(BitmapDescriptorFactory.defaultMarker(30)));
        mk.setTag(true);
        System.out.println("MK " + mk.getTitle() + mk.getSnippet() + mk.getPosition() + mk.getTag() + mk.equals(mk) + " hue " + ObjectWrapper.unwrap(added.get(0).getIcon().zza()));
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(1, 2), 15));
        Location l = new Location("gps"); l.setLatitude(14.09); l.setLongitude(-87.2); l.setTime(System.currentTimeMillis());
        LocationResult r = LocationResult.create(List.of(l));
        new ContextIndex(RuntimeEnvironment.getApplication(), 0).onLocationResult(r);
        waitFor(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("LNGLAT", 0).getString("LAT", "").isEmpty());
        System.out.println("LNGLAT " + RuntimeEnvironment.getApplication().getSharedPreferences("LNGLAT", 0).getAll());
        com.google.android.gms.location.FusedLocationProviderClient f = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(RuntimeEnvironment.getApplication());
        System.out.println("FUSED " + f.getClass() + " " + f.getClass().isInterface() + java.util.Arrays.toString(f.getClass().getInterfaces()));
        try {
            f.requestLocationUpdates(com.google.android.gms.location.LocationRequest.create(), new ContextIndex(RuntimeEnvironment.getApplication(), 0), android.os.Looper.getMainLooper());
            System.out.println("REQ ok");
        } catch (Throwable t) { System.out.println("REQ " + t); }
    }
}
