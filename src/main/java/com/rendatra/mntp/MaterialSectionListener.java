/*
 * Callback interface with one method that receives the clicked MaterialSection.
 */
package com.rendatra.mntp;

public interface MaterialSectionListener {
	void onClick(MaterialSection section);
}
