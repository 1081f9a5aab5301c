/*
 * Builds the splash screen's view tree in code with Anko: a sky-blue constraint layout holding a
 * logo near the center, a wide bottom strip with a character image over it, and five small icons
 * around the logo and the strip. All image views are created first and each gets an id. A single
 * constraint set then places them. Constraints point at views by id, so every view must have its
 * id before applyConstraintSet runs.
 */
package com.obsavik.codingcubroidv2.activity.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import com.obsavik.codingcubroidv2.R
import com.obsavik.codingcubroidv2.activity.SplashActivity
import com.obsavik.codingcubroidv2.library.Ui
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout

class SplashActivityUI: AnkoComponent<SplashActivity>{
    /**
     * The root constraintLayout built inside with(ui) is the value createView returns.
     */
    override fun createView(ui: AnkoContext<SplashActivity>) = with(ui){
        constraintLayout {
            backgroundColor = Ui.skyBlueColor

            val logoView = imageView {
                id = R.id.splash_logo
                imageResource = R.drawable.img_splash_logo
            }

            // The strip has a fixed width of 1090dp, and its height comes from the image. Its left
            // and right sides are both tied to the parent, so it stays horizontally centered even
            // when it is wider than the parent.
            val bottomView = imageView {
                id = R.id.splash_bottom
                imageResource = R.drawable.img_splash_back
            }.lparams(
                dip(1090),
                wrapContent
            )

            val copyrightView = imageView {
                id = R.id.splash_copyright
                imageResource = R.drawable.img_splash_charater
            }

            val iconGear = imageView {
                // generateViewId gives an id that will not clash with the R.id values. These icons
                // are only referred to through their view references, so no fixed resource id is
                // needed.
                id = View.generateViewId()
                imageResource = R.drawable.img_splash_icon_gear
            }

            val iconRobot = imageView {
                id = View.generateViewId()
                imageResource = R.drawable.img_splash_icon_robot
            }

            val iconBlock = imageView {
                id = View.generateViewId()
                imageResource = R.drawable.img_splash_icon_block
            }

            val iconLight = imageView {
                id = View.generateViewId()
                imageResource = R.drawable.img_splash_icon_light
            }

            val iconRocket = imageView {
                id = View.generateViewId()
                imageResource = R.drawable.img_splash_icon_rocket
            }

            applyConstraintSet{

                // Tying both top and bottom to the parent centers the logo vertically. The 90dp
                // bottom margin shrinks the space below, so the logo sits 45dp above the true
                // center.
                logoView{
                    connect(
                        Side.LEFT to Side.LEFT of PARENT_ID,
                        Side.RIGHT to Side.RIGHT of PARENT_ID,
                        Side.TOP to Side.TOP of PARENT_ID,
                        Side.BOTTOM to Side.BOTTOM of PARENT_ID margin(context.dip(90))
                    )
                }

                // The strip is centered horizontally and pinned to the parent's bottom edge.
                bottomView{
                    connect(
                        Side.LEFT to Side.LEFT of PARENT_ID,
                        Side.RIGHT to Side.RIGHT of PARENT_ID,
                        Side.BOTTOM to Side.BOTTOM of PARENT_ID
                    )
                }

                // The character image is tied to all four sides of the strip, so it centers on the
                // strip. Its 62dp right margin shifts it 31dp left of the strip's center.
                copyrightView{
                    connect(
                        Side.LEFT to Side.LEFT of R.id.splash_bottom,
                        Side.TOP to Side.TOP of R.id.splash_bottom,
                        Side.BOTTOM to Side.BOTTOM of R.id.splash_bottom,
                        Side.RIGHT to Side.RIGHT of R.id.splash_bottom margin(context.dip(62))
                    )
                }

                // The rocket starts 31dp past the character image's right edge and is centered
                // vertically on the strip.
                iconRocket{
                    connect(
                        Side.LEFT to Side.RIGHT of copyrightView margin(context.dip(31)),
                        Side.TOP to Side.TOP of bottomView,
                        Side.BOTTOM to Side.BOTTOM of bottomView
                    )
                }

                // The gear's right edge sits 40dp left of the logo, and its top is 3dp below the
                // logo's top.
                iconGear{
                    connect(
                        Side.RIGHT to Side.LEFT of R.id.splash_logo margin(context.dip(40)),
                        Side.TOP to Side.TOP of R.id.splash_logo margin(context.dip(3))
                    )
                }

                // The robot sits farther out at 65dp, with its bottom 5dp above the logo's bottom.
                iconRobot{
                    connect(
                        Side.RIGHT to Side.LEFT of R.id.splash_logo margin(context.dip(65)),
                        Side.BOTTOM to Side.BOTTOM of R.id.splash_logo margin(context.dip(5))
                    )
                }

                // The right-side icons mirror the left ones: the block is 30dp past the logo's
                // right edge and aligned with its top.
                iconBlock{
                    connect(
                        Side.TOP to Side.TOP of R.id.splash_logo,
                        Side.LEFT to Side.RIGHT of R.id.splash_logo margin(context.dip(30))
                    )
                }

                // The light is 63dp past the logo's right edge, with its bottom 6dp above the
                // logo's bottom.
                iconLight{
                    connect(
                        Side.BOTTOM to Side.BOTTOM of R.id.splash_logo margin(context.dip(6)),
                        Side.LEFT to Side.RIGHT of R.id.splash_logo margin(context.dip(63))
                    )
                }
            }
        }
    }
}
