/*
 * Lets the user choose which component types and how many terms a game uses, shows the saved
 * profile stats, and starts GameActivity with those choices as extras. The chosen component types
 * live in componentTypes, and the button colours mirror them: white text on orange means chosen.
 * Because toggleSelectedComponent reads the current text colour to decide whether to add or
 * remove, the colours and the set must stay in step. The count buttons act as a single-choice
 * group whose value is numberOfTerms. The stats are filled in when the view is created and again
 * in onResume.
 */
package es.jalbelor.expresate.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import es.jalbelor.expresate.GameActivity
import es.jalbelor.expresate.R
import es.jalbelor.expresate.models.ComponentType
import es.jalbelor.expresate.models.DataRepository

class GameConfigurationFragment : Fragment() {
    /// Count buttons
    private var button_5: AppCompatButton? = null
    private var button_10: AppCompatButton? = null
    private var button_20: AppCompatButton? = null
    private var button_50: AppCompatButton? = null
    private var button_100: AppCompatButton? = null

    /**
     * Starts with all four types. Toggling removes and re-adds entries, and the set ignores
     * duplicates.
     */
    private val componentTypes = hashSetOf(ComponentType.root, ComponentType.suffix, ComponentType.prefix, ComponentType.word)
    /**
     * Stays 20 until a count button is pressed, then holds the last value pressed.
     */
    private var numberOfTerms = 20

    /// UI Widgets
    private var game_level: TextView? = null
    private var game_number: TextView? = null
    private var game_average: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_game_configuration, container, false)

        val prefixButton: AppCompatButton = view.findViewById(R.id.prefixes_button)
        val suffixButton: AppCompatButton = view.findViewById(R.id.suffixes_button)
        val rootButton: AppCompatButton = view.findViewById(R.id.roots_button)
        val wordsButton: AppCompatButton = view.findViewById(R.id.words_button)

        button_5 = view.findViewById(R.id.button_5)
        button_10 = view.findViewById(R.id.button_10)
        button_20 = view.findViewById(R.id.button_20)
        button_50 = view.findViewById(R.id.button_50)
        button_100 = view.findViewById(R.id.button_100)

        val startButton: AppCompatButton = view.findViewById(R.id.start_button)

        // Game cell data
        game_number = view.findViewById(R.id.game_number)
        game_average = view.findViewById(R.id.game_average)
        game_level = view.findViewById(R.id.game_level)

        // Null when the fragment has no activity, in which case the labels keep their layout text.
        val gameProfile = activity?.let { DataRepository.shared().getGameProfile(it) }

        gameProfile?.let {
            game_level?.text = it.level.toString()
        }

        gameProfile?.let {
            game_number?.text = it.gamesCompleted.toString()
        }

        gameProfile?.let {
            game_average?.text =
                when {
                    // With no games played it shows "0" instead of a formatted average. Otherwise,
                    // an average of 7.25 becomes "7.3" (half-up rounding in the default locale, so
                    // the separator may be a comma).
                    it.gamesCompleted == 0 -> "0"
                    else -> String.format("%.1f", it.average)
                }
        }

        // Component selection listeners
        prefixButton.setOnClickListener {
            toggleSelectedComponent(prefixButton, ComponentType.prefix)
        }

        suffixButton.setOnClickListener {
            toggleSelectedComponent(suffixButton, ComponentType.suffix)
        }

        rootButton.setOnClickListener {
            toggleSelectedComponent(rootButton, ComponentType.root)
        }

        wordsButton.setOnClickListener {
            toggleSelectedComponent(wordsButton, ComponentType.word)
        }

        // Count selection listeners
        button_5!!.setOnClickListener {
            // Passing 5 records the count and moves the highlight to this button.
            toggleSelectedCount(button_5!!, 5)
        }

        button_10!!.setOnClickListener {
            toggleSelectedCount(button_10!!, 10)
        }

        button_20!!.setOnClickListener {
            toggleSelectedCount(button_20!!, 20)
        }

        button_50!!.setOnClickListener {
            toggleSelectedCount(button_50!!, 50)
        }

        button_100!!.setOnClickListener {
            toggleSelectedCount(button_100!!, 100)
        }

        // Start Action Listener
        startButton.setOnClickListener {
            val intent = Intent(context, GameActivity::class.java)
            intent.putExtra(ARG_COUNT, numberOfTerms)
            // The HashSet is sent as a Serializable extra, together with the count under
            // ARG_COUNT.
            intent.putExtra(ARG_COMPONENTS, componentTypes)
            startActivity(intent)
        }

        return view
    }

    /**
     * Repeats the stats fill, so the values are current again after returning from a game.
     */
    override fun onResume() {
        super.onResume()

        val gameProfile = context?.let { DataRepository.shared().getGameProfile(it) }

        gameProfile?.let {
            game_level?.text = it.level.toString()
        }

        gameProfile?.let {
            game_number?.text = it.gamesCompleted.toString()
        }

        gameProfile?.let {
            game_average?.text =
                when {
                    it.gamesCompleted == 0 -> "0"
                    else -> String.format("%.1f", it.average)
                }
        }
    }

    // A button counts as selected unless its text is orange
    private fun isSelected(button: Button) : Boolean {
        val fontColor = button.currentTextColor
        val context = context
        // Returns true, meaning selected, when there is no context or the text is any colour other
        // than orange.
        return !(context != null && fontColor == ContextCompat.getColor(context, R.color.colorOrange))
    }

    private fun toggleSelectedComponent(button: Button, componentType: ComponentType) {
        val isSelected = isSelected(button)

        val fontId: Int
        val backgroundId: Int

        // A chosen button is deselected: its type is removed and it turns orange text on white. An
        // unchosen one is added and turns white text on orange.
        if (isSelected) {
            componentTypes.remove(componentType)
            fontId = R.color.colorOrange
            backgroundId = android.R.color.white
        } else {
            componentTypes.add(componentType)
            fontId = android.R.color.white
            backgroundId = R.color.colorOrange
        }

        button.setTextColor(ContextCompat.getColor(requireContext(), fontId))
        // With no context the tint list passed is null.
        ViewCompat.setBackgroundTintList(
            button, context?.let {
                ColorStateList.valueOf(ContextCompat.getColor(it, backgroundId))
            })
    }

    /**
     * Sets the count, resets all five buttons to orange text on white, then highlights only the
     * pressed one. For example, pressing 50 after 20 leaves just the 50 button orange-filled.
     */
    private fun toggleSelectedCount(button: Button, count: Int) {
        numberOfTerms = count

        // The !! calls rely on onCreateView having already assigned all five fields.
        val gameButtons = arrayListOf(button_5!!, button_10!!, button_20!!, button_50!!, button_100!!)

        for (gameButton in gameButtons) {
            gameButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorOrange))
            ViewCompat.setBackgroundTintList(
                gameButton,
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), android.R.color.white))
            )
        }

        button.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.white))
        ViewCompat.setBackgroundTintList(
            button,
            ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.colorOrange))
        )
    }

    companion object {
        /**
         * Extra keys used by the start button for the term count and the component set.
         */
        val ARG_COUNT = "count"
        val ARG_COMPONENTS = "components"
    }
}
