package com.dev.app.sellerone.Controller;

/**
 * Marker for the delivery list host. Listeners cast it to ActivityMisEntregas.
 */
public interface EntregasHost {}
