/*
 * Opens the preview screen for a tapped article row, reading from the fragment's shared article
 * cursor. A click positions that cursor on the row's adapter position, then copies ten columns
 * into an Intent for PreviewArt. It adds the fragment's clientData and starts the screen from the
 * fragment. Both switch branches run the same steps, so any key or type change must be made in
 * both. Moving the cursor changes its position for any other code that reads it.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Opens PreviewArt for the clicked article row. Action 0 and every other value do the same thing.
 */
public final class ArticlePreviewClickListener implements View.OnClickListener {
    /**
     * Only picks a switch branch; every value leads to the same behaviour.
     */
    public final int action;
    /**
     * The cursor, recyclerView and clientData are read from this fragment at click time, so a
     * cursor replaced after a reload is used without rebuilding the listener.
     */
    public final ArticuloListFragment target;

    public ArticlePreviewClickListener(ArticuloListFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                try {
                    // The cursor must be on the clicked row before any column is read.
                    target.articleCursor.moveToPosition(target.recyclerView.getChildAdapterPosition(v));
                    Intent intent = new Intent(target.getActivity(), PreviewArt.class);
                    // Every column named here must be in the query behind articleCursor. Otherwise
                    // getColumnIndexOrThrow throws, the catch prints it, and no screen opens.
                    // PreviewArt must read these keys with the same types: string, double, int or
                    // float.
                    intent = intent.putExtra("ARTCOD", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTCOD")));
                    intent = intent.putExtra("ARTNM", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTNM")));
                    intent = intent.putExtra("ARTDES", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTDES")));
                    intent = intent.putExtra("ARTINV", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("ARTINV")));
                    intent = intent.putExtra("ARTTRAN", target.articleCursor.getInt(target.articleCursor.getColumnIndexOrThrow("ARTTRAN")));
                    intent = intent.putExtra("PRECIOCAR", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("PRECIOCAR")));
                    intent = intent.putExtra("FACTORC", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("FACTORC")));
                    intent = intent.putExtra("RATING", target.articleCursor.getFloat(target.articleCursor.getColumnIndexOrThrow("RATING")));
                    intent = intent.putExtra(
                            "CODBAR1", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("CODBAR1")));
                    intent = intent.putExtra(
                            "ARTIMG", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTIMG")));
                    // Passes the current client's data along so the preview knows the client.
                    target.startActivity(intent.putExtra("datosclie", target.clientData));
                } catch (Exception ex) {
                    // Failures are only printed: the tap does nothing visible and the user gets no
                    // message.
                    ex.printStackTrace();
                }
                break;
            }
            // Same steps as action 0, so keep the keys, column types and the datosclie extra in
            // step with that branch.
            default: {
                try {
                    // A view that is no longer bound to a row gives position -1.
                    // moveToPosition(-1) leaves the cursor before the first row, the next column
                    // read throws, and the catch below swallows it.
                    target.articleCursor.moveToPosition(target.recyclerView.getChildAdapterPosition(v));
                    Intent intent = new Intent(target.getActivity(), PreviewArt.class);
                    intent = intent.putExtra("ARTCOD", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTCOD")));
                    intent = intent.putExtra("ARTNM", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTNM")));
                    intent = intent.putExtra("ARTDES", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTDES")));
                    intent = intent.putExtra("ARTINV", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("ARTINV")));
                    intent = intent.putExtra("ARTTRAN", target.articleCursor.getInt(target.articleCursor.getColumnIndexOrThrow("ARTTRAN")));
                    intent = intent.putExtra("PRECIOCAR", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("PRECIOCAR")));
                    intent = intent.putExtra("FACTORC", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("FACTORC")));
                    intent = intent.putExtra("RATING", target.articleCursor.getFloat(target.articleCursor.getColumnIndexOrThrow("RATING")));
                    intent = intent.putExtra(
                            "CODBAR1", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("CODBAR1")));
                    intent = intent.putExtra(
                            "ARTIMG", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTIMG")));
                    // The same datosclie key as in action 0, so PreviewArt reads the client the
                    // same way from either branch.
                    target.startActivity(intent.putExtra("datosclie", target.clientData));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }
}
