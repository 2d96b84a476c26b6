/*
 * Base for Gson-filled words and their parts, with componentType set by each subclass. Ordering,
 * equality and hashing use only identifier, so terms of different types that share an id are
 * equal.
 */
package es.jalbelor.expresate.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class Term : Comparable<Term>, Serializable {

    @SerializedName("id")
    var identifier: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("meaning")
    var descriptionText: String = ""

    var componentType: ComponentType = ComponentType.word

    val prettyName: String
        get() {
        return when(componentType){
            ComponentType.word -> name
            // For example, the prefix "re" shows as "re~", and a suffix gets the tilde in front.
            ComponentType.prefix -> name + "~"
            ComponentType.suffix -> "~" + name
            ComponentType.root -> name
            ComponentType.all -> name
        }
    }

    override fun compareTo(other: Term): Int = identifier.compareTo(other.identifier)

    override fun equals(other: Any?): Boolean = (other as? Term)?.identifier == (this.identifier)

    override fun hashCode(): Int = identifier

}
