/*
 * Builds the frame every screen shares, using Anko: a full-size constraint layout in the app
 * background colour, with a 56 dp navigation bar pinned to its top and stretched between its
 * sides. Inside the bar, the home button sits 18 dp from the left, the logo 9 dp to the right of
 * it, and the title is centred across the whole bar. navigationBar is only assigned while
 * createView runs, so reading it before then throws.
 */
package com.obsavik.codingcubroidv2.base

import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.library.sound
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.LEFT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.RIGHT
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 * A screen under a navigation bar in the given colour, holding the logo, the title and, where the
 * title asks for it, a home button that closes the screen.
 */
abstract class BaseComponent<T : BaseActivity>(val title: Title, val backgroundColor: Int) : AnkoComponent<T> {

    /**
     * The ids are generated once per process and shared by every screen built from this class, so
     * constraint code can name them directly.
     */
    companion object {
        val kNavigation = View.generateViewId()
        val kLogo = View.generateViewId()
        val kTitle = View.generateViewId()
    }

    lateinit var navigationBar: _ConstraintLayout

    override fun createView(ui: AnkoContext<T>): View = ui.constraintLayout {
        backgroundColor = Ui.backgroundColor
        navigationBar = constraintLayout {
            id = kNavigation
            // Inside the bar's builder, a bare backgroundColor is the bar's own property, so the
            // qualified name is needed to read the colour passed to the constructor.
            backgroundColor = this@BaseComponent.backgroundColor
            val logo = imageView {
                id = kLogo
                imageResource = R.drawable.img_top_logo
            }
            val titleView = textView {
                id = kTitle
                text = title.text
                // The title reuses the page background colour so it shows against the coloured
                // bar.
                textColor = Ui.backgroundColor
                textSize = Ui.titleFontSize
                typeface = Ui.typefaceBold
                gravity = Gravity.CENTER
            }
            val home = imageView {
                id = View.generateViewId()
                imageResource = R.drawable.img_top_btn_home
                // GONE rather than INVISIBLE takes the button out of the layout. The logo is
                // anchored to the button's right side, so it then moves toward the left edge.
                visibility = if (title.useHomeButton) View.VISIBLE else View.GONE
                // Calls sound.toggle and then finishes the activity that owns this layout.
                onClick {
                    sound.toggle()
                    ui.owner.finish()
                }
            }
            applyConstraintSet {
                home { connect(LEFT to LEFT of PARENT_ID margin dip(18), TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID) }
                logo { connect(LEFT to RIGHT of home margin dip(9), TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID) }
                titleView { connect(LEFT to LEFT of PARENT_ID, RIGHT to RIGHT of PARENT_ID, TOP to TOP of PARENT_ID, BOTTOM to BOTTOM of PARENT_ID) }
            }
        }.lparams(matchConstraint, dip(56)) as _ConstraintLayout
        applyConstraintSet {
            navigationBar { connect(LEFT to LEFT of PARENT_ID, RIGHT to RIGHT of PARENT_ID, TOP to TOP of PARENT_ID) }
        }
    }
}
