/*
 * A FrameLayout that stacks a loading layout and an optional success view at full size and shows
 * one of them according to currentState. Every constructor ends in initView, which inflates the
 * loading layout, adds it and starts in the loading state. Setting successView adds it hidden, so
 * a caller must call updateStateVisibility after changing the view or currentState. Only codes 1
 * and 4 show anything; every other code hides both children.
 */
package com.zm.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zm.module_common.R

class BaseStateView : FrameLayout {

    companion object {
        private const val loadingState = 1
        private var emptyState = 2
        private var errorState = 3
        private var successState = 4
        private var noNetworkState = 5

        fun getSuccessState(): Int {
            return successState
        }

        fun getEmptyState(): Int {
            return emptyState
        }

        fun getErrorState(): Int {
            return errorState
        }

        fun getNoNetworkState(): Int {
            return noNetworkState
        }
    }

    var currentState = loadingState
    private lateinit var loadingLayout: ViewGroup
    /**
     * Each non-null assignment adds that view as another child; BaseStateFragment removes the
     * previous success view before assigning a new one.
     */
    var successView: View? = null
        set(value) {
            if (value != null) {
                value.visibility = View.GONE
                addView(value, params)
            }
            field = value
        }
    private var errorView: View? = null
    private var emptyView: View? = null
    private var noNetworkView: View? = null
    /**
     * Assigned in initView before any child is added, and the successView setter depends on it
     * already being set.
     */
    private lateinit var params: FrameLayout.LayoutParams



    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun inflateLoadingView() {
        val view = LayoutInflater.from(context).inflate(
            R.layout.include_loading,
            null,
            true
        )
        loadingLayout = view as ViewGroup
    }

    private fun attachSuccessView() {
        if (getStatusCode() == 200) {
            currentState = successState
            if (successView != null) {
                addView(successView, params)
            }
        }
    }

    fun getStatusCode(): Int {
        return 0
    }

    private fun initView() {
        // Built first because both the loading layout and any later success view are added with
        // these match-parent params.
        params = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        inflateLoadingView()
        addView(loadingLayout, params)
        updateStateVisibility()
    }
    /**
     * 更新每个 view 的显示和隐藏
     */
    fun updateStateVisibility() {
        // Example: currentState 4 hides the loading layout and shows the success view, while 2
        // hides both of them.
        loadingLayout.visibility = if (currentState == loadingState) View.VISIBLE else View.GONE
        successView?.visibility = if (currentState == successState) View.VISIBLE else View.GONE
    }


}
