// Stand-in for the image picker library's picking screen (com.lzy.imagepicker; no registry serves
// it): lists the files of the app's Pictures folder; a tap answers result 1004 with that image in
// "extra_result_items".
package com.lzy.imagepicker.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import com.lzy.imagepicker.bean.ImageItem

class ImageGridActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val files = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.sorted()
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, files.map { it.name })
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(1004, Intent().putExtra("extra_result_items", arrayListOf(ImageItem(files[position].path))))
            finish()
        }
        setContentView(list)
    }
}
