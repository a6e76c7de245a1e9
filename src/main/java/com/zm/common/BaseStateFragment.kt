/*
 * Wraps a subclass's layout in a BaseStateView so the page can switch between loading and content
 * display by a state code. onCreate builds the state view and starts observing stateLiveData, and
 * each posted state is written to the view, which then re-shows its children. onCreateView asks
 * the subclass for its layout through createView and hands it to the view as the success view, so
 * onCreate must have run first. The codes come from the companion getters, and postState uses
 * postValue, so it can be called from any thread.
 */
package com.zm.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

abstract class BaseStateFragment : BaseFragment() {

    private lateinit var stateView: BaseStateView
    private var mView: View? = null
    var stateLiveData: MutableLiveData<Int> = MutableLiveData()
    companion object {
        private var loadingState = 1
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

        fun getLoadingState(): Int {
            return loadingState
        }

        fun getErrorState(): Int {
            return errorState
        }

        fun getNoNetworkState(): Int {
            return noNetworkState
        }
    }

    //用于创建页面的布局
    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // context!! throws if the fragment is not attached; the state view is built once here and
        // reused each time the fragment's view is recreated.
        stateView = BaseStateView(context!!)
        stateView.layoutParams = params

        // 根据状态切换显示的页面
        stateLiveData.observe(this, Observer { state ->
            stateView.currentState = state
            stateView.updateStateVisibility()
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The subclass layout replaces any earlier one inside stateView, shown as the current state
        // says, and stateView becomes the fragment's view.
        mView?.let { stateView.removeView(it) }
        mView = createView(inflater, container)
        stateView.successView = mView
        stateView.updateStateVisibility()
        return stateView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The state view, not the subclass layout, is recorded as the root view; the first-visible
        // and visibility callbacks run here only when the fragment is already user-visible.
        setRootView(stateView)
        if (userVisibleHint) {
            if (isFirstVisible()) {
                onFragmentFirstVisible()
                setFirstVisible(false)
            }
            onFragmentVisibleChange(true)
            setFragmentVisible(true)
        }
        // 是否复用相同布局
        var rv = if (isReuseView()) getRootView() else view
        // Falls back to the view passed in when reuse is on but no root view is stored.
        if (rv == null) {
            rv = view
        }
        super.onViewCreated(rv, savedInstanceState)

    }

    fun postState(state: Int) {
        stateLiveData.postValue(state)
    }

}
