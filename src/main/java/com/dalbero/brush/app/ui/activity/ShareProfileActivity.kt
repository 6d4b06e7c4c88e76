/*
 * Fills a share card from a ProfileData and a SensorData passed in the intent, turns the card into
 * an image file, and opens SharePreviewActivity with that file. onCreate shows a loading dialog
 * and calls initView, which reads both extras, writes the scaled scores and rank into the views,
 * and picks the card and bottom-band backgrounds from the sensor style. Each onResume calls
 * startShare, which sizes the container to the screen and posts a capture one second later. The
 * capture hides the loading dialog, launches the preview with the saved path and the sensor data,
 * and finishes this activity.
 */
package com.dalbero.brush.app.ui.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.util.DisplayMetrics

import com.dalbero.brush.R
import com.dalbero.brush.base.data.protocol.ProfileData
import com.dalbero.brush.base.data.protocol.SensorData
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.ext.getTrackerBg
import com.dalbero.brush.base.ext.loadNetworkUrl
import com.dalbero.brush.base.ext.toRoundedCorners
import com.dalbero.brush.base.ui.activity.BaseActivity
import com.dalbero.brush.base.utils.FormatterUtils
import com.dalbero.brush.base.utils.ImageUtils

import kotlinx.android.synthetic.main.activity_share_profile.*

import kotlin.math.roundToInt

import org.joda.time.DateTime

import timber.log.Timber

class ShareProfileActivity : BaseActivity() {

    /**
     * Both extras are read once in initView and are null when missing; with no profile the text
     * views keep their layout values.
     */
    private var mProfileData: ProfileData? = null
    private var mSensorData: SensorData? = null
    /**
     * Holds the delayed capture posted by startShare so onPause can drop it.
     */
    private val mHandler = Handler()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_profile)

        // Install an empty VM policy so file URIs can be handed to other apps
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        // The dialog is hidden only when the delayed capture runs, so it stays up for the whole
        // time this screen is shown.
        mLoadingDialog.showLoading()
        initView()
    }

    override fun onResume() {
        super.onResume()
        startShare()
    }

    override fun onPause() {
        super.onPause()
        // A capture still waiting is dropped; the next resume posts it again.
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initView() {
        mProfileData = intent.getParcelableExtra("profile_data")
        mSensorData = intent.getParcelableExtra("sensor_data")
        mProfileData?.let { profile ->

            val endTime = DateTime.now()
            // Shows the span from 28 days before now to now, with the year only on the end date.
            mTimeTv.text =
                FormatterUtils.getMonthDayShortFormatterForZoneId().print(endTime.minusDays(28))
                    .plus(" - ").plus(FormatterUtils.getMonthDayYearShortFormatterForZoneId().print(endTime))

            mLastDaysTv.text = getString(R.string.in_the_last_28_days, 28)


            if (profile.firstName.isNotEmpty()) {
                mNameTv.text = profile.firstName
            } else {
                mNameTv.text = getString(R.string.none)
            }

            if (profile.profileImageUrl.isNotEmpty()) {
                mProfileImageIv.loadNetworkUrl(profile.profileImageUrl)
            } else {
                mProfileImageIv.setImageResource(R.drawable.icon_default_user_blue)
            }
            // Scales a score to a count out of 28 and caps it there, e.g. 0.9 gives 25.2, which
            // rounds to 25, and 1.1 gives 30.8, which rounds to 31 and shows 28.
            val countValue =
                (profile.countScore * 28).roundToInt().coerceAtMost(28)
            mBrushCountTv.text = "$countValue"

            // The duration is not capped; from 120 on it gets a "+" instead, e.g. 1.05 gives 126
            // and shows 126+ before the short-seconds text, while 0.5 gives 60.
            val roundDurationSecond = (profile.durationScore * 120).roundToInt()
            if (roundDurationSecond >= 120) {
                mBrushDurationTv.text = "${roundDurationSecond}+${getString(R.string.sec_short)}"
            } else {
                mBrushDurationTv.text = "$roundDurationSecond${getString(R.string.sec_short)}"
            }

            // The quadrant and consistency scores are shown as percentages that stop at 100%, e.g.
            // 0.834 shows 83% and 1.2 shows 100%.
            val roundQuadrantScore = (profile.quadrantScore * 100).roundToInt()
            if (roundQuadrantScore >= 100) {
                mQuadrantTv.text = "100%"
            } else {
                mQuadrantTv.text = "$roundQuadrantScore%"
            }

            val roundConsistencyScore = (profile.consistencyScore * 100).roundToInt()

            if (roundConsistencyScore >= 100) {
                mEfficiencyTv.text = "100%"
            } else {
                mEfficiencyTv.text = "$roundConsistencyScore%"
            }


            // A missing rank score, or one of exactly 0.0, is treated as having no recent rank.
            if ((profile.rankScore ?: 0.0) != 0.0) {
                val rankScore = profile.rankScore!!
                if (rankScore >= 0.5) {
                    // Inverts the rank into a top percentage with a floor of 1, e.g. 0.87 gives
                    // top 13% and 87% in the second text, 0.996 rounds to 0 and becomes 1, and
                    // anything above 1 is also 1.
                    val topValue = if (rankScore > 1 || (100 - rankScore * 100).roundToInt() == 0) {
                        1
                    } else {
                        (100 - rankScore * 100).roundToInt()
                    }
                    mTopTv.text = getString(R.string.top_format, "$topValue%")
                    mTopContentTv.text = getString(R.string.share_top_format, "${100 - topValue}%")
                } else {
                    // Scores below 0.5, including negative ones, all show the fixed bottom-50%
                    // texts.
                    mTopTv.text = getString(R.string.bottom_format, "50%")
                    mTopContentTv.text = getString(R.string.share_bottom_format, "50%")
                }
            } else {
                mTopTv.text = getString(R.string.default_slash)
                mTopContentTv.text = getString(R.string.no_recent_rank)
            }
        }

        // The background resource comes from getTrackerBg for the sensor's style, or a default
        // drawable when there is no sensor data.
        val sensorBg = mSensorData?.let {
            mSensorBgIv.getTrackerBg(it.style)

        } ?: R.drawable.image_profile_background_default
        val bgBitmap = BitmapFactory.decodeResource(resources, sensorBg)
        // Only the top two corners are rounded, by 20dp, and nothing is set if decoding gives no
        // bitmap.
        val bg = bgBitmap?.toRoundedCorners(
            topLeftRadius = dipToPx(20f).toFloat(),
            topRightRadius = dipToPx(20f).toFloat()
        )
        bg?.let { mSensorBgIv.setImageBitmap(it) }

        loadBottomViewStyle()
    }

    /**
     * Runs on every resume, so a capture dropped by onPause is posted again when the screen
     * returns.
     */
    private fun startShare() {
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // The container is measured at the full display size before capture so the saved image has
        // that size even if it is not yet on screen.
        ImageUtils.layoutView(mContainer, width, height)

        // Capture the laid-out view after a short delay so it has been drawn
        mHandler.postDelayed({

            // The returned path may be null; it is logged and forwarded either way.
            val picPath =
                ImageUtils.viewSaveToImage(mContainer, "truthbrush")


            Timber.d("picPath: $picPath")
            mLoadingDialog.hideLoading()
            val intent = Intent(this, SharePreviewActivity::class.java)
            val bundle = Bundle()
            bundle.putString("file_location", picPath)
            bundle.putParcelable("sensor_data", mSensorData)
            intent.putExtras(bundle)
            startActivity(intent)
            // Finishing here means the preview screen replaces this one on the back stack.
            finish()

        }, 1000)
    }


    /**
     * Maps each listed TagStyle to a colored bottom band; missing sensor data, a null style or any
     * unlisted style gets the same light blue band as DEFAULT.
     */
    private fun loadBottomViewStyle() {
        if (mSensorData == null) {
            mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_blue2light_20)
        } else {
            when (mSensorData?.style) {
                TagStyle.DEFAULT -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_blue2light_20)

                TagStyle.ORANGE, TagStyle.PRO4, TagStyle.BASEBALL -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_orange_20)

                TagStyle.PEACE, TagStyle.PRO1, TagStyle.CAR, TagStyle.PRO0, TagStyle.FOXCREAM -> mBottomContainer.setBackgroundResource(
                    R.drawable.border_corner_bottom_blue3_20
                )

                TagStyle.FLAMINGO -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_pink_20)

                TagStyle.PRO3, TagStyle.TRUCK, TagStyle.SURFING -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_yellow_20)

                TagStyle.PRO2, TagStyle.PEACOCK, TagStyle.NFL -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_green2_20)

                TagStyle.PENGUIN, TagStyle.FLAG, TagStyle.ASTRONAUT -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_blue2_20)

                TagStyle.UNICORN -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_purple_20)

                TagStyle.PANDA, TagStyle.DRAGON -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_black_20)

                TagStyle.HEART -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_red_20)
                else -> mBottomContainer.setBackgroundResource(R.drawable.border_corner_bottom_blue2light_20)
            }
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 20dp at density 2.75 is 55.0
     * plus 0.5, which gives 55.
     */
    private fun dipToPx(dip: Float): Int {
        val scale = resources.displayMetrics.density
        return (dip * scale + 0.5f).toInt()
    }
}
