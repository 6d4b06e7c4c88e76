/*
 * Lets the user pick a country and a region, asks the presenter for that region's dentists, and
 * shows them in a searchable list from which one dentist can be shared. Control runs initView,
 * then initState, then selectState, then mPresenter.getProviderList. The presenter's
 * onGetProviderList callback runs loadData, which builds mDataList from GlobalCache and leaves out
 * providers already in the bound list. The search listeners filter mDataList in memory without a
 * new request, while confirming either picker starts a new request. Share opens AddNameActivity
 * for a result, and a success result is handed back to this activity's caller before it finishes.
 */
package com.dalbero.brush.hardware.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onCancel
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.aigestudio.wheelpicker.WheelPicker
import com.dalbero.brush.base.data.protocol.CountryType
import com.dalbero.brush.base.data.protocol.ProviderData
import com.dalbero.brush.base.data.protocol.RegionConstants
import com.dalbero.brush.base.ext.getDisplayAddressAndContacts
import com.dalbero.brush.base.ext.getDisplayName
import com.dalbero.brush.base.ext.loadProviderImage
import com.dalbero.brush.base.ext.setThrottledOnClickListener
import com.dalbero.brush.base.ui.activity.BaseMvpActivity
import com.dalbero.brush.base.ui.adapter.BaseRecyclerViewAdapter
import com.dalbero.brush.base.utils.CommonUtils
import com.dalbero.brush.hardware.R
import com.dalbero.brush.hardware.common.HardwareConstant
import com.dalbero.brush.hardware.injection.component.DaggerHardwareComponent
import com.dalbero.brush.hardware.injection.module.HardwareDeviceModule
import com.dalbero.brush.hardware.injection.module.HardwareRestModule
import com.dalbero.brush.hardware.presenter.ManageDentistPresenter
import com.dalbero.brush.hardware.presenter.view.ManageDentistView
import com.dalbero.brush.hardware.ui.adapter.FindDentistAdapter
import com.dalbero.brush.provider.cache.GlobalCache
import kotlinx.android.synthetic.main.activity_find_dentist.*
import timber.log.Timber

class FindDentistActivity : BaseMvpActivity<ManageDentistPresenter>(), ManageDentistView {

    /**
     * Providers for the current region, with already-bound ones removed. It stays null until
     * loadData finds a non-empty cache, and while it is null the search listeners change nothing.
     */
    private var mDataList: MutableList<ProviderData>? = null
    private lateinit var mFindDentistAdapter: FindDentistAdapter
    /**
     * Region name shown in the labels; empty until selectState sets it to the first entry of
     * stateList.
     */
    private var mState = ""
    /**
     * Starts as US; initState overwrites it from the locale before the first request.
     */
    private var mCountry = CountryType.US
    /**
     * Region names for mCountry, assigned in selectState. initState runs that during onCreate, so
     * the list exists before showStatePicker can be tapped.
     */
    private lateinit var stateList: MutableList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_dentist)
        initView()
    }

    /**
     * Maps the locale's country code to a CountryType. A null locale or a code other than the four
     * listed falls back to US. The first region of that country is then loaded.
     */
    private fun initState() {
        val currentLocale = CommonUtils.getCurrentLocale(this)
        mCountry = when (currentLocale?.country) {
            CountryType.US.code -> CountryType.US
            CountryType.AU.code -> CountryType.AU
            CountryType.CA.code -> CountryType.CA
            CountryType.NZ.code -> CountryType.NZ
            else -> CountryType.US
        }
        selectState()
    }

    private fun initView() {
        // The adapter is created and attached before initState because initState starts the first
        // request, and its callback fills this adapter in loadData.
        mFindDentistRv.layoutManager = LinearLayoutManager(this)
        mFindDentistAdapter = FindDentistAdapter(this)
        mFindDentistAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<ProviderData> {
            override fun onItemClick(item: ProviderData, position: Int) {
                showShareDialog(item)
            }
        })
        mFindDentistRv.adapter = mFindDentistAdapter

        initState()
        // Runs after initState, so the setQuery in the first selectState happens before any query
        // listener is attached.
        initSearchView()

        mHeaderBar.setOnRightTextClickListener {
            startActivity(Intent(this, InviteDentistActivity::class.java))
        }
        mHeaderBar.setRightTextColor(resources.getColor(R.color.aqua_blue))
        mStateContainer.setThrottledOnClickListener {
            showStatePicker()
        }

        mCountryContainer.setThrottledOnClickListener {
            showCountryPicker()
        }
    }

    private fun initSearchView() {
        // A tap anywhere on the collapsed search view expands it for typing, not only a tap on the
        // icon.
        mSearchSv.setOnClickListener {
            mSearchSv.isIconified = false
        }
        mSearchSv.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Keeps providers where any of seven fields contains the query, ignoring case. For
            // example, "smi" keeps a provider whose providerLastName is "Smith". A null or empty
            // query restores all of mDataList. Returning false lets the SearchView carry out its
            // default submit action.
            override fun onQueryTextSubmit(query: String?): Boolean {
                Timber.d("onQueryTextSubmit: $query")
                if (!query.isNullOrEmpty()) {
                    val list = mDataList?.filter { it.providerName.contains(query, true) ||
                            it.providerLastName.contains(query, true) ||
                            it.providerPhone.contains(query, true) ||
                            it.providerCity.contains(query, true) ||
                            it.providerCaption.contains(query, true) ||
                            it.providerOfficeName.contains(query, true) ||
                            it.providerAddress1.contains(query, true)
                    }?.toMutableList()
                    list?.let {
                        mDentistCountTv.text = "${it.size}${getString(R.string.dentist_count)}"
                        mInTv.text = " in "
                        mDentistStateTv.text = mState
                        mFindDentistAdapter.setData(it)
                    }
                } else {
                    mDataList?.let {
                        mDentistCountTv.text = "${it.size}${getString(R.string.dentist_count)}"
                        mInTv.text = " in "
                        mDentistStateTv.text = mState
                        mFindDentistAdapter.setData(it)
                    }
                }

                return false
            }

            // Same filtering as on submit, but run on every keystroke, so the list and count
            // narrow while typing and clearing the text shows all of mDataList again.
            override fun onQueryTextChange(newText: String?): Boolean {
                Timber.d("onQueryTextChange: $newText")
                if (!newText.isNullOrEmpty()) {
                    val list = mDataList?.filter { it.providerName.contains(newText, true) ||
                            it.providerLastName.contains(newText, true) ||
                            it.providerPhone.contains(newText, true) ||
                            it.providerCity.contains(newText, true) ||
                            it.providerCaption.contains(newText, true) ||
                            it.providerOfficeName.contains(newText, true) ||
                            it.providerAddress1.contains(newText, true)
                    }?.toMutableList()
                    list?.let {
                        mDentistCountTv.text = "${it.size}${getString(R.string.dentist_count)}"
                        mInTv.text = " in "
                        mDentistStateTv.text = mState
                        mFindDentistAdapter.setData(it)
                    }
                } else {
                    mDataList?.let {
                        mDentistCountTv.text = "${it.size}${getString(R.string.dentist_count)}"
                        mInTv.text = " in "
                        mDentistStateTv.text = mState
                        mFindDentistAdapter.setData(it)
                    }
                }

                return false
            }
        })
    }

    /**
     * Fills the share dialog from the chosen provider. The caption and office rows are set to GONE
     * when their text is empty, so no blank rows remain.
     */
    private fun showShareDialog(item: ProviderData) {
        val dialog = MaterialDialog(this)
        dialog.cornerRadius(10f)
        dialog.customView(R.layout.dialog_share_with_dentist, noVerticalPadding = true)
        dialog.show()
        val customView = dialog.getCustomView()
        val cancelIv = customView.findViewById<ImageView>(R.id.mCancelIv)
        cancelIv.setThrottledOnClickListener {
            dialog.dismiss()
        }
        val shareBtn = customView.findViewById<Button>(R.id.mShareBtn)
        // The dialog is dismissed before AddNameActivity starts, so it does not stay on top of
        // this screen.
        shareBtn.setThrottledOnClickListener {
            dialog.dismiss()
            startAddNameView(item)
        }
        val dentistIv = customView.findViewById<ImageView>(R.id.mDentistLogoIv)
        dentistIv.loadProviderImage(item)
        val dentistNameTv = customView.findViewById<TextView>(R.id.mDentistNameTv)
        dentistNameTv.text = item.getDisplayName()
        val dentistTitleTv = customView.findViewById<TextView>(R.id.mDentistTitleTv)
        if (item.providerCaption.isNotEmpty()) {
            dentistTitleTv.text = item.providerCaption
            dentistTitleTv.visibility = View.VISIBLE
        } else {
            dentistTitleTv.visibility = View.GONE
        }
        val dentistOfficeTv = customView.findViewById<TextView>(R.id.mDentistOfficeTv)
        if (item.providerOfficeName.isNotEmpty()) {
            dentistOfficeTv.text = item.providerOfficeName
            dentistOfficeTv.visibility = View.VISIBLE
        } else {
            dentistOfficeTv.visibility = View.GONE
        }
        val dentistDescriptionTv = customView.findViewById<TextView>(R.id.mDentistDescriptionTv)
        dentistDescriptionTv.text = item.getDisplayAddressAndContacts()
    }

    /**
     * Uses the same request code that onActivityResult checks when deciding whether to finish.
     */
    internal fun startAddNameView(providerData: ProviderData) {
        val intent = Intent(this, AddNameActivity::class.java)
        intent.putExtra("provider", providerData)
        startActivityForResult(intent, HardwareConstant.INTENT_REQUEST_SEARCH_DOCTOR)
    }

    /**
     * mCountry is updated in place while the wheel moves. Cancel, back or an outside tap restore
     * oldCountry, and only Confirm runs selectState, which reloads the region list and requests
     * providers.
     */
    private fun showCountryPicker() {
        val countryList = CountryType.values()
        // 记录选择之前的
        val oldCountry = mCountry
        // 记录临时选择的
        mCountry = countryList[0]
        val dialog = MaterialDialog(this)
        dialog.title(text = getString(R.string.input_country))
        dialog.customView(R.layout.custom_picker)
        dialog.positiveButton(R.string.confirm) {
            selectState()
        }
        dialog.negativeButton(R.string.cancel) {
            mCountry = oldCountry
        }
        // Back or a tap outside cancels the same way.
        dialog.onCancel {
            mCountry = oldCountry
        }
        dialog.show()
        val customView = dialog.getCustomView()

        with(customView) {
            val picker = findViewById<WheelPicker>(R.id.mPicker)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                picker.typeface = this@FindDentistActivity.resources.getFont(R.font.sf_pro_text_regular)
            }
            picker.data = countryList.map { it.displayName }
            picker.visibleItemCount = 5
            // The wheel holds display names, so the position is used to index back into
            // countryList for the CountryType.
            picker.setOnItemSelectedListener { picker, data, position ->
                Timber.d("data: $data")
                mCountry = countryList[position]
            }
        }
    }

    /**
     * Resets to the first region of mCountry and requests its providers. The request key is the
     * bare region for US and code, dash, region otherwise; for example, code C with region S gives
     * "C-S". The when covers all four CountryType values, so it needs no else.
     */
    private fun selectState() {
        stateList = when(mCountry) {
            CountryType.US -> RegionConstants.states_us
            CountryType.AU -> RegionConstants.states_au
            CountryType.NZ -> RegionConstants.states_nz
            CountryType.CA -> RegionConstants.states_ca
        }.toMutableList()
        mState = stateList[0]
        mCountryTv.text = mCountry.displayName
        mStateTv.text = mState
        val type = if (mCountry == CountryType.US) mState else mCountry.code + "-" + mState
        // Clears the search text so a filter typed for the old region is not left in the box over
        // the new, unfiltered list.
        mSearchSv.setQuery("", true)
        mPresenter.getProviderList(type)
    }

    /**
     * Uses the same temporary-and-restore scheme as the country picker, but for the region. Only
     * Confirm calls setStateText and starts a new request.
     */
    private fun showStatePicker() {
        // 记录选择之前的
        val oldState = mState
        // 记录临时选择的
        mState = stateList[0]
        val dialog = MaterialDialog(this)
        dialog.title(text = getString(R.string.input_state))
        dialog.customView(R.layout.custom_picker)
        dialog.positiveButton(R.string.confirm) {
            setStateText()
        }
        dialog.negativeButton(R.string.cancel) {
            mState = oldState
        }
        dialog.onCancel {
            mState = oldState
        }
        dialog.show()
        val customView = dialog.getCustomView()

        with(customView) {
            val picker = findViewById<WheelPicker>(R.id.mPicker)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                picker.typeface = this@FindDentistActivity.resources.getFont(R.font.sf_pro_text_regular)
            }
            picker.data = stateList
            picker.visibleItemCount = 5
            picker.setOnItemSelectedListener { picker, data, position ->
                Timber.d("data: $data")
                // Items of stateList are the region names themselves, so the selected value is
                // stored directly as the string.
                mState = data.toString()
            }
        }
    }

    /**
     * Unlike selectState, keeps the country and its region list and only refreshes the label and
     * the request for the chosen region.
     */
    private fun setStateText() {
        mStateTv.text = mState
        mSearchSv.setQuery("", true)
        val type = if (mCountry == CountryType.US) mState else mCountry.code +"-"+mState
        mPresenter.getProviderList(type)
    }

    /**
     * Reads provider lists from GlobalCache rather than from the callback. A null or empty cache
     * hides the count row and empties the list. Otherwise it drops each provider whose providerId
     * appears in the bound list; for example, cache A, B, C with B bound gives A, C and a count of
     * 2.
     */
    private fun loadData() {
        val cacheProviderList =
            GlobalCache.cacheProviderList
        val cacheBindProviderList =
            GlobalCache.cacheBindProviderList
        if (cacheProviderList.isNullOrEmpty()) {
            mDentistCountContainer.visibility = View.INVISIBLE
            mFindDentistAdapter.setData(mutableListOf())
        } else {
            if (cacheBindProviderList.isNullOrEmpty()) {
                mDataList = cacheProviderList.toMutableList()
            } else {
                mDataList = cacheProviderList.filter { item ->
                    cacheBindProviderList.find { it.providerId == item.providerId } == null
                }.toMutableList()
            }

            mDataList?.let {
                mDentistCountContainer.visibility = View.VISIBLE
                mDentistCountTv.text = "${it.size}${getString(R.string.dentist_count)}"
                mInTv.text = " in "
                mDentistStateTv.text = mState
                mFindDentistAdapter.setData(it)
                // The list is replaced as a whole, so the view jumps back to the top.
                mFindDentistRv.scrollToPosition(0)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult requestCode: $requestCode   resultCode: $resultCode")
        // Only a success result from AddNameActivity is acted on; any other result leaves this
        // screen open.
        if (requestCode == HardwareConstant.INTENT_REQUEST_SEARCH_DOCTOR
            && resultCode == HardwareConstant.INTENT_RESULT_SEARCH_DOCTOR_SUCCESS) {
            Timber.d("INTENT_RESULT_SEARCH_DOCTOR_SUCCESS")
            // Passes the success on to the activity that opened this one.
            setResult(HardwareConstant.INTENT_RESULT_SEARCH_DOCTOR_SUCCESS)
            finish()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds the Dagger component and injects this activity. mView is set after inject(this), so
     * presenter callbacks reach this activity.
     */
    override fun injectComponent() {
        DaggerHardwareComponent.builder()
            .activityComponent(mActivityComponent)
            .hardwareRestModule(HardwareRestModule())
            .hardwareDeviceModule(HardwareDeviceModule())
            .build()
            .inject(this)
        mPresenter.mView = this
    }

    /**
     * result is not read; loadData runs either way and decides from the cache contents.
     */
    override fun onGetProviderList(result: Boolean) {
        loadData()
    }

    /**
     * These presenter callbacks need no action on this screen.
     */
    override fun onGetProviderUserList(result: Boolean) {
    }

    override fun onUnBindProviderUserList(result: Boolean) {
    }
}
