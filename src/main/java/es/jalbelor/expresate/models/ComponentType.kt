/*
 * Tags a term as a whole word, a prefix, a suffix, a root or all, and each constant carries a
 * string value.
 */
package es.jalbelor.expresate.models

import es.jalbelor.expresate.R

enum class ComponentType(val strValue : String) {
    word("word"),
    prefix("prefix"),
    suffix("suffix"),
    root("root"),
    all("all");

    private var color = R.color.colorGreen

    fun setColor(color: Int){
        this.color = color
    }

    /**
     * The color resource id depends only on the constant, e.g. prefix gives colorRed.
     */
    fun getColor(): Int {
        return when(this){
            word -> R.color.colorGreen2
            prefix -> R.color.colorRed
            suffix -> R.color.colorYellow
            root -> R.color.colorGreen
            all -> R.color.colorBlue
        }
    }

}
