/*
 * Scans nearby Wi-Fi through a WifiManager, lists the found networks in a RecyclerView, and
 * switches between a scanning or closed panel and a list panel as Wi-Fi state, scan results and
 * connection events arrive. Setup runs on first visibility: initView creates the adapter that
 * bindListeners then hooks, and loopTestNetwork starts a background poll. Each poll calls getUDI.
 * Once a UDI exists, loginOrRefreshToken runs on the main thread and either initialises user info
 * and logs in, or refreshes the token through the activity-scoped MainViewModel. The stopped and
 * retryCount fields, shared by onStop, getUDI and the loop, decide when polling ends.
 */
package com.ixvevan.wifipal.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import account.TokenStore
import account.UserConfig
import base.LiveDataProvider
import base.config.ConfigReader

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ixvevan.wifipal.R
import com.ixvevan.wifipal.viewmodule.MainViewModel
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.common.util.ScreenUtils
import com.zm.common.view.ColorDividerItemDecoration
import com.zm.module.wifipal.adapter.WifiInfoAdapter

import com.gyf.immersionbar.ImmersionBar
import com.hacknife.wifimanager.State
import com.hacknife.wifimanager.WifiManager
import lib.common.core.ext.hide
import lib.common.core.ext.show
import lib.common.core.router.ServiceManager
import lib.common.core.util.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import service.IMineService
import startup.AppInitializer

/**
 * @description : 扫描附近wifi,显示可连接的wifi列表
 */
@Route(path = "/app/unconnect")
class UnconnectWifiFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so other users of that activity get the same instance;
     * activity!! throws if the fragment is detached when first read.
     */
    private val viewModel: MainViewModel by lazy {
        ViewModelProviders.of(activity!!)[MainViewModel::class.java]
    }
    private val wifiManager by lazy { WifiManager.create(requireActivity()) }
    private var wifiScanStarted = false
    /**
     * Assigned in initView, which must run before bindListeners touches it.
     */
    private lateinit var wifiAdapter: WifiInfoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).apply {
            statusBarAlpha(0.3f)
            statusBarColor(R.color.transparent)
            init()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_unconnect_wifi, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy property here creates the manager if nothing used it earlier, and then
        // destroys it.
        wifiManager.destroy()
    }

    /**
     * The order matters because bindListeners needs wifiAdapter from initView, and both need the
     * inflated view.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        bindListeners()
        loopTestNetwork()
    }

    override fun onStop() {
        super.onStop()
        // Only half of the loop's exit condition; polling continues until retryCount also reaches
        // 3.
        stopped = true
    }

    private fun bindListeners() {
        wifiAdapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val scanResult = (adapter.data[position] as WifiBean)
            wifiManager.connectEncryptWifi(scanResult.ssid, scanResult.ssid)
        })
        requireView().findViewById<TextView>(R.id.openWifiTv).setOnClickListener {
            wifiManager.openWifi()
        }
        wifiManager.addOnWifiStateChangeListener {
            // DISABLED shows the closed panel; any other state starts a new scan and shows the
            // scanning view.
            if (it == State.DISABLED) showCloseWifiLayout() else restartScan()
        }
        // Each result replaces the whole list with SSID-only beans, then reveals the list panel.
        wifiManager.addOnWifiScanResultsListener { wifis ->
            wifiAdapter.setList(wifis.map { WifiBean(it.ssid) })
            showWifiListLayout()
        }
        // Only a true result changes the UI.
        wifiManager.addOnWifiConnectListener { if (it) showConnectedState() }
    }

    private fun initView() {
        // Adds a 1 dp divider in a fixed ARGB colour between rows.
        requireView().findViewById<RecyclerView>(R.id.wifiListView).addItemDecoration(
            ColorDividerItemDecoration(
                0xFFF7F7F7.toInt(),
                ScreenUtils.dpToPx(1f))
        )
        wifiAdapter = WifiInfoAdapter()
        requireView().findViewById<RecyclerView>(R.id.wifiListView).adapter = wifiAdapter
    }

    /**
     * 已有UDI时初始化服务并登录,否则等待UDI结果
     */
    private fun getUDI() {
        // Sets stopped before handing off to the main thread, where loginOrRefreshToken registers
        // LiveData observers.
        if (UserConfig.getUdi().isNotEmpty()) {
            stopped = true
            GlobalScope.launch(Dispatchers.Main) {
                loginOrRefreshToken()
            }
        }else{
            // Each loop pass without a UDI adds another observer that shows the list when the UDI
            // result emits.
            GlobalScope.launch(Dispatchers.Main) { viewModel.getUdiResult().observe(this@UnconnectWifiFragment, Observer {
                showWifiListLayout()
            }) }
        }

    }

    private fun loopTestNetwork() {
        // The loop exits only when retryCount is at least 3 and stopped is true. With a UDI
        // already stored, pass 1 sets stopped, passes 2 and 3 still call getUDI, and the loop then
        // exits after about 1.5 s.
        GlobalScope.launch(Dispatchers.IO) {
            // 每500ms重试一次,直到至少重试3次且已停止
            while (retryCount < 3 || !stopped) {
                getUDI()
                delay(500)
                retryCount++
            }
        }
    }

    private fun loginOrRefreshToken() {
        // Services, initialisers and config are set up before the token branch calls
        // ServiceManager.getService.
        ServiceManager.loadServices("/mine/service")
        AppInitializer.init()
        LiveDataProvider.init()
        ConfigReader.load("app_kaiping2")
        // 没有token时先初始化用户信息,否则刷新token
        if (TokenStore.getToken(BaseApplication.getContext()).isEmpty()) {
            // initUserInfo runs off the main thread; login is posted to Main only on success,
            // otherwise a toast is shown.
            GlobalScope.launch(Dispatchers.IO) {
                val mineService =
                    ServiceManager.getService("/mine/service") as IMineService
                if (mineService.initUserInfo()) {
                    withContext(Dispatchers.Main) {
                        viewModel.login()
                    }
                } else {
                    ToastUtil.show("初始化用户信息失败，请稍后再试！")
                }
            }
        } else {
            // The observer is attached before refreshToken, so its result shows the list.
            viewModel.getRefreshTokenResult().observe(this@UnconnectWifiFragment, Observer {
                showWifiListLayout()
            })
            viewModel.refreshToken()
        }
        // Attaches an empty observer to the login result for the fragment's lifecycle.
        viewModel.getLoginResult().observe(this@UnconnectWifiFragment, Observer {
        })
    }

    private var retryCount = 0
    /**
     * Volatile because onStop and getUDI write it while the IO loop reads it.
     */
    @Volatile
    private var stopped = false


    /**
     * 显示已连接状态
     */
    private fun showConnectedState() {
        requireView().findViewById<ConstraintLayout>(R.id.closeWifiLayout).hide()
        requireView().findViewById<TextView>(R.id.connectStateTv).text = "已连接Wi-fi"
        requireView().findViewById<ConstraintLayout>(R.id.wifiListLayout).show()
    }


    /**
     * 重新扫描wifi
     */
    private fun restartScan() {
        // Starts a scan, shows the scanning view, then asks the manager to open Wi-Fi.
        wifiManager.scanWifi()
        showScanningState()
        wifiManager.openWifi()
    }

    private fun showScanningState() {
        requireView().findViewById<ConstraintLayout>(R.id.closeWifiLayout).show()
        // Loads the looping scan animation, with its images from the "images" assets folder, and
        // hides the list and the open button.
        requireView().findViewById<LottieAnimationView>(R.id.unconnectIv)
            .setImageAssetsFolder("images")
        requireView().findViewById<LottieAnimationView>(R.id.unconnectIv)
            .setAnimation("scan_wifi_anim.json")
        requireView().findViewById<LottieAnimationView>(R.id.unconnectIv).repeatCount =
            LottieDrawable.INFINITE
        requireView().findViewById<TextView>(R.id.connectTipTv).text = "扫描附近的Wifi中..."
        requireView().findViewById<TextView>(R.id.scanningWifiTv).show()
        requireView().findViewById<TextView>(R.id.openWifiTv).hide()
        requireView().findViewById<ConstraintLayout>(R.id.wifiListLayout).hide()
    }

    /**
     * 显示wifi列表
     */
    private fun showWifiListLayout() {
        // Called for scan results, UDI results and token refresh results alike.
        requireView().findViewById<ConstraintLayout>(R.id.closeWifiLayout).hide()
        requireView().findViewById<ConstraintLayout>(R.id.wifiListLayout).show()
    }

    /**
     * 显示wifi关闭布局
     */
    private fun showCloseWifiLayout() {
        requireView().findViewById<ConstraintLayout>(R.id.closeWifiLayout).show()
        requireView().findViewById<ConstraintLayout>(R.id.wifiListLayout).hide()
    }
}
