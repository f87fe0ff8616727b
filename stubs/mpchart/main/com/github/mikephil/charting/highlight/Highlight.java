// Stand-in for MPAndroidChart (not served by any registry here): only the members this app calls.
package com.github.mikephil.charting.highlight;

// Handed to the value-selected listener; this app reads nothing from it.
public class Highlight {
}
