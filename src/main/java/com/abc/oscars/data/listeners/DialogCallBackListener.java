package com.abc.oscars.data.listeners;

/**
 * Told how a dialog was closed.
 */
public interface DialogCallBackListener {

	void dialogOk();

	void dialogCancel();
}
