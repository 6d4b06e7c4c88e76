/*
 * Lists the dentists bound to the user and lets the user unbind one or start adding one. Each
 * onResume asks the presenter for the bound list. The list callback and the unbind callback both
 * run loadData, which reads GlobalCache.cacheBindProviderList and fills the adapter. A tap on an
 * item or on its unlink control opens a confirmation dialog, and its positive button asks the
 * presenter to unbind by provider id.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.ManageDentistPresenter
import com.dalbero.brush.hardware.presenter.view.ManageDentistView
import com.dalbero.brush.hardware.ui.adapter.ManageDentistAdapter
import com.dalbero.brush.provider.cache.GlobalCache
import kotlinx.android.synthetic.main.activity_manage_dentist.*

class ManageDentistActivity : BaseMvpActivity<ManageDentistPresenter>(), ManageDentistView {
  // This is created in initView, so loadData and the presenter callbacks rely on onCreate having
  // run first.
  private lateinit var mManageDentistAdapter: ManageDentistAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_manage_dentist)
    initView()
  }

  private fun initView() {
    mDentistRv.layoutManager = LinearLayoutManager(this)

    mManageDentistAdapter = ManageDentistAdapter(this)
    // A tap on the row itself and a tap on its unlink control, set below, lead to the same unbind
    // confirmation.
    mManageDentistAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ProviderData> {
      override fun onItemClick(item: ProviderData, position: Int) {
        deleteBind(item)
      }

    })
    mDentistRv.adapter = mManageDentistAdapter

    mHeaderBar.setRightTextColor(resources.getColor(R.color.aqua_blue))
    mManageDentistAdapter.setOnUnLinkClickListener(object : ManageDentistAdapter.OnUnLinkClickListener {
      override fun onItemClick(item: ProviderData, position: Int) {
        deleteBind(item)
      }

    })
  }

  override fun onResume() {
    super.onResume()
    // The list is fetched on every return to the screen, not once in onCreate, so it is reloaded
    // after AddDentistActivity closes.
    mPresenter.getProviderUserList()
  }

  private fun loadData() {
    val providerData = GlobalCache.cacheBindProviderList
    // The right header action is reassigned on every load. With one or more bound dentists it only
    // shows the one-connection error, and with none it opens AddDentistActivity.
    if (providerData != null && providerData.isNotEmpty()) {
      mHeaderBar.setOnRightTextClickListener {
        showErrorDialog(null, getString(R.string.can_only_connect_one))
      }
      // toMutableList hands the adapter a new list rather than the cached one.
      mManageDentistAdapter.setData(providerData.toMutableList())
    } else {
      mHeaderBar.setOnRightTextClickListener {
        startActivity(Intent(this, AddDentistActivity::class.java))
      }
      // A null or empty cache clears the adapter with an empty list.
      mManageDentistAdapter.setData(ArrayList())
    }
  }

  override fun injectComponent() {
    DaggerHardwareComponent.builder()
        .activityComponent(mActivityComponent)
        .hardwareRestModule(HardwareRestModule())
        .hardwareDeviceModule(HardwareDeviceModule())
        .build()
        .inject(this)
    mPresenter.mView = this
  }

  override fun onGetProviderUserList(result: Boolean) {
    loadData()
  }

  override fun onUnBindProviderUserList(result: Boolean) {
    loadData()
  }

  override fun onGetProviderList(result: Boolean) {

  }

  private fun deleteBind(providerData: ProviderData) {
    // The remove label is wrapped in an HTML font tag so that Html.fromHtml renders the confirm
    // button text in the tag's colour.
    val remove = "<font color='#FF3B30'>" + getString(R.string.remove) + "</font>"
    MaterialDialog(this).show {
      title(R.string.revoke_title)
      message(R.string.revoke_message)
      // Nothing is unbound until the user confirms, and the list reloads when the presenter calls
      // onUnBindProviderUserList.
      positiveButton(text = Html.fromHtml(remove), click = {
        mPresenter.unBindProviderUser(providerData.providerId)
      })
      negativeButton(R.string.cancel)
    }
  }
}
