/*
 * No-argument callback that a dialog invokes when one of its controls is clicked.
 */
package com.zalvidex.pay.utils;

/**
 * dialog点击事件 
 */
public interface DialogOnCilckListener {
	public void OnClicked();
}
