/*
 * Lets the user compose and send feedback with an optional photo. When the activity is created, it
 * binds a fragment-scoped edit view model, observes its result, configures the image picker with a
 * Glide loader, and wires the back, image and send controls to listener classes. Picked images
 * come back through onActivityResult and are handed to the view model. showPhotoDialog offers
 * choose, delete and cancel actions in a dialog pinned to the bottom of the screen.
 */
package com.ixvevan.module.mine.component

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.viewmodel.FeedBackEditViewModel
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.loader.ImageLoader
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import java.io.File

@Route(path = "/module_mine/index/feedback_send")
class SendFeedBackFragment : BaseFragment() {
    private lateinit var viewmodel: FeedBackEditViewModel
    private lateinit var imagePicker: ImagePicker
    var imagePath = ""

    private fun initViewModel() {
        // The view model is scoped to this fragment, so its edit state is separate from the list
        // view model that other screens share.
        viewmodel = ViewModelProviders.of(this).get(FeedBackEditViewModel::class.java)
        viewmodel.feedBackResult.observe(this, SendFeedBackObserver(this))
    }

    private fun initImagePicker() {
        imagePicker = ImagePicker.getInstance()
        // Routes the picker's image display through GlideImageLoader below.
        imagePicker.setImageLoader(GlideImageLoader())
        imagePicker.a(false)
        imagePicker.b(false)
        imagePicker.c(true)
        imagePicker.d(false)
    }

    /**
     * Setup happens here, after the view exists, because every findViewById below goes through
     * view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
        initImagePicker()

        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            ToolbarBackClickListener(this)
        )
        view!!.findViewById<ImageView>(R.id.image)
            .setOnClickListener(ImageClickListener(this))

        view!!.findViewById<TextView>(R.id.name_send).setOnClickListener(
            SendClickListener(this)
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1004 is handled, and any other result is ignored. Within it, a non-null
        // intent with request code 20 is read, and anything else shows a short toast.
        if (resultCode == 1004) {
            if (null != data && requestCode == 20) {
                try {
                    // A failed cast, or an empty list making images[0] throw, is caught below and
                    // only printed, so nothing reaches the view model. Only the first picked image
                    // is used.
                    val images =
                    data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    viewmodel.setImage(images[0])

                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(BaseApplication.getInstance(), "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_feedback, container, false)
    }

    /**
     * Builds a fresh dialog on each call. Its window is stretched to full width, wraps its content
     * height and sits at the bottom of the screen.
     */
    fun showPhotoDialog() {
        val dialog = Dialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_feedback_pic, null)
        dialog.setContentView(view)
        val dialogWindow: Window = dialog.window!!
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        dialogWindow.attributes = lp
        // The delete action is made visible and wired only when imagePath holds text. Each
        // action's listener receives the dialog instance.
        if (!TextUtils.isEmpty(imagePath)) {
            view.findViewById<TextView>(R.id.delete_photo).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.delete_photo)
                .setOnClickListener(DeletePhotoClickListener(this, dialog))
        }
        view.findViewById<TextView>(R.id.choose_photo).setOnClickListener(ChoosePhotoClickListener(this, dialog))

        view.findViewById<TextView>(R.id.cancel).setOnClickListener(CancelClickListener(dialog))
        dialog.show()
    }


    /**
     * Adapts the picker's ImageLoader interface to Glide. displayImage loads the given local path
     * as a file URI, shows default_image while loading and on error, and caches on disk with
     * strategy ALL.
     */
    class GlideImageLoader : ImageLoader {
        override fun displayImage(
            activity: Activity,
            path: String,
            imageView: ImageView,
            width: Int,
            height: Int
        ) {
            Glide.with(activity).load(Uri.fromFile(File(path)))
                .apply(
                    RequestOptions()
                        .error(R.drawable.default_image)
                        .placeholder(R.drawable.default_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(imageView)

        }

        override fun clearMemoryCache() {

        }

        override fun displayImagePreview(
            activity: Activity?,
            path: String?,
            imageView: ImageView?,
            width: Int,
            height: Int
        ) {
            TODO("not implemented")

        }

    }


}
