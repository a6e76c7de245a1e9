/*
 * Builds the settings screen and wires its rows once the fragment first becomes visible: toolbar,
 * notification switches, navigation rows, cache size and the login or logout button. The inflated
 * view must exist before any wiring, because every step uses requireView(). A UserInfoViewModel
 * scoped to BaseActivity.activity supplies user data, and the KYC status from each non-null
 * response is written to SpUtils. Each switch starts from a stored preference, but toggling it
 * only sets a flag in Constants. Cache measuring and clearing run on GlobalScope coroutines and
 * post their results back to the main dispatcher.
 */
package com.ixvevan.module.mine.component

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import base.ContextProvider
import cache.CacheUtils
import cn.jpush.android.api.JPushInterface
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.model.UserInfoModel
import com.ixvevan.module.mine.viewmodel.UserInfoViewModel
import com.zm.common.ApiBaseResponse
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import config.Constants
import config.PreferenceUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path="/module_mine/index/setting")
class SystemSettingFragment : BaseFragment() {

    /**
     * Assigned in initView; reading it before onFragmentFirstVisible throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UserInfoViewModel


    var index = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_system_setting, container, false)
    }

    /**
     * Wiring runs here rather than in onCreateView, so it happens only on first visibility, after
     * the view exists.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.name_toolbar).setText("设置")
        requireView().findViewById<TextView>(R.id.app_version_name).setText(Constants.getVersionName())
        requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        // Returning true marks the long press as consumed, so no further long-click handling runs
        // for this text.
        requireView().findViewById<TextView>(R.id.qq_text).setOnLongClickListener {
            return@setOnLongClickListener true
        }
        // Scoped to BaseActivity.activity rather than this fragment, so every screen that asks
        // through that activity gets the same instance.
        viewModel = ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
        // Loading before observing loses nothing, because LiveData delivers its latest value once
        // this fragment's lifecycle is active.
        viewModel.loadUserInfo()
        viewModel.getUserInfo().observe(this, androidx.lifecycle.Observer<ApiBaseResponse<UserInfoModel>> {
            // Responses without data are ignored, which leaves the stored KYC status unchanged.
            if (it.data != null) {
                SpUtils.putInt(context, SpUtils.KEY_KYC_STATUS, it.data!!.kyc_status)

            }
        })

        viewModel.getSettingInfo()
            .observe(this, androidx.lifecycle.Observer<ApiBaseResponse<Map<String,String>>> {

            })

        // Starts from "push_open", which defaults to false; the listener below only updates
        // Constants.isCheckInOpen and does not write the preference.
        requireView().findViewById<Switch>(R.id.checkIn_notification_switch).isChecked =
            PreferenceUtils.getPreferences(ContextProvider.getContext()).getBoolean("push_open", false)
        requireView().findViewById<Switch>(R.id.checkIn_notification_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            Constants.isCheckInOpen = isChecked
        }


        //设置震动开关
        requireView().findViewById<Switch>(R.id.vibrate_switch).isChecked =
            PreferenceUtils.getPreferences(ContextProvider.getContext()).getBoolean("vibrate_open", true)
        // On every toggle, on or off, the default JPush builder is fetched, tagged with
        // "wt_vibrate" and the logo, and registered again under that drawable id.
        requireView().findViewById<Switch>(R.id.vibrate_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            Constants.isShowVibrate = isChecked
            val builder = JPushInterface.getPushNotificationBuilder(context)
            builder.developerArg0 = "wt_vibrate"
            builder.statusBarDrawable = R.drawable.logo
            JPushInterface.setPushNotificationBuilder(
                builder.statusBarDrawable,
                builder
            )
        }


        //设置铃声开关
        requireView().findViewById<Switch>(R.id.ring_switch).isChecked =
            PreferenceUtils.getPreferences(ContextProvider.getContext()).getBoolean("ring_open", true)
        // Starts from "ring_open", default true; a toggle only sets Constants.isShowRing.
        requireView().findViewById<Switch>(R.id.ring_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            Constants.isShowRing = isChecked
        }

        requireView().findViewById<ConstraintLayout>(R.id.user_info).setOnClickListener {
            ARouter.getInstance().build(ARouterPath.MINE_USERINFO).navigation(activity)
        }
        requireView().findViewById<ConstraintLayout>(R.id.about_us).setOnClickListener {
            ARouter.getInstance().build(ARouterPath.SETTING_ABOUTUS).navigation(activity)
        }

        requireView().findViewById<ConstraintLayout>(R.id.frequently).setOnClickListener {
            ARouter.getInstance().build(ARouterPath.SETTING_FREQUENTTLY).navigation(activity)
        }
        // In quality-test mode the row is hidden, so its click listener above can never fire.
        if (Constants.isQualityTest()) {
            requireView().findViewById<ConstraintLayout>(R.id.frequently).visibility = View.GONE


        }

        requireView().findViewById<ConstraintLayout>(R.id.app_version).setOnClickListener {
        }


        requireView().findViewById<ConstraintLayout>(R.id.contact_us).setOnClickListener {
            // The web view route receives the contact URL and type 2.
            ARouter.getInstance()
                .build(ARouterPath.SETTING_WEBVIEW)
                .withString("url", Constants.URL_CONTACT_US)
                .withInt("type", 2)
                .navigation(activity)
        }
        // Both helpers call requireView(), so they must stay inside initView after the view
        // exists.
        initLoginButton()
        initCacheText()

    }

    private fun initCacheText() {
        // Measuring the cache directory runs off the main thread; the result is posted to Main
        // because views may only be changed there, and is dropped if the view is gone by then.
        GlobalScope.launch {
            // The size comes back already formatted and goes straight into setText.
            var cacheSize = CacheUtils.getCacheSize(BaseActivity.activity.cacheDir)
            GlobalScope.launch (Dispatchers.Main ){
                // Uses view? because the fragment may be destroyed before the measurement
                // finishes.
                view?.findViewById<TextView>(R.id.number_cache)?.let { it.setText(cacheSize) }
            }

        }
        requireView().findViewById<ConstraintLayout>(R.id.clear_cache).setOnClickListener {

            // context!! throws if the fragment is detached, although a tap can only arrive while
            // it is attached.
            MaterialDialog(context!!).show {
                title(text = "确认清空缓存?")

                // The roles are swapped against the labels: the positive button has the cancel
                // label and no action, while the negative button has the confirm label and clears
                // the cache.
                positiveButton(text = "取消")
                negativeButton(text = "确认") {

                    GlobalScope.launch {

                        CacheUtils.clearCache(BaseActivity.activity.cacheDir)
                        GlobalScope.launch (Dispatchers.Main ){
                            // The label is set to a fixed "0KB" rather than measured again.
                            this@SystemSettingFragment.view?.findViewById<TextView>(R.id.number_cache)?.let { it.setText("0KB") }
                        }

                    }

                }
            }
        }

    }


    private fun initLoginButton() {
        // In skip-login mode the button opens LoginActivity and finishes the host activity;
        // otherwise it works as a logout button.
        if (Constants.isSkipLogin()) {
            requireView().findViewById<TextView>(R.id.btn_login).setText("登录/注册")
            requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener {
                startActivity(Intent(context, LoginActivity::class.java))
                activity?.finish()
            }
        }else{
            requireView().findViewById<TextView>(R.id.btn_login).setText("退出登录")
            requireView().findViewById<TextView>(R.id.btn_login).setOnClickListener {
                // While a KYC check is in progress, only a toast appears and no dialog opens.
                if (Constants.isKycDoing) {
                    ToastUtils.showToast("认证中"
                    )
                } else

                    CheckInDialog(context, CheckInDialog.TYPE_LOGOUT) { code ->

                        when (code) {
                            // Code 4 asks for confirmation, then finishes the host activity and
                            // routes to the login screen, using the finishing activity as the
                            // navigation context.
                            4 -> {
                                MaterialDialog(context!!).show {
                                    title(text = "确认执行此操作?")
                                    negativeButton(text = "取消")
                                    positiveButton(text = "确认") {

                                        activity?.finish()
                                        ARouter.getInstance().build(ARouterPath.LOGINREGISTER_LOGINACTIVITY)
                                            .navigation(activity)
                                    }


                                }
                            }
                            // Code 3 opens the image upload route with the current KYC status,
                            // using request code 200 so that the activity receives the result.
                            3 -> {

                                ARouter.getInstance().build(ARouterPath.SETTING_UPLOAD_IMAGE)
                                    .withInt("kyc_status", Constants.getKycStatus())
                                    .navigation(activity, 200)
                            }
                            else -> {
                            }
                        }
                    }.show()

            }

        }
    }


}
