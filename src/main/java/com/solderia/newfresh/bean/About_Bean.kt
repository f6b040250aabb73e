/*
 * Plain mutable holder of ten nullable String fields, each null until assigned, so every reader
 * must handle absent values.
 */
package com.solderia.newfresh.bean

class About_Bean {
    var result: String? = null
    var msg: String? = null
    var logo: String? = null
    var app_name: String? = null
    var tel: String? = null
    var content: String? = null
    var copyright: String? = null
    var signature: String? = null
    var api_name: String? = null
    var api_ver: String? = null
}
