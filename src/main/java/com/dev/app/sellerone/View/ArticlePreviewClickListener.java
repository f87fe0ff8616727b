package com.dev.app.sellerone.View;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Opens PreviewArt for the clicked article row. Action 0 and every other value do the same thing.
 */
public final class ArticlePreviewClickListener implements View.OnClickListener {
    public final int action;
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
                    Intent vm2000 = new Intent(target.getActivity(), PreviewArt.class);
                    // Every column named here must be in the query behind articleCursor. Otherwise
                    // getColumnIndexOrThrow throws, the catch prints it, and no screen opens.
                    // PreviewArt must read these keys with the same types: string, double, int or
                    // float.
                    vm2000 = vm2000.putExtra("ARTCOD", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTCOD")));
                    vm2000 = vm2000.putExtra("ARTNM", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTNM")));
                    vm2000 = vm2000.putExtra("ARTDES", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTDES")));
                    vm2000 = vm2000.putExtra("ARTINV", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("ARTINV")));
                    vm2000 = vm2000.putExtra("ARTTRAN", target.articleCursor.getInt(target.articleCursor.getColumnIndexOrThrow("ARTTRAN")));
                    vm2000 = vm2000.putExtra("PRECIOCAR", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("PRECIOCAR")));
                    vm2000 = vm2000.putExtra("FACTORC", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("FACTORC")));
                    vm2000 = vm2000.putExtra("RATING", target.articleCursor.getFloat(target.articleCursor.getColumnIndexOrThrow("RATING")));
                    vm2000 = vm2000.putExtra(
                            "CODBAR1", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("CODBAR1")));
                    vm2000 = vm2000.putExtra(
                            "ARTIMG", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTIMG")));
                    // Passes the current client's data along so the preview knows the client.
                    target.startActivity(vm2000.putExtra("datosclie", target.clientData));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            default: {
                try {
                    target.articleCursor.moveToPosition(target.recyclerView.getChildAdapterPosition(v));
                    Intent vm2000 = new Intent(target.getActivity(), PreviewArt.class);
                    vm2000 = vm2000.putExtra("ARTCOD", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTCOD")));
                    vm2000 = vm2000.putExtra("ARTNM", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTNM")));
                    vm2000 = vm2000.putExtra("ARTDES", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTDES")));
                    vm2000 = vm2000.putExtra("ARTINV", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("ARTINV")));
                    vm2000 = vm2000.putExtra("ARTTRAN", target.articleCursor.getInt(target.articleCursor.getColumnIndexOrThrow("ARTTRAN")));
                    vm2000 = vm2000.putExtra("PRECIOCAR", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("PRECIOCAR")));
                    vm2000 = vm2000.putExtra("FACTORC", target.articleCursor.getDouble(target.articleCursor.getColumnIndexOrThrow("FACTORC")));
                    vm2000 = vm2000.putExtra("RATING", target.articleCursor.getFloat(target.articleCursor.getColumnIndexOrThrow("RATING")));
                    vm2000 = vm2000.putExtra(
                            "CODBAR1", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("CODBAR1")));
                    vm2000 = vm2000.putExtra(
                            "ARTIMG", target.articleCursor.getString(target.articleCursor.getColumnIndexOrThrow("ARTIMG")));
                    target.startActivity(vm2000.putExtra("datosclie", target.clientData));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }
}
