package com.solderia.newfresh.service;

import android.annotation.SuppressLint;

import com.igexin.sdk.PushService;

/**
 * 个推推送服务类
 * PushService:第三方应用接入，应继承于该类
 * 个推基础推送使用
 */
@SuppressLint("Registered")
public class FreshPushService extends PushService {
}
