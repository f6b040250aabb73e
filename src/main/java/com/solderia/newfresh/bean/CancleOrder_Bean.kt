/*
 * Five nullable String reply fields, each null until assigned, with no behaviour.
 */
package com.solderia.newfresh.bean

class CancleOrder_Bean {
    var api_name: String? = null
    var api_ver: String? = null
    var method: String? = null
    var msg: String? = null
    var result: String? = null
}
