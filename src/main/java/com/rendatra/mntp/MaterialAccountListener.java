/*
 * Callback interface whose two methods each receive a MaterialAccount.
 */
package com.rendatra.mntp;

public interface MaterialAccountListener {
	void onAccountOpening(MaterialAccount account);
	void onChangeAccount(MaterialAccount newAccount);
}
