/*
 * Adds Kotlin extension functions that attach input listeners to views, load images, and restyle
 * views, dialogs, drawables and bitmaps. Most of the file is a set of lookup tables keyed by
 * TagStyle. Each one takes a style, picks one drawable or color resource in a when expression, and
 * applies it to the receiver or returns it, with an else branch for any value not listed. The
 * style lookups keep no state and can be called in any order, and each call simply replaces the
 * image, background or text color set before. The listener helpers register callbacks whose
 * lambdas are evaluated later, when the user acts, not when the helper is called.
 */
package com.dalbero.brush.base.ext

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.graphics.drawable.DrawableCompat

import com.dalbero.brush.base.R
import com.dalbero.brush.base.common.BaseApplication
import com.dalbero.brush.base.data.protocol.TagStyle
import com.dalbero.brush.base.utils.GlideUtils
import com.dalbero.brush.base.utils.ImageSaver
import com.dalbero.brush.base.widgets.DefaultTextWatcher

import java.io.IOException

/**
 * Wraps a no-argument lambda as the click listener and drops the clicked View. A view holds one
 * click listener, so a later call to this or to setThrottledOnClickListener replaces it.
 */
fun View.onClick(method: () -> Unit) {
    setOnClickListener { method() }
}

/**
 * Re-evaluates the predicate on every text change in et and stores the result in this button's
 * isEnabled. Nothing runs at registration, so the button keeps its current enabled state until the
 * first edit, and callers needing a correct initial state must set it themselves. Each call adds
 * another watcher to et, so calling it twice evaluates the predicate twice per change.
 */
fun Button.enable(et: EditText, method: () -> Boolean) {
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The predicate may read any state, not only et's text, but it is only re-checked when
            // et changes.
            isEnabled = method()
        }
    })
}

/**
 * Uses the same watcher pattern as enable, but toggles this image's visibility from the predicate
 * on each text change in et; like enable, nothing is applied until the first edit.
 */
fun ImageView.visible(et: EditText, method: () -> Boolean) {
    et.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // INVISIBLE rather than GONE keeps the image's layout space, so neighbouring views do
            // not shift each time the predicate flips.
            visibility = if (method()) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
    })
}

/**
 * Delegates to GlideUtils.loadImage with the view's own context and itself as the target;
 * placeholders, caching and error handling are whatever that helper does.
 */
fun ImageView.loadNetworkUrl(url: String) {
    GlideUtils.loadImage(context, url, this)
}

/**
 * Sets this image from the style. Every listed style has its own drawable here, unlike the
 * background helpers below, where several styles share one resource.
 */
fun ImageView.loadTrackerStyle(tagStyle: TagStyle) {
    // DRAGON maps to the dinosaur drawable, so search by that name when changing its image.
    when(tagStyle) {
        TagStyle.DEFAULT -> {
            setImageResource(R.drawable.image_tracker_default)
        }
        TagStyle.FLAMINGO -> {
            setImageResource(R.drawable.image_tracker_flamingo)
        }
        TagStyle.UNICORN -> {
            setImageResource(R.drawable.image_tracker_unicorn)
        }
        TagStyle.CAR -> {
            setImageResource(R.drawable.image_tracker_car)
        }
        TagStyle.PEACOCK -> {
            setImageResource(R.drawable.image_tracker_peacock)
        }
        TagStyle.ORANGE -> {
            setImageResource(R.drawable.image_tracker_orange)
        }
        TagStyle.DRAGON -> {
            setImageResource(R.drawable.image_tracker_dinosaur)
        }
        TagStyle.ASTRONAUT -> {
            setImageResource(R.drawable.image_tracker_astronaut)
        }
        TagStyle.PEACE -> {
            setImageResource(R.drawable.image_tracker_peace)
        }
        TagStyle.HEART -> {
            setImageResource(R.drawable.image_tracker_heart)
        }
        // The PRO styles differ here only by color variant. PRO0 gets the white image, while every
        // background helper below gives PRO0 the same resource as PRO1.
        TagStyle.PRO0 -> {
            setImageResource(R.drawable.image_tracker_pro_white)
        }
        TagStyle.PRO1 -> {
            setImageResource(R.drawable.image_tracker_pro_blue)
        }
        TagStyle.PRO2 -> {
            setImageResource(R.drawable.image_tracker_pro_green)
        }
        TagStyle.PRO3 -> {
            setImageResource(R.drawable.image_tracker_pro_yellow)
        }
        TagStyle.PRO4 -> {
            setImageResource(R.drawable.image_tracker_pro_orange)
        }
        TagStyle.FLAG -> {
            setImageResource(R.drawable.image_tracker_flag)
        }
        TagStyle.TRUCK -> {
            setImageResource(R.drawable.image_tracker_truck)
        }
        TagStyle.NFL -> {
            setImageResource(R.drawable.image_tracker_nfl)
        }
        TagStyle.BASEBALL -> {
            setImageResource(R.drawable.image_tracker_baseball)
        }
        TagStyle.PANDA -> {
            setImageResource(R.drawable.image_tracker_panda)
        }
        TagStyle.SURFING -> {
            setImageResource(R.drawable.image_tracker_surfing)
        }
        TagStyle.PENGUIN -> {
            setImageResource(R.drawable.image_tracker_penguin)
        }
        TagStyle.FOXCREAM -> {
            setImageResource(R.drawable.image_tracker_foxcream)
        }
        else -> {
            setImageResource(R.drawable.image_tracker_default)
        }
    }
}

/**
 * Sets a rounded tag-item background by style. Resources are shared across styles. For example,
 * CAR, PEACE, PRO0, PRO1 and FOXCREAM all use light blue3, so editing that one drawable changes
 * all five styles.
 */
fun View.loadTrackerBgColor(tagStyle: TagStyle) {
    when(tagStyle) {
        TagStyle.DEFAULT -> {
            setBackgroundResource(R.drawable.tag_item_background_grey_8)
        }
        TagStyle.FLAMINGO -> {
            setBackgroundResource(R.drawable.tag_item_background_light_pink_8)
        }
        TagStyle.UNICORN -> {
            setBackgroundResource(R.drawable.tag_item_background_light_purple_8)
        }
        TagStyle.CAR -> {
            setBackgroundResource(R.drawable.tag_item_background_light_blue3_8)
        }
        TagStyle.PEACOCK -> {
            setBackgroundResource(R.drawable.tag_item_background_light_green2_8)
        }
        TagStyle.ORANGE -> {
            setBackgroundResource(R.drawable.tag_item_background_light_orange_8)
        }
        TagStyle.DRAGON -> {
            setBackgroundResource(R.drawable.tag_item_background_light_black_8)
        }
        TagStyle.ASTRONAUT -> {
            setBackgroundResource(R.drawable.tag_item_background_light_blue1_8)
        }
        TagStyle.PEACE -> {
            setBackgroundResource(R.drawable.tag_item_background_light_blue3_8)
        }
        TagStyle.HEART -> {
            setBackgroundResource(R.drawable.tag_item_background_light_red_8)
        }
        TagStyle.PRO0 -> {
            setBackgroundResource(R.drawable.tag_item_background_light_blue3_8)
        }
        TagStyle.PRO1 -> {
            setBackgroundResource(R.drawable.tag_item_background_light_blue3_8)
        }
        TagStyle.PRO2 -> {
            setBackgroundResource(R.drawable.tag_item_background_light_green2_8)
        }
        TagStyle.PRO3 -> {
            setBackgroundResource(R.drawable.tag_item_background_light_yellow_8)
        }
        TagStyle.PRO4 -> {
            setBackgroundResource(R.drawable.tag_item_background_light_orange_8)
        }
        TagStyle.FLAG -> {
            setBackgroundResource(R.drawable.tag_item_background_light_blue1_8)
        }
        TagStyle.TRUCK -> {
            setBackgroundResource(R.drawable.tag_item_background_light_yellow_8)
        }
        TagStyle.NFL -> {
            setBackgroundResource(R.drawable.tag_item_background_light_green2_8)
        }
        TagStyle.BASEBALL -> {
            setBackgroundResource(R.drawable.tag_item_background_light_orange_8)
        }
        TagStyle.PANDA -> {
            setBackgroundResource(R.drawable.tag_item_background_light_black_8)
        }
        TagStyle.SURFING -> {
            setBackgroundResource(R.drawable.tag_item_background_light_yellow_8)
        }
        TagStyle.PENGUIN -> {
            setBackgroundResource(R.drawable.tag_item_background_light_blue1_8)
        }
        TagStyle.FOXCREAM -> {
            setBackgroundResource(R.drawable.tag_item_background_light_blue3_8)
        }

        else -> {
            // Unlisted styles get grey, the same as DEFAULT. In the border and text-color helpers
            // further down, the fallback is blue3 instead.
            setBackgroundResource(R.drawable.tag_item_background_grey_8)
        }

    }
}


/**
 * Sets a full profile background image by style. The mapping must stay identical to getTrackerBg,
 * which returns the same ids instead of applying them; adding a style to one without the other
 * makes the two disagree.
 */
fun View.loadTrackerBgImage(tagStyle: TagStyle) {
    when(tagStyle) {
        TagStyle.DEFAULT -> {
            setBackgroundResource(R.drawable.image_profile_background_default)
        }
        TagStyle.FLAMINGO -> {
            setBackgroundResource(R.drawable.image_profile_background_flamingo)
        }
        TagStyle.UNICORN -> {
            setBackgroundResource(R.drawable.image_profile_background_unicorn)
        }
        TagStyle.CAR -> {
            setBackgroundResource(R.drawable.image_profile_background_car)
        }
        TagStyle.PEACOCK -> {
            setBackgroundResource(R.drawable.image_profile_background_peacock)
        }
        TagStyle.ORANGE -> {
            setBackgroundResource(R.drawable.image_profile_background_orange)
        }
        TagStyle.DRAGON -> {
            setBackgroundResource(R.drawable.image_profile_background_dinosaur)
        }
        TagStyle.ASTRONAUT -> {
            setBackgroundResource(R.drawable.image_profile_background_astronaut)
        }
        TagStyle.PEACE -> {
            setBackgroundResource(R.drawable.image_profile_background_peace)
        }
        TagStyle.HEART -> {
            setBackgroundResource(R.drawable.image_profile_background_heart)
        }
        // PRO0 and PRO1 share the blue profile image here and in getTrackerBg; PRO0's white
        // variant exists only in the tracker image table.
        TagStyle.PRO0 -> {
            setBackgroundResource(R.drawable.image_profile_background_pro_blue)
        }
        TagStyle.PRO1 -> {
            setBackgroundResource(R.drawable.image_profile_background_pro_blue)
        }
        TagStyle.PRO2 -> {
            setBackgroundResource(R.drawable.image_profile_background_pro_green)
        }
        TagStyle.PRO3 -> {
            setBackgroundResource(R.drawable.image_profile_background_pro_yellow)
        }
        TagStyle.PRO4 -> {
            setBackgroundResource(R.drawable.image_profile_background_pro_orange)
        }
        TagStyle.FLAG -> {
            setBackgroundResource(R.drawable.image_profile_background_flag)
        }
        TagStyle.TRUCK -> {
            setBackgroundResource(R.drawable.image_profile_background_truck)
        }
        TagStyle.NFL -> {
            setBackgroundResource(R.drawable.image_profile_background_nfl)
        }
        TagStyle.BASEBALL -> {
            setBackgroundResource(R.drawable.image_profile_background_baseball)
        }
        TagStyle.PANDA -> {
            setBackgroundResource(R.drawable.image_profile_background_panda)
        }
        TagStyle.SURFING -> {
            setBackgroundResource(R.drawable.image_profile_background_surfing)
        }
        TagStyle.PENGUIN -> {
            setBackgroundResource(R.drawable.image_profile_background_penguin)
        }
        TagStyle.FOXCREAM -> {
            setBackgroundResource(R.drawable.image_profile_background_foxcream)
        }

        else -> {
            // Matches getTrackerBg's else branch, so both functions give the default image for an
            // unlisted style.
            setBackgroundResource(R.drawable.image_profile_background_default)
        }

    }
}

/**
 * Returns the drawable id without touching any view, for callers that need the id itself. The
 * receiver is never read, so the result depends only on tagStyle, and any View can serve as the
 * receiver.
 */
fun View.getTrackerBg(tagStyle: TagStyle): Int {
    return when(tagStyle) {
        TagStyle.DEFAULT -> {
            R.drawable.image_profile_background_default
        }
        TagStyle.FLAMINGO -> {
            R.drawable.image_profile_background_flamingo
        }
        TagStyle.UNICORN -> {
            R.drawable.image_profile_background_unicorn
        }
        TagStyle.CAR -> {
            R.drawable.image_profile_background_car
        }
        TagStyle.PEACOCK -> {
            R.drawable.image_profile_background_peacock
        }
        TagStyle.ORANGE -> {
            R.drawable.image_profile_background_orange
        }
        TagStyle.DRAGON -> {
            R.drawable.image_profile_background_dinosaur
        }
        TagStyle.ASTRONAUT -> {
            R.drawable.image_profile_background_astronaut
        }
        TagStyle.PEACE -> {
            R.drawable.image_profile_background_peace
        }
        TagStyle.HEART -> {
            R.drawable.image_profile_background_heart
        }
        TagStyle.PRO0 -> {
            R.drawable.image_profile_background_pro_blue
        }
        TagStyle.PRO1 -> {
            R.drawable.image_profile_background_pro_blue
        }
        TagStyle.PRO2 -> {
            R.drawable.image_profile_background_pro_green
        }
        TagStyle.PRO3 -> {
            R.drawable.image_profile_background_pro_yellow
        }
        TagStyle.PRO4 -> {
            R.drawable.image_profile_background_pro_orange
        }
        TagStyle.FLAG -> {
            R.drawable.image_profile_background_flag
        }
        TagStyle.TRUCK -> {
            R.drawable.image_profile_background_truck
        }
        TagStyle.NFL -> {
            R.drawable.image_profile_background_nfl
        }
        TagStyle.BASEBALL -> {
            R.drawable.image_profile_background_baseball
        }
        TagStyle.PANDA -> {
            R.drawable.image_profile_background_panda
        }
        TagStyle.SURFING -> {
            R.drawable.image_profile_background_surfing
        }
        TagStyle.PENGUIN -> {
            R.drawable.image_profile_background_penguin
        }
        TagStyle.FOXCREAM -> {
            R.drawable.image_profile_background_foxcream
        }
        else -> {
            // Unlisted styles yield the default profile image, the same id as DEFAULT.
            R.drawable.image_profile_background_default
        }

    }
}

/**
 * Passes color resources, not drawables, to setBackgroundResource. Android resolves a color
 * resource there into a solid color drawable, so the view gets a flat fill with no corners or
 * border. DEFAULT and the fallback use light blue 2, which no other style here uses, while CAR,
 * PEACE, PRO0, PRO1 and FOXCREAM share light blue 3.
 */
fun View.loadTrackerBgStyleColor(tagStyle: TagStyle) {
    when(tagStyle) {
        TagStyle.DEFAULT -> {
            setBackgroundResource(R.color.tracker_light_blue_2)
        }
        TagStyle.FLAMINGO -> {
            setBackgroundResource(R.color.titlebar_pink)
        }
        TagStyle.UNICORN -> {
            setBackgroundResource(R.color.tracker_light_purple)
        }
        TagStyle.CAR -> {
            setBackgroundResource(R.color.tracker_light_blue_3)
        }
        TagStyle.PEACOCK -> {
            setBackgroundResource(R.color.tracker_light_green_2)
        }
        TagStyle.ORANGE -> {
            setBackgroundResource(R.color.titlebar_orange)
        }
        TagStyle.DRAGON -> {
            setBackgroundResource(R.color.tracker_dark_black)
        }
        TagStyle.ASTRONAUT -> {
            setBackgroundResource(R.color.tracker_dark_blue_2)
        }
        TagStyle.PEACE -> {
            setBackgroundResource(R.color.tracker_light_blue_3)
        }
        TagStyle.HEART -> {
            setBackgroundResource(R.color.titlebar_red)
        }
        TagStyle.PRO0 -> {
            setBackgroundResource(R.color.tracker_light_blue_3)
        }
        TagStyle.PRO1 -> {
            setBackgroundResource(R.color.tracker_light_blue_3)
        }
        TagStyle.PRO2 -> {
            setBackgroundResource(R.color.tracker_light_green_2)
        }
        TagStyle.PRO3 -> {
            setBackgroundResource(R.color.tracker_light_yellow)
        }
        TagStyle.PRO4 -> {
            setBackgroundResource(R.color.titlebar_orange)
        }
        TagStyle.FLAG -> {
            setBackgroundResource(R.color.tracker_dark_blue_2)
        }
        TagStyle.TRUCK -> {
            setBackgroundResource(R.color.tracker_light_yellow)
        }
        TagStyle.NFL -> {
            setBackgroundResource(R.color.tracker_light_green_2)
        }
        TagStyle.BASEBALL -> {
            setBackgroundResource(R.color.titlebar_orange)
        }
        TagStyle.PANDA -> {
            setBackgroundResource(R.color.tracker_dark_black)
        }
        TagStyle.SURFING -> {
            setBackgroundResource(R.color.tracker_light_yellow)
        }
        TagStyle.PENGUIN -> {
            setBackgroundResource(R.color.tracker_dark_blue_2)
        }
        TagStyle.FOXCREAM -> {
            setBackgroundResource(R.color.tracker_light_blue_3)
        }

        else -> {
            // The fallback repeats DEFAULT's light blue 2 rather than the light blue 3 shared by
            // most blue styles.
            setBackgroundResource(R.color.tracker_light_blue_2)
        }

    }
}


/**
 * Sets the unselected bordered background. It pairs with loadTrackerBgStyleSelectedColorBorder:
 * for every style, including the fallback, the two pick the same color family, light here and dark
 * there, so toggling selection means calling one or the other on the same view.
 */
fun View.loadTrackerBgStyleUnSelectedColorBorder(tagStyle: TagStyle) {
    when(tagStyle) {
        TagStyle.DEFAULT -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue3_4)
        }
        TagStyle.FLAMINGO -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_pink_4)
        }
        TagStyle.UNICORN -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_purple_4)
        }
        TagStyle.CAR -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue3_4)
        }
        TagStyle.PEACOCK -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_green2_4)
        }
        TagStyle.ORANGE -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_orange_4)
        }
        TagStyle.DRAGON -> {
            setBackgroundResource(R.drawable.border_corner_unslected_light_black_4)
        }
        TagStyle.ASTRONAUT -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue1_4)
        }
        TagStyle.PEACE -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue3_4)
        }
        TagStyle.HEART -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_red_4)
        }
        TagStyle.PRO0 -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue3_4)
        }
        TagStyle.PRO1 -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue3_4)
        }
        TagStyle.PRO2 -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_green2_4)
        }
        TagStyle.PRO3 -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_yellow_4)
        }
        TagStyle.PRO4 -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_orange_4)
        }
        TagStyle.FLAG -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue1_4)
        }
        TagStyle.TRUCK -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_yellow_4)
        }
        TagStyle.NFL -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_green2_4)
        }
        TagStyle.BASEBALL -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_orange_4)
        }
        TagStyle.PANDA -> {
            setBackgroundResource(R.drawable.border_corner_unslected_light_black_4)
        }
        TagStyle.SURFING -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_yellow_4)
        }
        TagStyle.PENGUIN -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue1_4)
        }
        TagStyle.FOXCREAM -> {
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue3_4)
        }

        else -> {
            // Unlike the tag-item background, DEFAULT and unlisted styles use blue3 here, not
            // grey.
            setBackgroundResource(R.drawable.border_corner_unselected_light_blue3_4)
        }

    }
}

/**
 * Selected counterpart of the unselected border. Each branch names the dark variant of the color
 * family chosen there for the same style; for example, HEART goes from light red to dark red.
 */
fun View.loadTrackerBgStyleSelectedColorBorder(tagStyle: TagStyle) {
    when(tagStyle) {
        TagStyle.DEFAULT -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue3_4)
        }
        TagStyle.FLAMINGO -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_pink_4)
        }
        TagStyle.UNICORN -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_purple_4)
        }
        TagStyle.CAR -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue3_4)
        }
        TagStyle.PEACOCK -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_green2_4)
        }
        TagStyle.ORANGE -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_orange_4)
        }
        TagStyle.DRAGON -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_black_4)
        }
        TagStyle.ASTRONAUT -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue1_4)
        }
        TagStyle.PEACE -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue3_4)
        }
        TagStyle.HEART -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_red_4)
        }
        TagStyle.PRO0 -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue3_4)
        }
        TagStyle.PRO1 -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue3_4)
        }
        TagStyle.PRO2 -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_green2_4)
        }
        TagStyle.PRO3 -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_yellow_4)
        }
        TagStyle.PRO4 -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_orange_4)
        }
        TagStyle.FLAG -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue1_4)
        }
        TagStyle.TRUCK -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_yellow_4)
        }
        TagStyle.NFL -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_green2_4)
        }
        TagStyle.BASEBALL -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_orange_4)
        }
        TagStyle.PANDA -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_black_4)
        }
        TagStyle.SURFING -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_yellow_4)
        }
        TagStyle.PENGUIN -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue1_4)
        }
        TagStyle.FOXCREAM -> {
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue3_4)
        }

        else -> {
            // Same blue3 family as the unselected fallback, so an unlisted style still toggles
            // between matching light and dark borders.
            setBackgroundResource(R.drawable.border_corner_selected_dark_blue3_4)
        }

    }
}

/**
 * Sets the text color for the unselected state, using the same color family per style as the
 * unselected border. For example, FLAG gives light blue 1 text on a light blue1 border. Colors are
 * resolved through BaseApplication.context's resources rather than the view's own context, so they
 * do not depend on the view's context.
 */
fun TextView.loadTrackerUnselectedTextColor(tagStyle: TagStyle) {
    when(tagStyle) {
        TagStyle.DEFAULT -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_3))
        }
        TagStyle.FLAMINGO -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_pink))
        }
        TagStyle.UNICORN -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_purple))
        }
        TagStyle.CAR -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_3))
        }
        TagStyle.PEACOCK -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_green_2))
        }
        TagStyle.ORANGE -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_orange))
        }
        TagStyle.DRAGON -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_black))
        }
        TagStyle.ASTRONAUT -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_1))
        }
        TagStyle.PEACE -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_3))
        }
        TagStyle.HEART -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_red))
        }
        TagStyle.PRO0 -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_3))
        }
        TagStyle.PRO1 -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_3))
        }
        TagStyle.PRO2 -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_green_2))
        }
        TagStyle.PRO3 -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_yellow))
        }
        TagStyle.PRO4 -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_orange))
        }
        TagStyle.FLAG -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_1))
        }
        TagStyle.TRUCK -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_yellow))
        }
        TagStyle.NFL -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_green_2))
        }
        TagStyle.BASEBALL -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_orange))
        }
        TagStyle.PANDA -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_black))
        }
        TagStyle.SURFING -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_yellow))
        }
        TagStyle.PENGUIN -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_1))
        }
        TagStyle.FOXCREAM -> {
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_3))
        }

        else -> {
            // The fallback text color matches the blue3 fallback border.
            setTextColor(BaseApplication.context.resources.getColor(R.color.tracker_light_blue_3))
        }

    }
}

/**
 * Shares its name with ImageView.loadTrackerStyle. Kotlin picks the extension by the receiver's
 * static type, so a Button gets a background selector and an ImageView gets an image. DEFAULT,
 * CAR, PEACE, PRO0, PRO1, FOXCREAM and the fallback all use the plain round selector.
 */
fun Button.loadTrackerStyle(tagStyle: TagStyle) {
    when(tagStyle) {
        TagStyle.DEFAULT -> {
            setBackgroundResource(R.drawable.btn_first_selector_round)
        }
        TagStyle.FLAMINGO -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_pink)
        }
        TagStyle.UNICORN -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_purple)
        }
        TagStyle.CAR -> {
            setBackgroundResource(R.drawable.btn_first_selector_round)
        }
        TagStyle.PEACOCK -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_green)
        }
        TagStyle.ORANGE -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_orange)
        }
        TagStyle.DRAGON -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_black)
        }
        TagStyle.ASTRONAUT -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_blue2)
        }
        TagStyle.PEACE -> {
            setBackgroundResource(R.drawable.btn_first_selector_round)
        }
        TagStyle.HEART -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_red)
        }
        TagStyle.PRO0 -> {
            setBackgroundResource(R.drawable.btn_first_selector_round)
        }
        TagStyle.PRO1 -> {
            setBackgroundResource(R.drawable.btn_first_selector_round)
        }
        TagStyle.PRO2 -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_green)
        }
        TagStyle.PRO3 -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_yellow)
        }
        TagStyle.PRO4 -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_orange)
        }
        TagStyle.FLAG -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_blue2)
        }
        TagStyle.TRUCK -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_yellow)
        }
        TagStyle.NFL -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_green)
        }
        TagStyle.BASEBALL -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_orange)
        }
        TagStyle.PANDA -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_black)
        }
        TagStyle.SURFING -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_yellow)
        }
        TagStyle.PENGUIN -> {
            setBackgroundResource(R.drawable.btn_first_selector_round_blue2)
        }
        TagStyle.FOXCREAM -> {
            setBackgroundResource(R.drawable.btn_first_selector_round)
        }

        else -> {
            // Unlisted styles get the plain round selector, as DEFAULT does.
            setBackgroundResource(R.drawable.btn_first_selector_round)
        }

    }
}

/**
 * Builds a new ImageSaver on the application context for each call, treats url as its file name,
 * and sets whatever load() returns as the bitmap. load() runs synchronously on the calling thread.
 */
fun ImageView.loadLocalUrl(url: String) {
    val saver = ImageSaver(BaseApplication.context)
    setImageBitmap(saver.setFileName(url).load())
}

/**
 * Applies one color to all three standard dialog buttons. getButton returns null for a button the
 * dialog does not have, or before the dialog is created, so each call is null-safe. Call this
 * after show() or create(), or nothing is colored.
 */
fun AlertDialog.changeButtonColor(@ColorRes colorRes: Int) {
    (getButton(AlertDialog.BUTTON_POSITIVE))?.apply {
        // Resolves the color through the dialog's own context, unlike most helpers here, which use
        // BaseApplication.context.
        setTextColor(this@changeButtonColor.context.resources.getColor(colorRes))
    }

    (getButton(AlertDialog.BUTTON_NEGATIVE))?.apply {
        setTextColor(this@changeButtonColor.context.resources.getColor(colorRes))
    }

    (getButton(AlertDialog.BUTTON_NEUTRAL))?.apply {
        setTextColor(this@changeButtonColor.context.resources.getColor(colorRes))
    }
}

/**
 * Callers must use the returned drawable, since DrawableCompat.wrap may return a wrapper rather
 * than this instance, and the tint is set on that returned object. The color is resolved from
 * BaseApplication.context's resources.
 */
fun Drawable.tintWith(@ColorRes colorRes: Int): Drawable {
    val wrappedDrawable = DrawableCompat.wrap(this)
    DrawableCompat.setTint(wrappedDrawable, BaseApplication.context.resources.getColor(colorRes))
    return wrappedDrawable
}

fun EditText.onSubmit(func: () -> Unit) {
    this.setOnEditorActionListener { _, actionId, _ ->
        when (actionId) {
            // Only the Done action runs func. Next, Search, Go and any other action id are matched
            // by nothing here.
            EditorInfo.IME_ACTION_DONE -> func()
        }
        // Returning true for every action id marks each editor action as handled, so the default
        // behavior, such as moving focus on Next, does not run even when func was not called.
        true
    }
}

// Ignores clicks that follow the previous one within the given number of milliseconds.
fun View.setThrottledOnClickListener(millis: Long = 300, callback: (View) -> Unit) {
    // An anonymous object rather than a lambda, so the listener can keep its own lastClick. Each
    // registration creates a fresh counter, so throttling applies per view and per call.
    setOnClickListener(object : View.OnClickListener {
        // Starts at 0, so the first click passes for any millis smaller than the current epoch
        // time in milliseconds.
        private var lastClick: Long = 0

        override fun onClick(v: View) {
            // Wall-clock time, so a change to the system clock can make the gap look larger or
            // negative.
            val now = System.currentTimeMillis()
            // The comparison is strict. With millis 300, a click exactly 300 ms after the last one
            // is ignored, and one at 301 ms passes.
            if (now - lastClick > millis) {
                // Passes the receiver captured at registration rather than v; the two are the same
                // view because the listener is set on the receiver.
                callback(this@setThrottledOnClickListener)
            }
            // Updated on every click, even ignored ones, so the window restarts on each tap. With
            // millis 300, taps at 0, 200, 400 and 600 ms fire only the first, because each later
            // gap is 200 ms.
            lastClick = now
        }
    })
}

/**
 * Returns a new bitmap of the same size with each corner rounded by its own radius; the source
 * bitmap is only read. With all four radii left at 0, the result is a plain square copy.
 */
fun Bitmap.toRoundedCorners(
        topLeftRadius: Float = 0f,
        topRightRadius: Float = 0f,
        bottomRightRadius: Float = 0f,
        bottomLeftRadius: Float = 0f
): Bitmap {
    // ARGB_8888 has an alpha channel, and a new bitmap starts fully transparent, so pixels outside
    // the rounded clip stay transparent instead of black.
    val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    // The clip rectangle covers the whole bitmap, so radii are measured in the bitmap's own
    // pixels.
    val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
    // addRoundRect reads eight values: an x and a y radius per corner, in the order top-left,
    // top-right, bottom-right, bottom-left. Repeating each radius gives circular corners. For
    // example, topLeftRadius 16 on a 100x100 bitmap rounds only that corner with a 16-pixel arc,
    // and the other three stay square.
    val radii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
    )
    // For one closed rounded rectangle, the path direction does not change the clipped area.
    val path = Path().apply {
        addRoundRect(rectF, radii, Path.Direction.CCW)
    }
    // The clip must be set before drawing, because it only limits draws made after it.
    canvas.clipPath(path)
    // A null paint draws the source unfiltered at the origin, and since both bitmaps are the same
    // size, the pixels line up one to one.
    canvas.drawBitmap(this, 0f, 0f, null)
    return output
}

/**
 * Opens fileName relative to the app's assets root and decodes it into a bitmap.
 */
fun Context.assetsToBitmap(fileName: String): Bitmap? {
    return try {
        // use closes the stream even if decoding throws. decodeStream returns null when the data
        // is not a decodable image, so a null result can come from here as well as from the catch.
        assets.open(fileName).use { inputStream -> BitmapFactory.decodeStream(inputStream) }
    } catch (e: IOException) {
        // An IOException, such as a missing asset, also yields null. Other throwables, for example
        // an OutOfMemoryError on a very large image, are not caught and reach the caller.
        null
    }
}
