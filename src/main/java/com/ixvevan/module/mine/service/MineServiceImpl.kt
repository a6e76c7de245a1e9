/*
 * Provides IMineService through ARouter at /mine/service; initUserInfo posts the stored udi and is
 * true only when the answer's code is 0, so a failed request gives false.
 */
package com.ixvevan.module.mine.service

import android.content.Context
import account.UserConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.net.ApiClient
import service.IMineService

@Route(path = "/mine/service")
class MineServiceImpl : IMineService {
    override fun init(context: Context?) {}

    // Blocking: the caller runs it on an IO thread.
    override fun initUserInfo(): Boolean =
        ApiClient.post<Boolean>("api/user/init", mapOf("udi" to UserConfig.getUdi()))?.code == 0
}
