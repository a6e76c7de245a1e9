/*
 * An ARouter IProvider contract with one Boolean-returning call, initUserInfo.
 */
package service

import com.alibaba.android.arouter.facade.template.IProvider

interface IMineService : IProvider {
    fun initUserInfo(): Boolean
}
