/*
 * Names the keys for saved settings such as the first-install flag, the session, the user, the
 * language, the server URL, the login and the default company. Const reads LANGUAGE.
 */
package com.util.constant

object SpKeys {
    val IS_FIRST = "is_first_install"
    val JSESSIONID = "business_jsessionId"
    val TOKEN = "business_token"
    val USER_ID = "user_id"
    val USER_TYPE = "user_type"
    val LANGUAGE = "language"
    val SERVER_URL = "server_request_url"
    val PHONE = "login_phone"
    val PWD = "login_pwd"
    val DEFAULT_COMPANY_ID = "default_company_id"
    val DEFAULT_COMPANY_NAME = "default_company_name"
}
