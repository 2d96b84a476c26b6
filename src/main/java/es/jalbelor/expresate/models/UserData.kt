/*
 * Stores a subclass's data as one JSON string under its key in the MyPreferences SharedPreferences
 * file. save writes dictValue through Gson, and recoveryJSONSettings reads it back as a map.
 */
package es.jalbelor.expresate.models

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.google.gson.Gson

abstract class UserData(var key: String, val context: Context):  UserDataDelegate {

    /**
     * With nothing saved under key the default {} parses to an empty map.
     */
    fun recoveryJSONSettings(): Map<String, Any>? {
        val recovery = context.getSharedPreferences("MyPreferences", MODE_PRIVATE).getString(this.key, "{}").toString()
        return Gson().fromJson(recovery, Map::class.java) as Map<String, Any>?
    }

    abstract fun dictValue(): Map<String, Any>

    override fun save() {
        val recovery = context.getSharedPreferences("MyPreferences", MODE_PRIVATE)
        val edit = recovery.edit()
        val recoveryData = Gson().toJson(dictValue())
        edit.putString(this.key, recoveryData)
        // commit writes synchronously, so the data is stored by the time save returns.
        edit.commit()
    }

}
