package com.dev.app.sellerone.View;

import android.content.DialogInterface;

/**
 * For kind 0, target must be an ArticuloListFragment. The other kinds do nothing.
 */
public final class FilterDialogListener implements DialogInterface.OnClickListener {

	public final int kind;
	public final Object target;

	public FilterDialogListener(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0:
				try {
					ArticuloListFragment fragment = (ArticuloListFragment) target;
					if (fragment.searchText.equals("TODOS")) {
						fragment.loadAllArticles();
					} else {
						fragment.searchArticles(fragment.searchText);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
