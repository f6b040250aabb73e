/*
 * Declares a class with no fields or methods, so its instances carry no state.
 */
package com.solderia.newfresh.bean.store;

public class StoreMyOrderBean {
}
