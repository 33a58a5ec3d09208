package com.miratia.poe.ui.usercenter.account;

/**
 * 登录：TAG 也是保存用户信息的 SharedPreferences 文件名
 */
public class LoginAty {
    public static final String TAG = "LoginAty";
}
