/*
 * Callback that receives the zero-based list position of the picked account.
 */
package com.midero.wellaBex.ui.shared;

public interface ChangeAccountClickListener {
    public void onAccountClick(int accountIndex);
}
