/*
 * Gson fills a category from the keys id, status, name and description; words has no annotation,
 * so Gson matches it by field name.
 */
package es.jalbelor.expresate.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Category : Serializable {

    @SerializedName("id")
    var identifier: Int = 0

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("description")
    var descriptionText: String = ""

    //Has no @SerializedName mapping
    var words: List<Word> = arrayListOf()





}
