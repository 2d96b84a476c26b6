/*
 * Declares the load and save pair that UserData-based stores implement.
 */
package es.jalbelor.expresate.models

interface UserDataDelegate {
    fun load()
    fun save()

}
