/*
 * Shows a list of messages fetched in date windows that step back in time, with a horizontal row
 * of tags that filters the list by profile. onCreate sets up both lists, builds the tags, then
 * requests the most recent 14 days. Each load-more request fetches the 7 days before the last
 * window. Every page is added to messageList and shown again through the checked tag's filter,
 * newest first. Tapping an activity-ready message asks the presenter for the matching record, and
 * onGetMonthRecordResult opens its detail screen.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.MessageTagData
import com.dalbero.brush.app.injection.component.DaggerAppModuleComponent
import com.dalbero.brush.app.presenter.GetMessagesPresenter
import com.dalbero.brush.app.presenter.view.GetMessagesView
import com.dalbero.brush.app.ui.adapter.MessageTagAdapter
import com.dalbero.brush.app.ui.adapter.MessagesAdapter
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.BrushActivityExtra
import com.dalbero.brush.base.data.protocol.MessageData
import com.dalbero.brush.base.data.protocol.MessageSubType
import com.dalbero.brush.base.rx.rxbus.RefreshUiType
import com.dalbero.brush.base.rx.rxbus.RxBus
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.provider.cache.GlobalCache
import com.google.gson.Gson

import kotlinx.android.synthetic.main.activity_notifications.*

import org.joda.time.DateTime

import timber.log.Timber

class NotificationsActivity : BaseMvpActivity<GetMessagesPresenter>(), GetMessagesView {
    /**
     * Holds every page loaded so far, unfiltered; the adapter only ever receives a filtered,
     * sorted copy.
     */
    private val messageList = arrayListOf<MessageData>()
    /**
     * Upper bound of the next window to request, moved back after each request. Example: first
     * load asks for [now-14d, now] and leaves it at now-14d, so the next load-more asks for
     * [now-21d, now-14d].
     */
    private var currentTime = DateTime.now()
    private lateinit var mMessagesAdapter: MessagesAdapter
    private lateinit var mMessageTagAdapter: MessageTagAdapter
    private val messageTagList = arrayListOf<MessageTagData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notifications)
        initView()
        RxBus.instance.postRxEvent(RefreshUiType.REFRESH_NOTIFICATION_DEFAULT)
        // Must run after initView, because it uses the lateinit mMessageTagAdapter that
        // setUpRecyclerView creates.
        generateTagList()
        loadData(false)
    }

    private fun generateTagList() {
        // The "all" tag starts checked and is marked isFirst, which both the tag click handler and
        // onGetMessagesResult use to show the unfiltered list.
        messageTagList.add(MessageTagData(getString(R.string.notifications_all), isChecked = true, isFirst = true))
        val profileList = GlobalCache.cacheProfileList
        val sensorList = GlobalCache.cacheSensorList
        // With no cached profiles, only the "all" tag is shown.
        profileList?.forEach {
            val tagData = MessageTagData(it.firstName)
            tagData.profileId = it.profileId
            // The tag takes the style of the profile's most recently created sensor
            sensorList?.filter { sensor ->
                it.profileId == sensor.profileId
            }?.sortedByDescending { sensor ->
                DateTime(sensor.createdTime)
            }?.find { sensor ->
                it.profileId == sensor.profileId
            }?.let { sensor ->
                tagData.tagStyle = sensor.style
            }
            messageTagList.add(tagData)
        }
        mMessageTagAdapter.setData(messageTagList)
    }

    private fun initView() {
        setUpRecyclerView()
        // Pull-to-refresh is turned off, so new pages come only from load-more, which always
        // reaches further into the past.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener {
            loadData(true)
        }
    }

    private fun setUpRecyclerView() {
        mMessageRv.layoutManager = LinearLayoutManager(this)
        mMessagesAdapter = MessagesAdapter(this)
        mMessagesAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<MessageData> {
            override fun onItemClick(item: MessageData, position: Int) {
                // Only activity-ready messages whose extra JSON is non-empty start a record
                // lookup; other taps do nothing.
                if (item.subType == MessageSubType.MESSAGE_SUBTYPE_ACTIVITYREADY && item.extra.isNotEmpty()) {
                    val extra = Gson().fromJson<BrushActivityExtra>(item.extra, BrushActivityExtra::class.java)
                    Timber.d("extra: $extra")
                    // Asks for records in a 100 ms window starting at the activity's timestamp;
                    // the reply arrives in onGetMonthRecordResult.
                    mPresenter.getMonthRecordList(extra.profileid, DateTime(extra.timestamp), DateTime(extra.timestamp).plusMillis(100))
                }
            }
        })
        mMessageRv.adapter = mMessagesAdapter
        mMessageTagRv.run {
            layoutManager = LinearLayoutManager(this@NotificationsActivity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            mMessageTagAdapter = MessageTagAdapter(this@NotificationsActivity)
            mMessageTagAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<MessageTagData> {
                override fun onItemClick(item: MessageTagData, position: Int) {
                    // Clears every tag before checking the tapped one, so exactly one tag stays
                    // checked.
                    messageTagList.forEach {
                        it.isChecked = false
                    }
                    item.isChecked = true
                    mMessageTagAdapter.setData(messageTagList)
                    if (item.isFirst) {
                        mMessagesAdapter.setData(messageList.sortedByDescending { DateTime(it.createTime) }.toMutableList())
                    }
                    else {
                        val id = item.profileId
                        // A profile tag with a null or empty id shows every message, the same as
                        // the "all" tag.
                        mMessagesAdapter.setData(if (id.isNullOrEmpty()) {
                            messageList
                        }
                        else {
                            messageList.filter { it.subReceipientId == id }
                        }.sortedByDescending { DateTime(it.createTime) }.toMutableList())
                    }
                }
            })
            adapter = mMessageTagAdapter
        }
    }

    private fun loadData(isLoadMore: Boolean) {
        if (isLoadMore) {
            // Load-more fetches 7 days, while the first load fetches 14.
            mPresenter.getMessages(currentTime.minusDays(7), currentTime)
            currentTime = currentTime.minusDays(7)
        }
        else {
            mPresenter.getMessages(currentTime.minusDays(14), currentTime)
            currentTime = currentTime.minusDays(14)
        }

    }

    override fun injectComponent() {
        DaggerAppModuleComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .build().inject(this)
        // Gives the presenter this activity as its view after injection, so results come back
        // through the GetMessagesView callbacks.
        mPresenter.mView = this
    }

    override fun onGetMessagesResult(messageDatas: List<MessageData>) {
        Timber.d("onGetMessagesResult")
        // Pages are appended as they arrive and never cleared, so later filtering covers
        // everything loaded so far.
        messageList.addAll(messageDatas)
        mRefreshLayout.finishLoadMore()
        // Applies the current tag's filter again so new data respects the user's selection; if no
        // tag is checked, the full list is shown.
        val checkedTag = messageTagList.find { it.isChecked }
        checkedTag?.let {
            if (checkedTag.isFirst) {
                mMessagesAdapter.setData(messageList.sortedByDescending { DateTime(it.createTime) }.toMutableList())
            }
            else {
                val id = checkedTag.profileId
                mMessagesAdapter.setData(if (id.isNullOrEmpty()) {
                    messageList
                }
                else {
                    messageList.filter { it.subReceipientId == id }
                }.sortedByDescending { DateTime(it.createTime) }.toMutableList())
            }
        } ?:
            mMessagesAdapter.setData(messageList.sortedByDescending { DateTime(it.createTime) }.toMutableList())
    }

    override fun onGetMonthRecordResult(records: List<BrushActivity>) {
        if (records.isNotEmpty()) {
            Intent(this, RecordDetailActivity::class.java).apply {
                val bundle = Bundle()
                // Only the first returned record is passed on, and is_from_push is false because
                // the detail screen is opened from this list.
                bundle.putParcelable("record_data", records[0])
                bundle.putBoolean("is_from_push", false)
                putExtras(bundle)
                startActivity(this)
            }
        }
    }
}
