package core.app.module.wifi.component

import com.zm.module.wifipal.component.LinkFragment
import org.json.JSONObject

/** Connects to the open network {"ssid"}; answers whether it succeeded. */
class ConnectOpenWifiHandler(fragment: LinkFragment) : ConnectEncryptWifiHandler(fragment) {
    override fun connect(ssid: String, json: JSONObject) = fragment.wifiManager.connectOpenWifi(ssid)
}
