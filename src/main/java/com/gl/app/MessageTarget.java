package com.gl.app;

/**
 * Receiver of CallbackHandler's what 1.
 */
interface MessageTarget {
	void dispatch();
}
