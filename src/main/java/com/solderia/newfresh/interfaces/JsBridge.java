/*
 * Receives the user data string that ImoocJsInterface forwards from page JavaScript.
 */
package com.solderia.newfresh.interfaces;

public interface JsBridge {
    void postUserDataValue(String userData);
}
