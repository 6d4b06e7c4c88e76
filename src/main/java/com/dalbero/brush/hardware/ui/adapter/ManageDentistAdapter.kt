/*
 * Lists linked dentist providers, each row showing the provider's image, name and a display
 * message, together with a revoke control. Tapping revoke passes the bound ProviderData and its
 * position to the OnUnLinkClickListener that callers register through setOnUnLinkClickListener.
 */
package com.dalbero.brush.hardware.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.ext.getDisplayMessage
import com.dalbero.brush.base.ext.getDisplayName
import com.dalbero.brush.base.ext.loadProviderImage
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import de.hdodenhof.circleimageview.CircleImageView

class ManageDentistAdapter(context: Context) : BaseRecyclerViewAdapter<ProviderData, ManageDentistAdapter.ViewHolder>(context) {
    /**
     * This stays null until setOnUnLinkClickListener is called. While it is null, revoke taps do
     * nothing.
     */
    private var mUnLinkClickListener: OnUnLinkClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_manage_dentist_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val dentistData = dataList[position]
        holder.itemView.findViewById<CircleImageView>(R.id.mDentistLogoIv).loadProviderImage(dentistData)
        holder.itemView.findViewById<TextView>(R.id.mDentistNameTv).text = dentistData.getDisplayName()
        holder.itemView.findViewById<TextView>(R.id.mDentistDescriptionTv).text = dentistData.getDisplayMessage()
        // A listener is attached on every bind. The lambda captures dentistData and position as
        // they were at bind time, but it reads mUnLinkClickListener at tap time, so a listener
        // registered after binding still receives the taps.
        holder.itemView.findViewById<TextView>(R.id.mRevokeTv).setThrottledOnClickListener {
            mUnLinkClickListener?.onItemClick(dentistData, position)
        }
    }

    fun setOnUnLinkClickListener(listener: OnUnLinkClickListener) {
        mUnLinkClickListener = listener
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    interface OnUnLinkClickListener {
        fun onItemClick(item: ProviderData, position: Int)
    }
}
