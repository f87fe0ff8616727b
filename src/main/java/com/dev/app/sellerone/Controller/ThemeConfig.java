package com.dev.app.sellerone.Controller;

import java.util.ArrayList;

public final class ThemeConfig {
    public final ArrayList entries = new ArrayList<>();
    /**
     * Default primary color, used until set.
     */
    public String primaryColor = "#2563eb";
}
