/*
 * Builds an error placeholder entirely in code: this scroll view holds one white ConstraintLayout
 * with an icon, a message and a button. Every constructor ends in init, which creates the three
 * children in a fixed order and then positions them by child index in setConstraints, so the order
 * of the addView calls matters. The XML-style constructors take init's default message and button
 * text and pass no listener, so in that case the button is hidden. The layout params set in init
 * assume a CoordinatorLayout parent.
 */
package com.evrotra.mobileprivateofficevladimir.views

import android.content.Context
import android.graphics.drawable.Animatable
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.evrotra.mobileprivateofficevladimir.R
import com.evrotra.mobileprivateofficevladimir.common.Constants
import com.google.android.material.appbar.AppBarLayout

class EmptyView : NestedScrollView {
    constructor(context: Context) : super(context){
        init()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }
    /**
     * A null btnClick hides the button instead of showing a dead one.
     */
    constructor(context: Context, message: String, buttonText: String, btnClick: OnClickListener?)
            : super(context) {
        init(message, buttonText, btnClick)
    }
    constructor(context: Context, @StringRes message: Int,
                @StringRes buttonText: Int, btnClick: OnClickListener) :
            this(context, context.getString(message), context.getString(buttonText), btnClick)

    /**
     * The default arguments serve only the three constructors that call init with no arguments.
     */
    private fun init(
        message: String = "Неизвестная ошибка, пожалуйста, потворите попытку позже " +
                "или обратитесь в тех. поддрежку",
        btnText: String = "Назад",
        btnClick: OnClickListener? = null
        ) {
        // ScrollingViewBehavior makes the CoordinatorLayout place this view below an AppBarLayout
        // and scroll with it; under any other parent these params would not be a CoordinatorLayout
        // type.
        layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            behavior = AppBarLayout.ScrollingViewBehavior()
        }
        // The child indices come from this order (0 icon, 1 message, 2 button), and setConstraints
        // reads them through getChildAt.
        val cl = createConstraintLayout().apply {
            addView(createIcon())
            addView(createMessage(message))
            addView(createButton(btnText, btnClick))
        }
        // The constraints are applied before the container is attached; clone reads the children
        // already added, and every child has a generated id.
        setConstraints(cl)
        addView(cl)
    }

    /**
     * The message is tied to both the top and bottom of the container, which centres it
     * vertically, with marginFromBorders below it. The icon hangs above the message and the button
     * sits below it. Both have horizontal margins of marginFromBorders.
     */
    private fun setConstraints(cl: ConstraintLayout) {
        val marginFromBorders = resources.getDimension(R.dimen.indentXLarge).toInt()
        val cs = ConstraintSet().apply {
            clone(cl)
            connect(cl.getChildAt(1).id, ConstraintSet.TOP, cl.id, ConstraintSet.TOP, 0)
            connect(cl.getChildAt(1).id, ConstraintSet.BOTTOM, cl.id, ConstraintSet.BOTTOM, marginFromBorders)
            connect(cl.getChildAt(1).id, ConstraintSet.START, cl.id, ConstraintSet.START, 0)
            connect(cl.getChildAt(1).id, ConstraintSet.END, cl.id, ConstraintSet.END, 0)
            connect(cl.getChildAt(0).id, ConstraintSet.BOTTOM, cl.getChildAt(1).id, ConstraintSet.TOP, marginFromBorders)
            connect(cl.getChildAt(0).id, ConstraintSet.START, cl.id, ConstraintSet.START, marginFromBorders)
            connect(cl.getChildAt(0).id, ConstraintSet.END, cl.id, ConstraintSet.END, marginFromBorders)
            connect(
                cl.getChildAt(2).id, ConstraintSet.TOP,
                cl.getChildAt(1).id, ConstraintSet.BOTTOM, marginFromBorders
            )
            connect(
                cl.getChildAt(2).id, ConstraintSet.START,
                cl.id, ConstraintSet.START, marginFromBorders
            )
            connect(
                cl.getChildAt(2).id, ConstraintSet.END,
                cl.id, ConstraintSet.END, marginFromBorders
            )
        }
        cs.applyTo(cl)
    }

    /**
     * Each view gets a generated id because ConstraintSet connects views by id, and a view without
     * an id could not be targeted.
     */
    private fun createConstraintLayout(): ConstraintLayout {
        return ConstraintLayout(context).apply {
            id = View.generateViewId()
            // FrameLayout params fit the NestedScrollView parent, which is a FrameLayout;
            // MATCH_PARENT width plus CENTER gravity spans the full width.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
            val paddingSize = this.context.resources.getDimension(R.dimen.indentNormal).toInt()
            setPadding(paddingSize, paddingSize, paddingSize, paddingSize)
            setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.white))
        }
    }

    private fun createIcon(): AppCompatImageView {
        return AppCompatImageView(context).apply {
            id = View.generateViewId()
            // ConstraintLayout converts foreign params when the view is added, so the 100 dp width
            // and height are what count here.
            layoutParams = FrameLayout.LayoutParams(Constants.dpToPx(100f), Constants.dpToPx(100f))
        }.also {
            // Both branches set the same drawable. Only on Lollipop and newer is it started, and
            // only if it turns out to be Animatable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.setImageResource(R.drawable.ic_error)
                val d = it.drawable
                if (d is Animatable) {
                    d.start()
                }
            } else {
                it.setImageResource(R.drawable.ic_error)
            }
        }
    }

    private fun createMessage(message: String): AppCompatTextView {
        return AppCompatTextView(
            ContextThemeWrapper(
                context,
                R.style.NormalViewStyle_NormalTextStyle_PrimaryTextStyle
            )
        ).apply {
            id = generateViewId()
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            text = message
            // On Android Q and newer the text is justified between words. Older versions centre it
            // horizontally instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
            else gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    private fun createButton(btnText: String, clickListener: OnClickListener?): AppCompatButton {
        return AppCompatButton(
            ContextThemeWrapper(
                context,
                R.style.LargeViewStyle_BoldTextStyle_AccentButtonStyle_SecondaryButton
            )
        ).apply {
            id = View.generateViewId()
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            text = btnText
            background = ContextCompat.getDrawable(this.context, R.drawable.bg_secondary_button)
            // A GONE button takes no space. ConstraintLayout still resolves its constraints, so
            // setConstraints needs no special case.
            if (clickListener != null) {
                setOnClickListener(clickListener)
            } else {
                visibility = View.GONE
            }
        }
    }
}
