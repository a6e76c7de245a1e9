/*
 * Signs in from one button: posts the stored udi, keeps the token the server answers, then closes
 * the screen.
 */
package com.ixvevan.module.mine.component

import android.os.Bundle
import android.view.View
import account.TokenStore
import account.UserConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvevan.module.mine.R
import com.zm.common.BaseActivity
import com.zm.common.net.ApiClient
import lib.common.core.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = ARouterPath.LOGINREGISTER_LOGINACTIVITY)
class LoginActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        findViewById<View>(R.id.login_submit).setOnClickListener {
            // The request blocks, so it runs on an IO thread, and finish is sent back to the main
            // thread.
            GlobalScope.launch(Dispatchers.IO) {
                val token = ApiClient.post<Map<String, String>>("api/user/login", mapOf("udi" to UserConfig.getUdi()))?.data?.get("token")
                // Null covers a failed request, a non-2xx answer, missing data and an answer
                // without a token field.
                if (token == null) {
                    ToastUtil.show("登录失败")
                } else {
                    // Stored before finishing, so every later ApiClient request carries it in the
                    // token header.
                    TokenStore.setToken(this@LoginActivity, token)
                    GlobalScope.launch(Dispatchers.Main) { finish() }
                }
            }
        }
    }
}
