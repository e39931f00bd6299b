/*
 * Callback contract for short and long home-button presses.
 */
package com.dalnono.randompassword.utils;

public interface OnHomePressedListener {
	public void onHomePressed();
    public void onHomeLongPressed();
}
