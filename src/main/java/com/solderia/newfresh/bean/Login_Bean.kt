package com.solderia.newfresh.bean

/**
 * result is held as a String though the notes list Int, so the "1 means success" check compares
 * against the text "1".
 */
class Login_Bean {
    /**
     * {
    "result":	"Int	result为1成功",
    "msg":	"String",
    "method":	"String",
    "user_id":	"String	用户ID",
    "avatar":	"String	微信头像",
    "tel":	"String	微信手机",
    "wx_bind_state":	"String	微信绑定状态",
    "nickname":	"String	微信昵称",
    "gender":	"String	微信性别",
    "birthday":	"String	生日；例如：2008-08-08",
    "invite_code":	"String	邀请码",
    "api_name":	"String",
    "api_ver":	"String"
    }
     *
     */
    var result: String? = null
    var msg: String? = null
    var method: String? = null
    var user_id: String? = null
    var avatar: String? = null
    var tel: String? = null
    var wx_bind_state: String? = null
    var nickname: String? = null
    var gender: String? = null
    var birthday: String? = null
    var invite_code: String? = null
    var api_name: String? = null
    var api_ver: String? = null
}
