/*
 * Holds a list of store entries. Each DataBean carries display strings (name, image URL, rating,
 * monthly sales, distance) plus two Boolean flags that default to false.
 */
package com.solderia.newfresh.bean

class StoreCollectionBean {
    /**
     * result :
     * msg :
     * api_name :
     * api_ver :
     * data : [{"store_name":"","store_image_url":"","store_evaluate":"","store_monthly_sales_volume":"","isStore_self_taking":false,"store_distance":"","isCollection_state":false}]
     */
    var result: String? = null
    var msg: String? = null
    var api_name: String? = null
    var api_ver: String? = null
    var data: List<DataBean>? = null
    class DataBean {
        /**
         * store_name :
         * store_image_url :
         * store_evaluate :
         * store_monthly_sales_volume :
         * isStore_self_taking : false
         * store_distance :
         * isCollection_state : false
         */
        var store_name: String? = null
        var store_image_url: String? = null
        var store_evaluate: String? = null
        var store_monthly_sales_volume: String? = null
        /**
         * Because the name starts with "is", Kotlin generates the accessors isStore_self_taking()
         * and setStore_self_taking(); isCollection_state below follows the same rule.
         */
        var isStore_self_taking = false
        var store_distance: String? = null
        var isCollection_state = false
    }
}
