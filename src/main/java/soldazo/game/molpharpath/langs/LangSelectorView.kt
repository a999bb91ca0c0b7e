package soldazo.game.molpharpath.langs

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import java.util.Locale

/**
 * The menu's row of flags, one per locale in the order given to setup. The selected flag is
 * opaque on a grey frame (and isSelected), the others are faded. A tap marks the flag and passes
 * its locale to the listener.
 */
class LangSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface ILanguageSelectListener {
        fun onLanguageSelected(locale: Locale)
    }

    private val flagViews = mutableListOf<ImageView>()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * selected may be null (the current language is none of the locales): then no flag is marked.
     */
    fun setup(selected: LocaleWithFlag?, locales: List<LocaleWithFlag>, listener: ILanguageSelectListener) {
        removeAllViews()
        flagViews.clear()

        val size = dpToPx(FLAG_SIZE_DP)
        val margin = dpToPx(FLAG_MARGIN_DP)
        val frame = dpToPx(FRAME_DP)

        locales.forEach { item ->
            val flagView = ImageView(context)
            flagView.setImageResource(item.flag)
            flagView.scaleType = ImageView.ScaleType.FIT_CENTER
            flagView.setPadding(frame, frame, frame, frame)
            flagView.contentDescription = item.locale.getDisplayLanguage(item.locale)
            flagView.setOnClickListener {
                markSelected(flagView)
                listener.onLanguageSelected(item.locale)
            }

            val params = LayoutParams(size, size)
            params.setMargins(margin, 0, margin, 0)
            addView(flagView, params)
            flagViews.add(flagView)
        }

        markSelected(flagViews.getOrNull(locales.indexOfFirst { it == selected }))
    }

    private fun markSelected(selectedView: ImageView?) {
        flagViews.forEach { flagView ->
            val isSelected = flagView == selectedView
            flagView.isSelected = isSelected
            flagView.alpha = if (isSelected) 1f else UNSELECTED_ALPHA
            if (isSelected) flagView.setBackgroundColor(FRAME_COLOR) else flagView.background = null
        }
    }

    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    companion object {
        private const val FLAG_SIZE_DP = 40
        private const val FLAG_MARGIN_DP = 4
        private const val FRAME_DP = 3
        private const val UNSELECTED_ALPHA = 0.4f
        private val FRAME_COLOR = Color.GRAY
    }
}
