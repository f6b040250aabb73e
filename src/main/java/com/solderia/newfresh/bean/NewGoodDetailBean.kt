/*
 * Describes one product's detail reply in nested form. product_banner is a list of banner image
 * URLs. content is a list of ContentBeanX records holding the product's name, description, prices,
 * sales and state fields, and each record has its own content list of ContentBean image URLs. The
 * two levels named content are different types, so the JSON nesting must match the class comment
 * exactly.
 */
package com.solderia.newfresh.bean

class NewGoodDetailBean {
    /**
     * result :
     * msg :
     * product_id :
     * product_banner_num : 0
     * api_name :
     * api_ver :
     * product_banner : [{"img_url":""}]
     * content : [{"product_id":"","name":"","description":"","sale_price":"","market_price":"","unit_description":"","sales_volume":"","product_state":"","cangkuid":"","cangkuname":"","origin":"","exptime":"","weight":"","com_id":"","mtrcode":"","content":[{"img_url":""}]}]
     */
    var result: String? = null
    var msg: String? = null
    var product_id: String? = null
    /**
     * The type is inferred as Int from the initializer, so a missing value reads as 0 rather than
     * null.
     */
    var product_banner_num = 0
    var api_name: String? = null
    var api_ver: String? = null
    var product_banner: List<ProductBannerBean>? = null
    var content: List<ContentBeanX>? = null

    class ProductBannerBean {
        /**
         * img_url :
         */
        var img_url: String? = null
    }

    class ContentBeanX {
        /**
         * product_id :
         * name :
         * description :
         * sale_price :
         * market_price :
         * unit_description :
         * sales_volume :
         * product_state :
         * cangkuid :
         * cangkuname :
         * origin :
         * exptime :
         * weight :
         * com_id :
         * mtrcode :
         * content : [{"img_url":""}]
         */
        var product_id: String? = null
        var name: String? = null
        var description: String? = null
        var sale_price: String? = null
        var market_price: String? = null
        var unit_description: String? = null
        var sales_volume: String? = null
        var product_state: String? = null
        var cangkuid: String? = null
        var cangkuname: String? = null
        var origin: String? = null
        var exptime: String? = null
        var weight: String? = null
        var mtrcode: String? = null
        /**
         * Declared val, so Kotlin code can read com_id but not assign it, and as initialized here
         * it is null.
         */
        val com_id: String? = null
        var content: List<ContentBean>? = null

        class ContentBean {
            /**
             * img_url :
             */
            var img_url: String? = null
        }
    }
}
