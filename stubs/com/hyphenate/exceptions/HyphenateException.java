// Stand-in for the Hyphenate chat SDK (com.hyphenate.exceptions): in-process, in memory, no network.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
