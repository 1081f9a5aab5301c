/*
 * BleView is a constraint-layout widget that shows the icon for a named device, resolved through
 * DataHelper and getImageId, with a loading indicator centred over it. The init block builds the
 * image in its disabled look and hides the indicator. While something is pending,
 * showIndicator(true) animates the indicator. Assigning isConnect later swaps in the connected or
 * disabled drawable and always hides the indicator, so it ends any pending showIndicator(true).
 */
package com.obsavik.codingcubroidv2.widget

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.extension.getImageId
import com.obsavik.codingcubroidv2.library.DataHelper
import com.obsavik.codingcubroidv2.library.dataHelper
import com.wang.avi.AVLoadingIndicatorView
import kotlin.properties.Delegates
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.custom.customView
import android.widget.ImageView

class BleView(val name: String, context: Context) : _ConstraintLayout(context) {

    var resourceId = 0
    var disabledResourceId = 0
    /**
     * Delegates.observable runs this on every assignment, even of an unchanged value. It does not
     * run for the initial false, which is why init sets the disabled image itself.
     */
    var isConnect by Delegates.observable(false) { _, _, newValue ->
        imageView.setImageResource(if (newValue) resourceId else disabledResourceId)
        progressBar.hide()
    }

    lateinit var imageView:ImageView
    lateinit var progressBar:AVLoadingIndicatorView
    init {
        id = View.generateViewId()

        val icon = DataHelper.getInstance().getBleImage(name)
        resourceId = getImageId(icon)
        // The disabled drawable name is the icon name plus a suffix, so "x" resolves to
        // "x_disabled".
        disabledResourceId = getImageId("${icon}_disabled")

        imageView = imageView {
            id = View.generateViewId()
            // Starting disabled matches the initial isConnect value of false.
            setImageResource(disabledResourceId)
        }

        progressBar = customView<AVLoadingIndicatorView> {
            id = View.generateViewId()
            setIndicator("BallScaleMultipleIndicator")
            // The indicator is tinted per device name and stays hidden until showIndicator(true).
            setIndicatorColor(dataHelper.getSignatureColor(name))
            hide()
        }.lparams(width = dip(30), height = dip(30))

        // Pinning both views to all four parent sides centres them, so the 30dp indicator sits
        // over the middle of the image.
        applyConstraintSet {
            imageView {
                connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                )
            }

            progressBar {
                connect(
                        LEFT to LEFT of PARENT_ID,
                        RIGHT to RIGHT of PARENT_ID,
                        TOP to TOP of PARENT_ID,
                        BOTTOM to BOTTOM of PARENT_ID
                )
            }
        }

    }

    fun showIndicator(show: Boolean) {
        if (show) progressBar.smoothToShow()
        else progressBar.hide()
    }
}

/**
 * This is the Anko DSL builder: it creates a BleView from the parent's context with theme 0 and
 * then runs init on it.
 */
inline fun ViewManager.bleView(name: String, init: BleView.() -> Unit) = ankoView({ BleView(name, it) }, theme = 0, init = init)
