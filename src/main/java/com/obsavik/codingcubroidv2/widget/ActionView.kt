/*
 * A 43.5dp square tile shows one action's image, can be dragged around a StageActivity, and counts
 * taps. Each touch goes to the activity's drag methods and also to a gesture detector: a
 * show-press starts the drag, and a single tap calls sound.toggle() and increases the counter.
 * reload fills the command and images either from dataHelper by name or from a matrix command
 * string. isHighlighted then switches between the normal and highlighted image and blocks touch
 * handling.
 */
package com.obsavik.codingcubroidv2.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.obsavik.codingcubroidv2.activity.StageActivity
import com.obsavik.codingcubroidv2.extension.resourceId
import com.obsavik.codingcubroidv2.library.dataHelper
import com.obsavik.codingcubroidv2.library.makeMatrix
import com.obsavik.codingcubroidv2.library.sound
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.dip

class ActionView(context: Context) : ConstraintLayout(context) {

    val imageView = ImageView(context)

    /**
     * This is null when the context is not a StageActivity; drag calls are then skipped, but
     * touches are still consumed.
     */
    val activity = context as? StageActivity

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            context.dip(43.5f),
            context.dip(43.5f)
        )
        imageView.id = View.generateViewId()
        addView(imageView)
        // Pins the image to all four parent edges, so it fills and centres in the tile.
        applyConstraintSet {
            imageView {
                connect(
                    Side.LEFT to Side.LEFT of ConstraintSet.PARENT_ID,
                    Side.RIGHT to Side.RIGHT of ConstraintSet.PARENT_ID,
                    Side.TOP to Side.TOP of ConstraintSet.PARENT_ID,
                    Side.BOTTOM to Side.BOTTOM of ConstraintSet.PARENT_ID
                )
            }
        }
        // The listener reads gestureDetector only when a touch arrives, which is after
        // construction has finished, so the later declaration is already set.
        prepareEvent()
    }

    var cubroid: String = ""
    var name: String = ""
    var command: String = ""
    var resourceId: Int = 0
    var highlightedResourceId: Int = 0
    var normalDrawable: Drawable? = null
    var highlightedDrawable: Drawable? = null
    var counterView: CounterView? = null

    /**
     * The custom matrix path sets normalDrawable and highlightedDrawable together, so a non-null
     * normalDrawable selects the drawable pair; otherwise the two resource ids are used.
     */
    var isHighlighted: Boolean = false
        set(value) {
            field = value
            normalDrawable?.let {
                imageView.setImageDrawable(if (value) highlightedDrawable!! else it)
            } ?: run {
                imageView.setImageResource(if (value) highlightedResourceId else resourceId)
            }
        }

    /**
     * Returns 0 when no counter has been added.
     */
    fun getLoopCount() = counterView?.loopCount ?: 0

    fun prepareEvent() {
        setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                //Don't work on highlighted state.
                if (isHighlighted) return false

                // Move events pass raw screen coordinates, because the drag is tracked by the
                // activity rather than inside this view.
                activity?.run {
                    when (event.action) {
                        MotionEvent.ACTION_MOVE -> moveDrag(event.rawX.toInt(), event.rawY.toInt())
                        MotionEvent.ACTION_UP -> endedDrag()
                    }
                    // Every event is also fed to the detector so that show-press and single-tap
                    // can be recognised.
                    gestureDetector.onTouchEvent(event)
                }
                return true
            }
        })
    }

    fun removeEvent() {
        setOnTouchListener(null)
    }

    fun setLoopCount(count: Int) {

    }

    fun prepareCounter() {
        // Guards make this idempotent and give sensor actions no counter.
        if (counterView != null)
            return
        if (dataHelper.isSensor(cubroid))
            return

        counterView = CounterView(CounterType.ACTION, context).apply {
            id = View.generateViewId()
        }
        addView(counterView)
        // The zero-size Space marks a point 10dp in from the image's top-right corner, and the
        // counter's bottom-left corner is anchored there.
        var space = Space(context)
        space.id = View.generateViewId()
        addView(space)
        applyConstraintSet {
            space {
                connect(
                    Side.RIGHT to Side.RIGHT of imageView margin context.dip(10),
                    Side.TOP to Side.TOP of imageView margin context.dip(10)
                )
            }
            counterView!! {
                connect(
                    Side.LEFT to Side.LEFT of space,
                    Side.BOTTOM to Side.BOTTOM of space
                )
            }
        }
    }

    fun decreaseCount() {
        counterView?.decrease()
    }

    fun reload(name:String){
        this.name = name
        // For example, "custom|a|b" yields the command "b"; a custom name without "|" passes the
        // whole name.
        if (name.startsWith("custom")){
            reloadCustomMatrixView(name.split("|").last())
        } else {
            reloadOriginalView(name)
        }
    }

    private fun reloadOriginalView(name:String){
        val action = dataHelper.getAction(name)
        cubroid = action.cubroid
        command = action.command
        resourceId = action.imageName.resourceId
        highlightedResourceId = (action.imageName + "_highlighted").resourceId
        // Clearing this makes isHighlighted use the resource ids, the highlighted one being the
        // image name plus "_highlighted".
        normalDrawable = null
        imageView.setImageDrawable(resources.getDrawable(resourceId,null))
    }

    private fun reloadCustomMatrixView(command:String){
        // Custom tiles always take dataHelper.matrix as their cubroid, whatever their command.
        cubroid = dataHelper.matrix
        this.command = command
        normalDrawable = makeMatrix.commandToImage(command)
        // The extra true argument builds the highlighted variant used by isHighlighted.
        highlightedDrawable = makeMatrix.commandToImage(command,true)
        imageView.setImageDrawable(normalDrawable)
    }

    var gestureDetector = GestureDetector(
        context,
        object : GestureDetector.OnGestureListener {

            override fun onShowPress(e: MotionEvent?) {
                // Fires after a short press without movement; later ACTION_MOVE and ACTION_UP
                // events drive moveDrag and endedDrag.
                activity?.beganDrag(this@ActionView)
            }

            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                sound.toggle()
                counterView?.increase()
                return true
            }

            // Returning true marks the down as handled so the detector goes on to report the later
            // taps.
            override fun onDown(e: MotionEvent?) = true

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ) = true

            override fun onLongPress(e: MotionEvent?) {}

            override fun onScroll(
                event1: MotionEvent?,
                event2: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ) = true
        })
}
