/*
 * The server's answer envelope: code, msg and typed data, which may be null.
 */
package com.zm.common

data class ApiBaseResponse<T>(var code: Int = 0, var msg: String = "", var data: T? = null)
