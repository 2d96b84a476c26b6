/*
 * Gson maps an area's JSON object onto these fields by the annotated keys and parses its
 * categories as nested objects.
 */
package es.jalbelor.expresate.models

import com.google.gson.annotations.SerializedName

class Area {

    @SerializedName("id")
    var identifier: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("description")
    var descriptionText: String = ""

    @SerializedName("categories")
    var categories: List<Category> = arrayListOf()


}
