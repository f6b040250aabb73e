package com.solderia.newfresh.activity

import android.content.SharedPreferences

/**
 * File-level property of the package, null until assigned; CouponActivity declares its own member
 * of the same name, which takes precedence inside that class.
 */
var sharedPreferences: SharedPreferences? = null
