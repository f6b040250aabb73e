/*
 * Holds a store-list reply: header strings, a numeric num that defaults to 0, and items, a list of
 * ItemsBean entries each carrying one store's name, address, coordinates, hours, phone and id.
 */
package com.solderia.newfresh.bean

class AllStore_Bean {
    /**
     * result :
     * msg :
     * method :
     * num : 0
     * api_name :
     * api_ver :
     * items : [{"name":"","addr":"","longitude":"","latitude":"","open_hour":"","tel":"","store_id":""}]
     */
    var result: String? = null
    var msg: String? = null
    var method: String? = null
    var num:Int=0
    var api_name: String? = null
    var api_ver: String? = null
    var items: List<ItemsBean>? = null
    class ItemsBean {
        /**
         * name :
         * addr :
         * longitude :
         * latitude :
         * open_hour :
         * tel :
         * store_id :
         */
        var name: String? = null
        var addr: String? = null
        /**
         * Coordinates are kept as strings, matching the sample in the class comment, so they must
         * be parsed before any numeric use.
         */
        var longitude: String? = null
        var latitude: String? = null
        var open_hour: String? = null
        var tel: String? = null
        var store_id: String? = null
    }
}
