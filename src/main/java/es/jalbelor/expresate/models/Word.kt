/*
 * A word term that records the ids of the prefix, root and suffix it is built from and the
 * categories it belongs to.
 */
package es.jalbelor.expresate.models

import com.google.gson.annotations.SerializedName

class Word : Term() {

    //# Id
    @SerializedName("prefix_id")
    var prefixID = 0

    @SerializedName("root_id")
    var rootID = 0

    @SerializedName("suffix_id")
    var suffixID = 0

    //# Inner Data
    @SerializedName("categories")
    var categories: List<Category>

    init {
        this.componentType = ComponentType.word
        this.categories = arrayListOf()
    }

    /**
     * Scans every category even after a match, and returns false when categories is empty.
     */
    fun isIncludedIn(categoryID: Int): Boolean {
        var exist = false
        this.categories.forEach {
            if(it.identifier == categoryID){
                exist = true
            }
        }
        return exist
    }

    fun isCompoundBy(term: Term): Boolean {

        // Compares against the id field that matches the term's type, so a word or all term never
        // matches.
        when(term.componentType){
            ComponentType.root -> return this.rootID == term.identifier
            ComponentType.prefix -> return this.prefixID == term.identifier
            ComponentType.suffix -> return this.suffixID == term.identifier
            else -> return false

        }
    }

}
