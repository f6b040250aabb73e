/* Stand-in for the Getui push SDK (not served by any registry here; a push service can't be had): only the members this app calls. Registers nothing with any server. */
package com.igexin.sdk.message;

/** Used by the app only as a parameter type. */
public class GTNotificationMessage {
}
