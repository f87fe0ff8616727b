package com.dev.app.sellerone.Controller;

/**
 * Callbacks from InvoiceAdapter rows. docNumber is the document number (NPED) captured when the
 * row was bound.
 */
public interface EntryActionListener {

    void onEntrySend(int docNumber);

    void onEntryShowDetail(int docNumber, String clientCode);

    void onEntryModify(int docNumber, String date);

    void onEntryCancel(String clientCode, int docNumber, double total, String date);

    default void onEntryPreview(int docNumber, String clientCode) {}
}
