/*
 * Holds the user's kyc_status, 0 when the answer leaves it out.
 */
package com.ixvevan.module.mine.model

data class UserInfoModel(var kyc_status: Int = 0)
