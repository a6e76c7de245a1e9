/*
 * Shows a full-screen tip dialog with caller-supplied text and a button that closes it, and sends
 * a tracking event tagged with the campaign id when it appears and when it closes. The caller
 * creates it with newInstance, sets the text and an optional dismiss listener, and then calls
 * show. The text is copied into the view only once, in onViewCreated. Tapping the button goes
 * through dismissAllowingStateLoss, which notifies the listener, clears the text and records the
 * close before dismissing. The window is sized and its system bars are hidden in onCreate,
 * onCreateView and onStart.
 */
package com.zm.module.wifipal.component

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zm.module.wifipal.R
import k.EventTracker
import timber.log.Timber

class ShoesTipsDialog : DialogFragment() {

    private val logTag = "ShoesTipsDialog"
    /**
     * Read only in onViewCreated, so setTipText must run before the view is created for the text
     * to appear.
     */
    private var tipText = ""

    companion object {
        fun newInstance(): ShoesTipsDialog {
            return ShoesTipsDialog()
        }
    }

    override fun dismissAllowingStateLoss() {
        // The listener, if one was set on this instance, fires before the dialog is removed.
        dismissListener?.onDismiss()
        // Clearing here means that showing the same instance again displays an empty tip unless
        // setTipText is called again first.
        tipText = ""
        // This is the close counterpart of the show event sent in onResume.
        EventTracker.Event.track("dd_Runningshoes_tipclose", mapOf(
            "campaign_id" to "Runningshoes"
        ))
        super.dismissAllowingStateLoss()
        Timber.tag(logTag).d("dismissAllowingStateLoss")
    }

    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(logTag).d("onActivityCreated")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(logTag).d("onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(logTag).d("onCreate")
        // Uses the same style that getTheme returns.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.NoBackGroundDialog)
        @Suppress("DEPRECATION")
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The flags are ORed into the current visibility, so bits that are already set stay
            // on.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.tag(logTag).d("onCreateView")
        @Suppress("DEPRECATION")
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        return inflater.inflate(R.layout.dialog_shoes_tips, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(logTag).d("onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag(logTag).d("onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.tag(logTag).d("onDetach")
    }

    override fun onPause() {
        super.onPause()
        Timber.tag(logTag).d("onPause")
    }

    override fun onResume() {
        super.onResume()
        // onResume can run more than once for one shown dialog, for example after returning from
        // the background, so this event may be recorded several times.
        EventTracker.Event.track("dd_Runningshoes_tipshow", mapOf(
            "campaign_id" to "Runningshoes"
        ))
        Timber.tag(logTag).d("onResume")
    }

    override fun onStart() {
        super.onStart()
        Timber.tag(logTag).d("onStart")
        @Suppress("DEPRECATION")
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // At this point the dialog is running, so the window layout and system bar flags are
            // applied again here.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onStop() {
        super.onStop()
        Timber.tag(logTag).d("onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(logTag).d("onViewCreated")
        // If tipText is still empty here, the tip view shows no text.
        view.findViewById<TextView>(R.id.tv_tips).text = tipText
        view.findViewById<TextView>(R.id.tv_know).setOnClickListener {
            // Goes through the override above, so the listener, the text reset and the close event
            // all happen on a button tap.
            dismissAllowingStateLoss()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            Timber.tag(logTag).e(e)
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        }
        Timber.tag(logTag).d("show")
    }

    interface DismissListener {
        fun onDismiss()
    }
    /**
     * Only one listener is held; each call to setDismissListener replaces the previous one.
     */
    private var dismissListener: DismissListener? = null
    fun setDismissListener(listener: DismissListener) {
        this.dismissListener = listener
    }
    fun setTipText(tipText: String) {
        this.tipText = tipText
    }
    fun getTipText(): String {
        return tipText
    }
    /**
     * Defaults to true; this dialog only stores the value and never reads it itself.
     */
    private var entrance = true
    fun getEntrance(): Boolean {
        return entrance
    }
    fun setEntrance(entrance: Boolean) {
        this.entrance = entrance
    }
}
