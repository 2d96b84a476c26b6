package es.jalbelor.expresate

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * A plain screen with the app's name and a short text about it.
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
    }
}
