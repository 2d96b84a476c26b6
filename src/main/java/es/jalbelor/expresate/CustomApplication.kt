/*
 * Application subclass whose onCreate only defers to the base class.
 */
package es.jalbelor.expresate

import android.app.Application

class CustomApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
