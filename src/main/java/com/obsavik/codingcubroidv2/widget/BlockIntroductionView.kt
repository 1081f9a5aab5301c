package com.obsavik.codingcubroidv2.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.library.Ui
import com.obsavik.codingcubroidv2.model.Introduction
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Lays out one introduction entry: an optional speech bubble on top, an image below it, and a
 * column of title, body and optional warning to the right of the image.
 */
class BlockIntroductionView : _ConstraintLayout {

    /**
     * Used by the data constructor through this(context), before any children are built.
     */
    constructor(context: Context) : super(context)

    /**
     * The textColor argument is used only for the title and body; the bubble and warning text use
     * their own fixed colors.
     */
    constructor(data: Introduction, textColor: Int, context: Context) : this(context) {
        // A generated id is needed because a parent's constraint set can refer to this view only
        // by id; every child below gets one for the same reason.
        id = View.generateViewId()

        // Stays null when data.bubbleText is null, so the outer constraint set skips the bubble
        // and places the image at the top.
        var bubbleTextView: ConstraintLayout? = null
        data.bubbleText?.let { bubbleText ->
            bubbleTextView = constraintLayout {
                id = View.generateViewId()

                // A width of 0 with both left and right edges constrained to the parent makes the
                // image stretch across the bubble container.
                val imgBubble = imageView {
                    id = View.generateViewId()
                    backgroundDrawable = resources.getDrawable(R.drawable.img_bubble, null)
                }.lparams(width = 0, height = wrapContent)

                val text = textView {
                    id = View.generateViewId()
                    // The bubble text takes the UI background color so it stands out against the
                    // bubble image behind it.
                    this.textColor = Ui.backgroundColor
                    textSize = Ui.bubbleFontSize
                    typeface = Ui.typefaceBold
                    this.text = bubbleText
                }

                applyConstraintSet {
                    imgBubble {
                        connect(
                            LEFT to LEFT of PARENT_ID,
                            RIGHT to RIGHT of PARENT_ID,
                            TOP to TOP of PARENT_ID
                        )
                    }

                    // The text shares the image's parent, so it sits on top of the image, inset
                    // 8dp at each side and 4dp from the bottom.
                    text {
                        connect(
                            LEFT to LEFT of PARENT_ID margin dip(8),
                            RIGHT to RIGHT of PARENT_ID margin dip(8),
                            TOP to TOP of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID margin dip(4)
                        )
                    }
                }
            }
        }

        val cubroidView = imageView {
            id = View.generateViewId()
            setImageResource(data.image)
        }

        val contentView = constraintLayout {
            id = View.generateViewId()

            val title = textView {
                id = View.generateViewId()
                this.textColor = textColor
                this.typeface = Ui.typefaceBold
                this.text = data.title
            }

            val bodyTextView = textView {
                id = View.generateViewId()
                this.textColor = textColor
                this.textSize = 12f
                this.text = data.body
            }

            // Stays null when data.warning is null; the constraint block below then adds nothing
            // for it.
            var warningTextView: TextView? = null
            data.warning?.let { text ->
                warningTextView = textView {
                    id = View.generateViewId()
                    textSize = 11f
                    // A fixed color that does not depend on the textColor argument.
                    this.textColor = Color.parseColor("#e34544")
                    // Uses the relative start side, so the icon comes before the text in both
                    // left-to-right and right-to-left layouts.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.img_warning, null),
                        null,
                        null,
                        null
                    )
                    // The leading space keeps the text from touching the icon.
                    this.text = " $text"
                }
            }

            applyConstraintSet {
                title {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        TOP to TOP of PARENT_ID
                    )

                }
                bodyTextView {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        TOP to BOTTOM of title margin dip(2)
                    )

                }
                // Calling the view inside the builder works the same way as the named title and
                // body blocks.
                warningTextView?.let {
                    it {
                        connect(
                            LEFT to LEFT of PARENT_ID,
                            TOP to BOTTOM of bodyTextView margin dip(2)
                        )
                    }

                }
            }

        }.lparams(width = 0, height = wrapContent)

        // This runs after all children have been added, because each constraint refers to a
        // child's generated id.
        applyConstraintSet {
            bubbleTextView?.let {
                it {
                    connect(
                        LEFT to LEFT of PARENT_ID,
                        TOP to TOP of PARENT_ID
                    )
                }
            }
            cubroidView {
                connect(
                    LEFT to LEFT of PARENT_ID margin dip(4)
                )
                // Sits below the bubble when there is one, otherwise at the top
                bubbleTextView?.let {
                    connect(TOP to BOTTOM of it margin dip(8))
                } ?: run {
                    connect(TOP to TOP of PARENT_ID)
                }
            }
            // With a width of 0 (set by the lparams above) and edges tied to the image and to the
            // parent, the column fills the space to the right of the image. With both top and
            // bottom tied to the image, it is centered vertically against it.
            contentView {
                connect(
                    LEFT to RIGHT of cubroidView margin dip(16),
                    RIGHT to RIGHT of PARENT_ID,
                    TOP to TOP of cubroidView,
                    BOTTOM to BOTTOM of cubroidView
                )
            }
        }
    }
}

/**
 * Anko DSL builder: ankoView passes its context in as it, uses theme 0 so no theme wrapper is
 * applied, then runs init on the new view and adds it to this ViewManager.
 */
inline fun ViewManager.introductionView(data: Introduction, textColor: Int, init: BlockIntroductionView.() -> Unit) = ankoView({ BlockIntroductionView(data, textColor, it) }, theme = 0, init = init)
