package com.dev.app.sellerone.Controller;

/**
 * Callbacks from InvoiceAdapter rows. position is the adapter position captured when the row was
 * bound.
 */
public interface EntryActionListener {

    void onEntryOpen(int position);

    void onEntryEdit(int position, String clientCode);

    void onEntryRemove(int position, String clientCode);

    void onLocationPicked(String clientCode, int position, double latitude, String label);

    default void onEntryPreview(int position, String clientCode) {}
}
