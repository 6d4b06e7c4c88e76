/*
 * Renders one brushing record onto a share card, saves the card as an image and hands that file to
 * a preview screen. onCreate shows a loading dialog and fills the views from the "record_data"
 * extra, plus the profile and sensor found in GlobalCache. onResume then sizes the container to
 * the screen and, one second later, captures it, starts SharePreviewActivity with the file path
 * and sensor, and finishes. The timeline bar is placed separately, once its max-width view is
 * measured, by turning the record's start, duration and logDuration into pixel margins. The
 * class's state is the three record fields set by initView and the handler holding the pending
 * capture.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout
import com.dalbero.brush.R
import com.dalbero.brush.app.data.protocol.ImproveArea
import com.dalbero.brush.base.data.protocol.BrushActivity
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.loadTrackerBgStyleColor
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.base.utils.ImageUtils
import com.dalbero.brush.provider.cache.GlobalCache
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_share_record.*
import org.joda.time.DateTime
import timber.log.Timber

class ShareRecordActivity : BaseActivity() {

    /**
     * Set once in initView from the intent. Every other setup method reads it, so initView must
     * run before any of them.
     */
    private lateinit var mBrushActivity: BrushActivity
    private var mProfileData: ProfileData? = null
    /**
     * Found through the matched profile. It stays null when either lookup fails, and is then sent
     * to the preview as a null extra.
     */
    private var mSensorData: SensorData? = null
    /**
     * Created on the main thread during construction, so the delayed capture runs on the UI
     * thread, where views can be read and the next activity started.
     */
    private val mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_record)
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        // The dialog stays up until the delayed capture in startShare hides it.
        mLoadingDialog.showLoading()
        // Views are filled here, before onResume, so the first capture already shows the record's
        // data.
        initView()
    }

    /**
     * Runs on every resume, so each return to the screen schedules a fresh capture. onPause
     * cancels the pending one, so at most one is queued.
     */
    override fun onResume() {
        super.onResume()
        startShare()
    }

    override fun onPause() {
        super.onPause()
        // A capture still waiting is dropped; the next resume posts it again.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun startShare(){
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        val width = metric.widthPixels//表示宽度
        val height = metric.heightPixels//表示高度

        ImageUtils.layoutView(mContainer, width, height)
        // Give the layout time to render before capturing it as an image
        mHandler.postDelayed({
            // The saved file's path goes out under "file_location", beside the possibly null
            // sensor data under "sensor_data".
            val picPath = ImageUtils.viewSaveToImage(mContainer, "truthbrush_record")
            Timber.d("picPath: $picPath")
            mLoadingDialog.hideLoading()
            val intent = Intent(this, SharePreviewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("file_location", picPath)
            bundle.putParcelable("sensor_data", mSensorData)
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing right after starting the preview removes this screen from the back stack,
            // so going back from the preview does not trigger another capture.
            finish()
        }, 1000)

    }

    private fun initView() {
        // The "!!" makes a missing "record_data" extra throw at once instead of leaving the
        // lateinit field unset.
        mBrushActivity = intent.getParcelableExtra("record_data")!!

        // Matches the record's profileId against the cached profile list. A null cache or no match
        // leaves mProfileData null, and setUpProfile then leaves the name and image at the
        // layout's defaults.
        mProfileData = GlobalCache.cacheProfileList?.find {
            it.profileId == mBrushActivity.profileId
        }

        // The sensor is matched through the found profile's id, not through the record's id
        // directly.
        mSensorData = GlobalCache.cacheSensorList?.find {
            it.profileId == mProfileData?.profileId
        }

        setUpProfile()
        setUpBackground()

        // For manual records the movement and improvement sections show their no-data text and the
        // hint is hidden. Only other records fill in the percentages and the quadrant map.
        if (mBrushActivity.isManual) {
            mMovementNoDataTv.visibility = View.VISIBLE
            mMovementDataContainer.visibility = View.GONE
            mImprovementNoDataTv.visibility = View.VISIBLE
            mImprovementDataContainer.visibility = View.GONE
            mImproveHintTv.visibility = View.GONE
        } else {
            mMovementNoDataTv.visibility = View.GONE
            mMovementDataContainer.visibility = View.VISIBLE
            mImprovementNoDataTv.visibility = View.GONE
            mImprovementDataContainer.visibility = View.VISIBLE
            mImproveHintTv.visibility = View.VISIBLE

            // Fractions become whole percentages: circular 0.456 gives 45.6, rounded to 46 and
            // shown as "46%".
            mCircularTv.text = "${(mBrushActivity.circular * 100).roundToInt()}%"
            mHorizontalTv.text = "${(mBrushActivity.horizontal * 100).roundToInt()}%"
            mVerticalTv.text = "${(mBrushActivity.vertical * 100).roundToInt()}%"

            setImproveAreaViewBasedServer()
        }

        setUpRecord()
    }

    /**
     * Reads quadrantColor as eight flags, one char per quadrant. The first four are outer
     * top-right, top-left, bottom-right and bottom-left; the last four are the inner ones in the
     * same order. A char equal to 'g' hides that quadrant's markers, and any other char shows
     * them.
     */
    private fun setImproveAreaViewBasedServer() {
        // An empty string applies a default ImproveArea and the no-need-improve hint.
        if (mBrushActivity.quadrantColor.isNotEmpty()) {
            Timber.d("setImproveAreaViewBasedServer:${mBrushActivity.quadrantColor}")
            val charArray = mBrushActivity.quadrantColor.toCharArray()
            // A non-empty string of any other length matches neither branch, so the quadrant views
            // and hint keep what the layout gave them. With "gggggggg" all eight are hidden; with
            // "ggxggggg" only the outer bottom-right markers show.
            if (charArray.size == 8) {
                val topRight = charArray[0]
                val topLeft = charArray[1]
                val bottomRight = charArray[2]
                val bottomLeft = charArray[3]
                val innerTopRight = charArray[4]
                val innerTopLeft = charArray[5]
                val innerBottomRight = charArray[6]
                val innerBottomLeft = charArray[7]

                val improveArea = ImproveArea().apply {
                    isShowInTopRight = !(innerTopRight == 'g')
                    isShowInBottomRight = !(innerBottomRight == 'g')
                    isShowInTopLeft = !(innerTopLeft == 'g')
                    isShowInBottomLeft = !(innerBottomLeft == 'g')
                    isShowOutTopRight = !(topRight == 'g')
                    isShowOutBottomRight = !(bottomRight == 'g')
                    isShowOutTopLeft = !(topLeft == 'g')
                    isShowOutBottomLeft = !(bottomLeft == 'g')
                }
                setUpImproveArea(improveArea)

                // True when any of the eight chars differs from 'g', the same test that made at
                // least one quadrant visible above; it switches the hint to the need-improve text
                // and colour.
                if (innerTopRight != 'g' || innerBottomRight != 'g' || innerTopLeft != 'g' || innerBottomLeft != 'g' || topRight != 'g' || bottomRight != 'g' || topLeft != 'g' || bottomLeft != 'g') {
                    mImproveHintTv.setTextColor(resources.getColor(R.color.darkish_pink))
                    mImproveHintTv.text = getString(R.string.need_improve)
                } else {
                    mImproveHintTv.setTextColor(resources.getColor(R.color.aqua_blue))
                    mImproveHintTv.text = getString(R.string.no_need_improve)
                }
            }
        } else {
            setUpImproveArea(ImproveArea())
            mImproveHintTv.setTextColor(resources.getColor(R.color.aqua_blue))
            mImproveHintTv.text = getString(R.string.no_need_improve)
        }
    }

    /**
     * Each flag toggles a group of three marker views (center, left, right) between VISIBLE and
     * GONE. Every group is set on each call, so a later call fully replaces the earlier state.
     */
    private fun setUpImproveArea(improveArea: ImproveArea) {
        if (improveArea.isShowInTopRight) {
            mCenterInUpperRightIv.visibility = View.VISIBLE
            mLeftInUpperRightIv.visibility = View.VISIBLE
            mRightInUpperRightIv.visibility = View.VISIBLE
        } else {
            mCenterInUpperRightIv.visibility = View.GONE
            mLeftInUpperRightIv.visibility = View.GONE
            mRightInUpperRightIv.visibility = View.GONE
        }
        if (improveArea.isShowInBottomRight) {
            mCenterInLowerRightIv.visibility = View.VISIBLE
            mLeftInLowerRightIv.visibility = View.VISIBLE
            mRightInLowerRightIv.visibility = View.VISIBLE
        } else {
            mCenterInLowerRightIv.visibility = View.GONE
            mLeftInLowerRightIv.visibility = View.GONE
            mRightInLowerRightIv.visibility = View.GONE
        }
        if (improveArea.isShowInTopLeft) {
            mCenterInUpperLeftIv.visibility = View.VISIBLE
            mLeftInUpperLeftIv.visibility = View.VISIBLE
            mRightInUpperLeftIv.visibility = View.VISIBLE
        } else {
            mCenterInUpperLeftIv.visibility = View.GONE
            mLeftInUpperLeftIv.visibility = View.GONE
            mRightInUpperLeftIv.visibility = View.GONE
        }
        if (improveArea.isShowInBottomLeft) {
            mCenterInLowerLeftIv.visibility = View.VISIBLE
            mLeftInLowerLeftIv.visibility = View.VISIBLE
            mRightInLowerLeftIv.visibility = View.VISIBLE
        } else {
            mCenterInLowerLeftIv.visibility = View.GONE
            mLeftInLowerLeftIv.visibility = View.GONE
            mRightInLowerLeftIv.visibility = View.GONE
        }
        if (improveArea.isShowOutTopRight) {
            mCenterOutUpperRightIv.visibility = View.VISIBLE
            mLeftOutUpperRightIv.visibility = View.VISIBLE
            mRightOutUpperRightIv.visibility = View.VISIBLE
        } else {
            mCenterOutUpperRightIv.visibility = View.GONE
            mLeftOutUpperRightIv.visibility = View.GONE
            mRightOutUpperRightIv.visibility = View.GONE
        }
        if (improveArea.isShowOutBottomRight) {
            mCenterOutLowerRightIv.visibility = View.VISIBLE
            mLeftOutLowerRightIv.visibility = View.VISIBLE
            mRightOutLowerRightIv.visibility = View.VISIBLE
        } else {
            mCenterOutLowerRightIv.visibility = View.GONE
            mLeftOutLowerRightIv.visibility = View.GONE
            mRightOutLowerRightIv.visibility = View.GONE
        }
        if (improveArea.isShowOutTopLeft) {
            mCenterOutUpperLeftIv.visibility = View.VISIBLE
            mLeftOutUpperLeftIv.visibility = View.VISIBLE
            mRightOutUpperLeftIv.visibility = View.VISIBLE
        } else {
            mCenterOutUpperLeftIv.visibility = View.GONE
            mLeftOutUpperLeftIv.visibility = View.GONE
            mRightOutUpperLeftIv.visibility = View.GONE
        }
        if (improveArea.isShowOutBottomLeft) {
            mCenterOutLowerLeftIv.visibility = View.VISIBLE
            mLeftOutLowerLeftIv.visibility = View.VISIBLE
            mRightOutLowerLeftIv.visibility = View.VISIBLE
        } else {
            mCenterOutLowerLeftIv.visibility = View.GONE
            mLeftOutLowerLeftIv.visibility = View.GONE
            mRightOutLowerLeftIv.visibility = View.GONE
        }
    }

    /**
     * Without a matched sensor the card gets the fixed light blue. Otherwise the sensor's style
     * picks the background through loadTrackerBgStyleColor.
     */
    private fun setUpBackground() {
        if (mSensorData == null) {
            mContainer.setBackgroundResource(R.color.tracker_light_blue_2)
        } else {
            mSensorData?.let {
                mContainer.loadTrackerBgStyleColor(it.style)
            }
        }
    }

    private fun setUpRecord() {
        mDayTimeTv.text =
            FormatterUtils.getDateFullFormatterForZoneId().print(DateTime(mBrushActivity.createTime))
        // The bar's maximum width is only known after layout, so the position maths is posted to
        // run once mProgressMaxView has been measured. Read earlier, its width would be 0.
        mProgressMaxView.post {
            Timber.d("mProgressMaxView.width: ${mProgressMaxView.width}")
            calculatePosition(mProgressMaxView.width)
        }
    }

    /**
     * Turns the record's seconds into pixel margins along the bar. With maxWidth 600, logDuration
     * 120, start 10 and duration 90, percentage 0.75 gives progressWidth 450. startPercentage of
     * about 0.083 gives startWidth 50, and endWidth is 600 - 450 - 50 = 100. The bar is then 450
     * px wide, with 50 px to its left and 100 px to its right.
     */
    private fun calculatePosition(maxWidth: Int) {
        // With logDuration 0 there is no scale to divide by. The method returns, and the bar,
        // start/end labels and time texts all keep their layout defaults.
        if (mBrushActivity.logDuration == 0){
            return
        }

        val percentage = mBrushActivity.duration.toDouble() / mBrushActivity.logDuration
        Timber.d("logDuration: ${mBrushActivity.logDuration}")
        Timber.d("duration: ${mBrushActivity.duration}")
        Timber.d("percentage: $percentage")
        Timber.d("maxWidth: $maxWidth")
        val progressWidth =
            (percentage * maxWidth).roundToInt()
        Timber.d("progressWidth: $progressWidth")

        val startPercentage = (mBrushActivity.start.toDouble() / mBrushActivity.logDuration)
        Timber.d("startPercentage: $startPercentage")
        val startWidth = (maxWidth * startPercentage).roundToInt()
        Timber.d("startWidth: $startWidth")

        // endWidth is whatever remains of maxWidth after the bar and the start margin. Because
        // only the other two parts are rounded, the three widths always sum exactly to maxWidth.
        val endWidth = maxWidth - progressWidth - startWidth
        Timber.d("endWidth: $endWidth")

        mStartTimeTv.text = "${mBrushActivity.start}${getString(R.string.sec_short)}"
        mEndTimeTv.text = "${mBrushActivity.end}${getString(R.string.sec_short)}"

        // Start views take startWidth as a left margin. End views, aligned to the parent end, take
        // endWidth as a right margin, so dividers and labels line up with the bar's two edges.
        setProgressViewPosition(mProgressView, progressWidth, startWidth, endWidth)
        setStartTimeTvMargin(startWidth, 0)
        setStartTvMargin(startWidth, 0)
        setStartDividerMargin(startWidth, 0)
        setEndTimeTvMargin(0, endWidth)
        setEndTvMargin(0, endWidth)
        setEndDividerMargin(0, endWidth)

        // Manual records show the slash placeholder for total time and efficiency, keeping only
        // the efficient time in seconds.
        if (mBrushActivity.isManual) {
            mTotalTimeTv.text = "${getString(R.string.default_slash)}${getString(R.string.sec_short)}"
            mEfficientTimeTv.text = "${mBrushActivity.duration}${getString(R.string.sec_short)}"
            mEfficiencyTv.text = "${getString(R.string.default_slash)}%"
        } else {
            mTotalTimeTv.text = "${mBrushActivity.logDuration}${getString(R.string.sec_short)}"
            mEfficientTimeTv.text = "${mBrushActivity.duration}${getString(R.string.sec_short)}"
            mEfficiencyTv.text = "${(mBrushActivity.consistencyScore * 100).roundToInt()}%"
        }

    }

    /**
     * Rounds to the nearest pixel. At density 2.75, 8 dp gives 22 + 0.5 = 22.5, truncated to 22; 2
     * dp gives 5.5 + 0.5 = 6.
     */
    private fun dipToPx(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Each margin setter builds fresh LayoutParams, so any XML rules for that view are replaced by
     * only the rules added here. The dividers are fixed at 2 dp by 8 dp above the total-time
     * title.
     */
    private fun setStartDividerMargin(left: Int, right: Int) {
        val progressViewParams = RelativeLayout.LayoutParams(
            dipToPx(2F),
            dipToPx(8F)
        )
        progressViewParams.addRule(RelativeLayout.ABOVE, R.id.mTotalTimeTitleTv)
        progressViewParams.setMargins(left, 0, right, 0)
        mStartDividerView.layoutParams = progressViewParams
    }

    /**
     * Start and end labels sit below the title and the time texts above it, all at wrap-content
     * size; only the margin carries the horizontal offset.
     */
    private fun setStartTvMargin(left: Int, right: Int) {
        val progressViewParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        progressViewParams.addRule(RelativeLayout.BELOW, R.id.mTotalTimeTitleTv)
        progressViewParams.setMargins(left, 0, right, 0)
        mStartTv.layoutParams = progressViewParams
    }

    private fun setStartTimeTvMargin(left: Int, right: Int) {
        val progressViewParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        progressViewParams.addRule(RelativeLayout.ABOVE, R.id.mTotalTimeTitleTv)
        progressViewParams.setMargins(left, 0, right, 0)
        mStartTimeTv.layoutParams = progressViewParams
    }

    private fun setEndDividerMargin(left: Int, right: Int) {
        val progressViewParams = RelativeLayout.LayoutParams(
            dipToPx(2F),
            dipToPx(8F)
        )
        progressViewParams.addRule(RelativeLayout.ABOVE, R.id.mTotalTimeTitleTv)
        // ALIGN_PARENT_END anchors the end-side views to the right edge, so the right margin
        // endWidth pulls them left to the bar's end.
        progressViewParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        progressViewParams.setMargins(left, 0, right, 0)
        mEndDividerView.layoutParams = progressViewParams
    }

    private fun setEndTvMargin(left: Int, right: Int) {
        val progressViewParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        progressViewParams.addRule(RelativeLayout.BELOW, R.id.mTotalTimeTitleTv)
        progressViewParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        progressViewParams.setMargins(left, 0, right, 0)
        mEndTv.layoutParams = progressViewParams
    }

    private fun setEndTimeTvMargin(left: Int, right: Int) {
        val progressViewParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        progressViewParams.addRule(RelativeLayout.ABOVE, R.id.mTotalTimeTitleTv)
        progressViewParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        progressViewParams.setMargins(left, 0, right, 0)
        mEndTimeTv.layoutParams = progressViewParams
    }

    /**
     * The bar takes length as its width, a fixed 10 dp height and vertical centering, with its
     * left and right margins from calculatePosition.
     */
    private fun setProgressViewPosition(view: View, length: Int, left: Int, right: Int) {
        val progressViewParams = RelativeLayout.LayoutParams(
            length,
            dipToPx(10F)
        )
        progressViewParams.addRule(RelativeLayout.CENTER_VERTICAL)
        progressViewParams.setMargins(left, 0, right, 0)
        view.layoutParams = progressViewParams
    }

    /**
     * An empty first name shows the "none" string, and an empty image URL shows the default user
     * icon. With no profile, nothing here runs.
     */
    private fun setUpProfile() {
        mProfileData?.let {
            if (it.firstName.isNotEmpty()) {
                mNameTv.text = it.firstName
            } else {
                mNameTv.text =
                    getString(R.string.none)
            }
            if (it.profileImageUrl.isNotEmpty()) {
                mProfileImageIv.loadNetworkUrl(it.profileImageUrl)
            } else {
                mProfileImageIv.setImageResource(R.drawable.icon_default_user_blue)
            }
        }
    }
}
