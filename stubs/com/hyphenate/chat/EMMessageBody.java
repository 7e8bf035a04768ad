// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): in-process, in memory, no network.
package com.hyphenate.chat;

/** The content of a message; one subclass per kind. */
public abstract class EMMessageBody {
}
