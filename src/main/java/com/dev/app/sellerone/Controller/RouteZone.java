/*
 * Holds one route zone: a list of points and a color string that starts at a default hex value.
 */
package com.dev.app.sellerone.Controller;

import java.util.ArrayList;

public final class RouteZone {
    public final ArrayList points = new ArrayList<>();
    /**
     * Default zone color, used until set.
     */
    public String color = "#2563eb";
}
