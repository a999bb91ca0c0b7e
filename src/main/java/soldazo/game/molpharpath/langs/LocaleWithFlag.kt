package soldazo.game.molpharpath.langs

import androidx.annotation.DrawableRes
import java.util.Locale

/**
 * A language the menu offers, with the flag LangSelectorView shows for it.
 */
class LocaleWithFlag(val locale: Locale, @DrawableRes val flag: Int)
