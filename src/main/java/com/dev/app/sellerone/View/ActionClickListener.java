/*
 * One click listener serves the controls of a PreviewArt screen, and the action code given at
 * construction picks its behavior. Code 0 opens a lost-sale reason picker and 1 a free-text note
 * dialog. Code 2 jumps from a tapped top-list row to the matching article, 3 and 4 step backward
 * and forward through the article cursor, and 5 and 6 lower and raise the quantity against stock.
 * Any other code opens a numeric quantity dialog. All the state it reads and writes is on the
 * screen: cursors, current position, quantity field, stock, negative-stock flag and the shared
 * searchField.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.R;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch; values outside 0 to 6 all fall to the quantity dialog.
     */
    public final int action;
    public final PreviewArt screen;

    public ActionClickListener(PreviewArt screen, int action) {
        this.action = action;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                String[] options = {"Por falta de existencia", "Por Precio"};
                AlertDialog.Builder builder = new AlertDialog.Builder(screen);
                builder.setTitle("Marcar como Venta Perdida");
                // The -1 leaves no reason checked when the picker opens, and the controller
                // listener receives the same options array together with code 7.
                builder.setSingleChoiceItems(options, -1, new com.dev.app.sellerone.Controller.ActionClickListener(screen, options, 7));
                builder.setPositiveButton(android.R.string.yes, new PreviewArtClickListener(screen, 0));
                builder.create().show();
                return;
            case 1:
                androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(screen);
                LayoutInflater layoutInflater = screen.getLayoutInflater();
                dialogBuilder.setTitle("Nota art\u00edculo");
                dialogBuilder.setCancelable(false);
                View dialogView = layoutInflater.inflate(R.layout.layout_input, null);
                // Overwrites the screen's shared searchField, so it always refers to the most
                // recently opened input dialog.
                screen.searchField = (EditText) dialogView.findViewById(R.id.edittext);
                // The input takes plain text, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard
                // to be shown as the dialog opens.
                screen.searchField.setInputType(InputType.TYPE_CLASS_TEXT);
                screen.searchField.requestFocus();
                dialogBuilder.setPositiveButton("Aceptar", new PreviewArtClickListener(screen, 1));
                dialogBuilder.setNegativeButton("Cancelar", new PreviewArtClickListener(screen, 2));
                dialogBuilder.setView(dialogView);
                Dialog dialog = dialogBuilder.create();
                // The window exists only after create(), so the soft-input mode is set between
                // create() and show().
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                dialog.show();
                return;
            case 2:
                Cursor topCursor = screen.topCursor;
                if (topCursor != null) {
                    // Relies on the clicked view being a row of topList, since its adapter
                    // position is used as the cursor row.
                    topCursor.moveToPosition(screen.topList.getChildAdapterPosition(view));
                    Cursor selectedCursor = screen.topCursor;
                    String artCode = selectedCursor.getString(selectedCursor.getColumnIndexOrThrow("ARTCOD"));
                    Cursor articleCursor = screen.articleCursor;
                    // Find the tapped article in the main list and show it
                    if (articleCursor != null && articleCursor.moveToFirst()) {
                        do {
                            Cursor current = screen.articleCursor;
                            // Linear scan by ARTCOD, and the first match wins. If nothing matches,
                            // no article is shown but the scroll below still runs.
                            if (current.getString(current.getColumnIndexOrThrow("ARTCOD")).equals(artCode)) {
                                screen.showArticle(screen.articleCursor.getPosition());
                                break;
                            }
                        } while (screen.articleCursor.moveToNext());
                    }
                    try {
                        // FOCUS_UP scrolls the view to the top. Any exception is swallowed and the
                        // click still ends normally.
                        screen.scrollView.fullScroll(View.FOCUS_UP);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            case 3:
                // At position 0 the click does nothing. Otherwise articles are reloaded and the
                // position is decremented before display, so from 3 it shows 2.
                if (screen.articleCursor != null && screen.currentPosition > 0) {
                    screen.loadArticles();
                    screen.showArticle(--screen.currentPosition);
                    return;
                }
                return;
            case 4:
                Cursor cursor = screen.articleCursor;
                // The last valid row is count minus 1; with 10 articles, position 9 ignores the
                // click and 4 moves to 5.
                if (cursor != null && screen.currentPosition < cursor.getCount() - 1) {
                    screen.loadArticles();
                    screen.showArticle(++screen.currentPosition);
                    return;
                }
                return;
            case 5:
                // A blank field counts as 0. Otherwise the untrimmed text goes to parseDouble,
                // which throws on text that is not a number.
                double currentVal = screen.quantityView.getText().toString().trim().equals("") ? 0.0 : Double.parseDouble(screen.quantityView.getText().toString());
                if (currentVal > 0.0) {
                    // An over-stock value with flag "N" is reset to 0 instead of decremented; with
                    // stock 2 and field 5 the field becomes "0".
                    if (currentVal > screen.stock && screen.negativeStockFlag.equals("N")) {
                        Toast.makeText(screen.getApplicationContext(), "Inventario insuficiente.", Toast.LENGTH_LONG).show();
                        screen.quantityView.setText("0");
                        return;
                    }
                    // Concatenating a Double writes a decimal form, so field 3 becomes "2.0".
                    Double newVal = currentVal - 1.0;
                    screen.quantityView.setText("" + newVal);
                    screen.quantity = newVal;
                    // The cart is updated with the new quantity before the cart count is
                    // refreshed.
                    PreviewArt.updateCart(screen);
                    screen.refreshCartCount();
                    return;
                }
                return;
            case 6:
                double currentVal2 = screen.quantityView.getText().toString().trim().equals("") ? 0.0 : Double.parseDouble(screen.quantityView.getText().toString());
                // Increments while stock is strictly above the current value, or always when
                // negative stock is allowed. With stock 3 and field 3 and "N", nothing changes.
                if (currentVal2 >= 0.0) {
                    // Same over-stock reset as the decrement branch: stock 2, field 5 and flag "N"
                    // give "0" and a toast.
                    if (currentVal2 > screen.stock && screen.negativeStockFlag.equals("N")) {
                        Toast.makeText(screen.getApplicationContext(), "Inventario insuficiente.", Toast.LENGTH_LONG).show();
                        screen.quantityView.setText("0");
                        return;
                    } else if (screen.stock > currentVal2 || !screen.negativeStockFlag.equals("N")) {
                        Double newVal2 = currentVal2 + 1.0;
                        screen.quantityView.setText("" + newVal2);
                        screen.quantity = newVal2;
                        PreviewArt.updateCart(screen);
                        screen.refreshCartCount();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                // The current text is read before searchField is replaced, so it can serve as the
                // hint.
                String currentValue = screen.quantityView.getText().toString().trim();
                androidx.appcompat.app.AlertDialog.Builder numberDialog = new androidx.appcompat.app.AlertDialog.Builder(screen);
                LayoutInflater numInflater = screen.getLayoutInflater();
                numberDialog.setTitle("Ingrese Cantidad");
                numberDialog.setCancelable(false);
                View numDialogView = numInflater.inflate(R.layout.layout_input, null);
                screen.searchField = (EditText) numDialogView.findViewById(R.id.edittext);
                // The input is numeric. The hint shows the current quantity because the field
                // starts empty.
                screen.searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
                // Limits the input's width to about five characters.
                screen.searchField.setMaxEms(5);
                screen.searchField.setHint(currentValue);
                screen.searchField.requestFocus();
                numberDialog.setPositiveButton("Aceptar", new PreviewArtClickListener(screen, 4));
                numberDialog.setNegativeButton("Cancelar", new PreviewArtClickListener(screen, 5));
                numberDialog.setView(numDialogView);
                Dialog numDialog = numberDialog.create();
                numDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                numDialog.show();
                return;
        }
    }
}
