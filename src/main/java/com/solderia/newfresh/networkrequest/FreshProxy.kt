/*
 * Builds one JSON request body per backend operation and sends it through a shared HTTP helper.
 * Every public function creates a fresh JSONObject, puts a "route" key naming the operation plus
 * its parameters (often with a "method" key choosing the sub-action), turns it into a string, and
 * hands that string and the caller's callback to one of the two private doProxy overloads. doProxy
 * posts the body through OkHttpUtilsKotlinDo.instance and passes the response message on to the
 * caller's callback. No state is kept between calls, so requests can be issued in any order and
 * from any caller holding a callback.
 */
package com.solderia.newfresh.networkrequest

import android.content.Context
import com.solderia.newfresh.utils.PublicFun
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object FreshProxy {
    /**
     * This is the caller-side result listener. doProxy adapts the transport's own CallBack to it
     * and passes each message string through exactly as received.
     */
    interface NetworkRequestCallBack{
        fun onSuccess(msg: String)
        fun onFailure(msg: String)
    }

    /**
     * ================================== 功能清单 ==================================
     * 000.首页-轮播图
     * 001.首页-推荐
     * 002.首页-产品列表-分页
     * 003.首页-商品列表-购物车-新增，减少，修改
     * 004.购物车-获取
     * 005.购物车-批量操作：全选，部分选择
     * 006.个人信息
     * 007.商品详情
     * 008.个人信息-修改
     * 009.登录
     * 010.积分
     *
     * 011.优惠券-获取
     * 016.优惠券新增
     * 017.优惠券使用
     *
     * 012.附近商店列表
     * 013.地址簿-删除
     * 014.地址簿-新增或修改
     * 015.地址簿-列表
     * 018.评价列表-
     * 019.商品详细页-评价列表
     * 020.评价-对评价的新增
     * 021-023.评价编辑
     * 024.订单列表
     * 025.热门关键词
     * 026.关键词搜索商品
     * 027.订单删除
     * 028.订单统计
     * 029.营销工具
     * 030.营销工具-详情获取
     * -----------------------------------------------------------------------------
     */

    //00.首页-轮播图
    fun f000Request(context: Context, callBack: NetworkRequestCallBack){
        // The body carries only the route, so it serializes to a single-key object.
        val jsData = JSONObject()
        jsData.put("route", "banner")
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //01.首页-推荐
    fun f001Request(context: Context, method: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        // Here method comes straight from the caller. f0011Request reuses the same "divisio" route
        // and adds one extra field.
        jsData.put("route", "divisio")
        jsData.put("method", method)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //001.首页-推荐
    //增加参数指定获取数量
    fun f0011Request(context: Context, method: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "divisio")
        jsData.put("method", method)
        // This is the only difference from f001Request. The count is written as the JSON string
        // "10", not as a number, because the String overload of put is chosen.
        jsData.put("product_num", "10")
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //02.首页-产品列表-分页
    fun f002Request(context: Context, storeId: String?, divisioId: String, page: Int, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "items")
        // storeId may be null. org.json's put removes the key when the value is null, so a call
        // with storeId = null sends a body with no store_id at all, not a JSON null.
        jsData.put("store_id", storeId)
        jsData.put("divisio_id", divisioId)
        // page is an Int, so it is written as a JSON number: page = 2 serializes as "page":2,
        // unlike the string-valued fields around it.
        jsData.put("page", page)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //03.首页-商品列表-购物车-新增，减少，修改
    fun f003Result(context: Context, method: String, productId: String, mtrcode: String, com_id: String, storeId: String, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "cart_op")
        // The caller-supplied method picks the cart action. f005Result sends batch operations on
        // this same "cart_op" route.
        jsData.put("method", method)
        jsData.put("product_id", productId)
        jsData.put("mtrcode", mtrcode)
        jsData.put("com_id", com_id)
        jsData.put("store_id", storeId)
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //03.首页-商品列表-购物车-新增，减少，修改
    fun f003Result(method: String, productId: String, mtrcode: String, com_id: String, storeId: String, userId: String, callBack: NetworkRequestCallBack){
        // This builds exactly the same body as the overload above. The only difference is that it
        // goes through the doProxy overload that passes no Context to doPost, so it can be called
        // without one.
        val jsData = JSONObject()
        jsData.put("route", "cart_op")
        jsData.put("method", method)
        jsData.put("product_id", productId)
        jsData.put("mtrcode", mtrcode)
        jsData.put("com_id", com_id)
        jsData.put("store_id", storeId)
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(strJsData, callBack)
    }

    //04.购物车-获取
    fun f004Result(context: Context, storeId: String, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        // Reading the cart uses route "cart", which is separate from the "cart_op" route that the
        // changing calls use.
        jsData.put("route", "cart")
        jsData.put("store_id", storeId)
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //05.购物车-批量操作：全选，部分选择
    @Throws(JSONException::class)
    fun f005Result(context: Context, method: String, items: JSONArray,storeId: String, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "cart_op")
        jsData.put("method", method)
        // items is put as a JSONArray, so it nests as a real JSON array in the body instead of a
        // quoted string.
        jsData.put("items", items)
        jsData.put("store_id", storeId)
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //06.个人信息
    fun f006Result(context: Context, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        // The body identifies the user only by user_id, with no method key.
        jsData.put("route", "user_info")
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //07.商品详情
    fun f007Result(context: Context, productId: String, storeId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        // Both the product and the store identifiers are sent, so the detail request is scoped to
        // one store.
        jsData.put("route", "product_detail")
        jsData.put("product_id", productId)
        jsData.put("store_id", storeId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //008.个人信息-修改
    fun f008Result(context: Context, method: String, userId: String, requestContent: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        // request_content carries the new value as a single string, next to the method chosen by
        // the caller.
        jsData.put("route", "user_info_edit")
        jsData.put("method", method)
        jsData.put("user_id", userId)
        jsData.put("request_content", requestContent)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //09.登录
    fun f009Result(context: Context, method: String, tel: String, pwd: String, callBack: NetworkRequestCallBack) {
        val jsData = JSONObject()
        jsData.put("route", "login")
        jsData.put("method", method)
        jsData.put("tel", tel)
        // The pwd field holds whatever PublicFun.encryptToSHA returns for pwd, not pwd itself. tel
        // is sent exactly as given.
        jsData.put("pwd", PublicFun.encryptToSHA(pwd))
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //009.登录（微信）
    fun f009Result(context: Context, method: String, wxOpenid: String, wxAvatar: String, wxNickname: String, callBack: NetworkRequestCallBack) {
        // This overload uses the same "login" route, but the WeChat identity fields replace tel
        // and pwd. Kotlin tells it apart from the phone form by its three String parameters after
        // method (wxOpenid, wxAvatar, wxNickname) versus two (tel, pwd).
        val jsData = JSONObject()
        jsData.put("route", "login")
        jsData.put("method", method)
        jsData.put("wx_openid", wxOpenid)
        jsData.put("wx_avatar", wxAvatar)
        jsData.put("wx_nickname", wxNickname)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //010.积分
    fun f010Result(context: Context, method: String, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "fraction")
        jsData.put("method", method)
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //010.积分
    @Throws(JSONException::class)
    fun f010Result(context: Context, method: String, userId: String, fractionRoleid: String, fractionId: String, fraction: String, callBack: NetworkRequestCallBack){
        // This is the extended form of the call above: the same route and user, plus three
        // fraction fields, all sent as strings.
        val jsData = JSONObject()
        jsData.put("route", "fraction")
        jsData.put("method", method)
        jsData.put("user_id", userId)
        jsData.put("fraction_roleid", fractionRoleid)
        jsData.put("fraction_id", fractionId)
        jsData.put("fraction", fraction)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //011.优惠券-获取
    fun f011Result(context: Context, userId: String, orderDealPrice: String?, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "coupon")
        jsData.put("method", "list")
        jsData.put("user_id", userId)
        // If orderDealPrice is null, put drops the key, so the body then holds only route, method
        // and user_id.
        jsData.put("order_deal_price", orderDealPrice)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //016.优惠券-新增
    @Throws(JSONException::class)
    fun f016Result(context: Context, userId: String, couponTypeid: String?, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "coupon")
        jsData.put("method", "send")
        jsData.put("user_id", userId)
        // As with the price in f011Result, a null couponTypeid leaves coupon_typeid out of the
        // body entirely.
        jsData.put("coupon_typeid", couponTypeid)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //017.优惠券-使用
    @Throws(JSONException::class)
    fun f017Result(context: Context, userId: String, couponTypeid: String?, couponId: String, orderDealPrice: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "coupon")
        jsData.put("method", "use")
        jsData.put("user_id", userId)
        // A null couponTypeid is again omitted, while coupon_id and order_deal_price are always
        // present because their parameters are non-null.
        jsData.put("coupon_typeid", couponTypeid)
        jsData.put("coupon_id", couponId)
        jsData.put("order_deal_price", orderDealPrice)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //012.附近商店列表（固定坐标）
    @Throws(JSONException::class)
    fun f012Result(context: Context, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "store")
        jsData.put("method", "list")
        // The coordinates are fixed string literals, so every call asks about the same position
        // whatever the device location. Both values travel as JSON strings, not numbers.
        jsData.put("longitude", "121.446339")
        jsData.put("latitude", "31.288786")
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //013.常用地址-删除
    fun f013Result(context: Context, userId: String, addrId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "addr_edit")
        // method is fixed to "del" here, while both f014Result overloads take method from the
        // caller. All three address operations share the "addr_edit" route.
        jsData.put("method", "del")
        jsData.put("user_id", userId)
        jsData.put("addr_id", addrId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //014.常用地址-新增
    fun f014Result(context: Context, method: String, userId: String, userName: String, userTel: String, userAddr: String, userLongitude: String, userLatitude: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "addr_edit")
        jsData.put("method", method)
        jsData.put("user_id", userId)
        jsData.put("name", userName)
        jsData.put("tel", userTel)
        jsData.put("addr", userAddr)
        jsData.put("longitude", userLongitude)
        jsData.put("latitude", userLatitude)
        // borough_id and default are constants in both f014Result overloads, so none of these
        // calls can send a different default value.
        jsData.put("borough_id", "")
        jsData.put("default", "no")
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //014.常用地址-修改
    fun f014Result(context: Context, method: String, userId: String, addrId: String, userName: String, userTel: String, userAddr: String, userLongitude: String, userLatitude: String, callBack: NetworkRequestCallBack){
        // This is identical to the add overload except for addr_id, which names the stored address
        // being changed. Kotlin tells the two overloads apart by count: eight String parameters
        // here versus seven there.
        val jsData = JSONObject()
        jsData.put("route", "addr_edit")
        jsData.put("method", method)
        jsData.put("user_id", userId)
        jsData.put("addr_id", addrId)
        jsData.put("name", userName)
        jsData.put("tel", userTel)
        jsData.put("addr", userAddr)
        jsData.put("longitude", userLongitude)
        jsData.put("latitude", userLatitude)
        jsData.put("borough_id", "")
        jsData.put("default", "no")
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //015.常用地址-列表
    fun f015Result(context: Context, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        // Listing addresses uses its own route, "addr_mgr", with no method key, unlike the
        // "addr_edit" calls.
        jsData.put("route", "addr_mgr")
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //018.评价列表
    @Throws(JSONException::class)
    fun f018Result(context: Context, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        // This uses the same route and method as f019Result. The two differ only in keying the
        // list by user_id rather than product_id.
        jsData.put("route", "appraise")
        jsData.put("method", "list")
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //019.商品详细页-评价列表
    fun f019Result(context: Context, productId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "appraise")
        jsData.put("method", "list")
        jsData.put("product_id", productId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //020.评价-对评价的新增
    @Throws(JSONException::class)
    fun f020Result(context: Context, userId: String, productId: String, content: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "appraise")
        jsData.put("method", "new")
        jsData.put("user_id", userId)
        jsData.put("product_id", productId)
        jsData.put("content", content)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //021.评价-对评价的删除
    @Throws(JSONException::class)
    fun f021Result(context: Context, userId: String, productId: String, callBack: NetworkRequestCallBack){
        // Deletion sends no content field. Otherwise the body has the same shape as f020Result,
        // with method "del".
        val jsData = JSONObject()
        jsData.put("route", "appraise")
        jsData.put("method", "del")
        jsData.put("user_id", userId)
        jsData.put("product_id", productId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //022.评价-对评价的添加
    @Throws(JSONException::class)
    fun f022Result(context: Context, userId: String, productId: String, content: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "appraise")
        // f020Result, f022Result and f023Result build identical bodies that differ only in this
        // method value ("new", "add", "answer").
        jsData.put("method", "add")
        jsData.put("user_id", userId)
        jsData.put("product_id", productId)
        jsData.put("content", content)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //023.评价-回复评价
    @Throws(JSONException::class)
    fun f023Result(context: Context, userId: String, productId: String, content: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "appraise")
        jsData.put("method", "answer")
        jsData.put("user_id", userId)
        jsData.put("product_id", productId)
        jsData.put("content", content)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //024.订单列表
    fun f024Result(context: Context, state: String, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "orders")
        jsData.put("method", "list")
        // state is passed through untouched as a string, together with the fixed "list" method.
        jsData.put("state", state)
        jsData.put("user_id", userId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //025.热门关键词
    fun f025Result(context: Context, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "search")
        jsData.put("method", "hot")
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //026.关键词搜索商品
    fun f026Result(context: Context, keywords: String, page: Int, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "search")
        jsData.put("method", "good")
        jsData.put("keywords", keywords)
        // As in f002Request, page goes out as a JSON number, while keywords is sent as the caller
        // typed it.
        jsData.put("page", page)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //027.订单删除
    fun f027Result(context: Context, userId: String, orderId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "order")
        jsData.put("method", "del")
        jsData.put("user_id", userId)
        jsData.put("order_id", orderId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //028.订单统计
    fun f028Result(context: Context, userId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "orders")
        jsData.put("user_id", userId)
        // This shares the "orders" route with f024Result, but uses method "total" and sends no
        // state field.
        jsData.put("method", "total")
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //029.营销工具
    fun f029Result(context: Context, method: String, typeId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "markettools")
        // Both the method and type_id come from the caller, unlike f030Result, which fixes them.
        jsData.put("method", method)
        jsData.put("type_id", typeId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }

    //030.营销工具-详情获取
    fun f030Result(context: Context, userId: String, comId: String, comCode: String, storeId: String, callBack: NetworkRequestCallBack){
        val jsData = JSONObject()
        jsData.put("route", "markettools")
        jsData.put("method", "detail")
        // type_id is a fixed literal here, whereas f029Result takes it as a parameter.
        jsData.put("type_id", "1")
        jsData.put("user_id", userId)
        jsData.put("com_id", comId)
        // comCode is sent under the key mtrcode, the same key that f003Result fills from its own
        // mtrcode argument.
        jsData.put("mtrcode", comCode)
        jsData.put("store_id", storeId)
        val strJsData = jsData.toString()
        doProxy(context, strJsData, callBack)
    }


    /**
     * Posts data through the shared OkHttpUtilsKotlinDo instance, passing the caller's Context
     * along. Because of the !!, the call throws a NullPointerException if instance is null, so the
     * helper must be available before any request function runs.
     */
    private fun doProxy(context: Context, data: String, callBack: NetworkRequestCallBack ){
        OkHttpUtilsKotlinDo.instance!!.doPost(context, "", data, object: OkHttpUtilsKotlinDo.CallBack {
            override fun onSuccess(msg: String) {
                // The response string is forwarded unchanged. Nothing here parses it or checks its
                // content.
                callBack.onSuccess(msg)
            }
            // failures are also delivered through onSuccess
            override fun onFailure(msg: String) {
                // Callers can therefore tell an error apart only by reading the content of msg.
                callBack.onSuccess(msg)
            }
        })
    }

    /**
     * This Context-free variant is called only by the second f003Result overload. It uses the
     * doPost overload without a Context and otherwise relays messages exactly like the overload
     * above.
     */
    private fun doProxy(data: String, callBack: NetworkRequestCallBack ){
        OkHttpUtilsKotlinDo.instance!!.doPost( "", data, object: OkHttpUtilsKotlinDo.CallBack {
            override fun onSuccess(msg: String) {
                callBack.onSuccess(msg)
            }
            // failures are also delivered through onSuccess
            override fun onFailure(msg: String) {
                callBack.onSuccess(msg)
            }
        })
    }
}
