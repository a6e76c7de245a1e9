/*
 * Base holder typed by item T; it adds nothing to RecyclerView.ViewHolder.
 */
package com.zm.common.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
