/*
 * Robolectric tests of the quiz. They cover the set-up section's figures and choices, how the quiz
 * screen handles right, wrong and timed-out answers with their sounds and final dialog, pausing,
 * the score titles, the results history and the game profile's totals. The helpers drive the main
 * looper's clock: answer idles 10 s for a time-out and next idles 2 s for the following question.
 * rightButton finds the right answer by matching the shown definition to a term in DataRepository.
 */
package es.jalbelor.expresate

import android.content.Intent
import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import es.jalbelor.expresate.fragments.GameConfigurationFragment
import es.jalbelor.expresate.models.ComponentType
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.models.GameResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.DateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class GameTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    /**
     * The component types go in as a HashSet so they travel as a Serializable extra. The first
     * test reads the set-up screen's intent back in the same form.
     */
    private fun game(count: Int, vararg types: ComponentType) = Robolectric.buildActivity(
        GameActivity::class.java,
        Intent().putExtra(GameConfigurationFragment.ARG_COUNT, count)
            .putExtra(GameConfigurationFragment.ARG_COMPONENTS, hashSetOf(*types))
    ).setup()

    private fun buttons(game: GameActivity) =
        listOf(R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4).map { game.findViewById<Button>(it) }

    /** The button of the term whose meaning the question shows. */
    private fun rightButton(game: GameActivity): Button {
        val meaning = game.findViewById<TextView>(R.id.word_definition).text
        val term = DataRepository.shared().allTerms.first { it.descriptionText == meaning }
        // single fails unless exactly one button shows the right term's name.
        return buttons(game).single { it.text == term.prettyName }
    }

    private fun tint(button: Button) = ViewCompat.getBackgroundTintList(button)!!.defaultColor

    private fun idleFor(seconds: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Answers the question right, wrong, or not at all until time runs out; then waits for the next. */
    private fun answer(game: GameActivity, right: Boolean?): Button {
        val button = rightButton(game)
        when (right) {
            true -> button.performClick()
            false -> buttons(game).first { it != button }.performClick()
            // With no tap, 10 s of idle looper time go past the question's time limit.
            null -> idleFor(10)
        }
        // However the question ends, the right answer's button turns green.
        assertEquals(color(R.color.colorGreen), tint(button))
        return button
    }

    /**
     * Two seconds of looper time bring the next question, or the final dialog after the last one.
     */
    private fun next() = idleFor(2)

    /** The quiz set-up's level, games played and average. */
    private fun figures(activity: MainActivity) =
        listOf(R.id.game_level, R.id.game_number, R.id.game_average).map { activity.findViewById<TextView>(it).text.toString() }

    private fun finished(): SweetAlertDialog = ShadowDialog.getLatestDialog() as SweetAlertDialog

    @Test
    fun theSetUpShowsTheProfileAndStartsTheChosenQuiz() {
        val activity = startMain()
        showSection(activity, R.id.navigation_game)
        // A new profile shows level 1, no games played and an average of 0.
        assertEquals(listOf("1", "0", "0"), figures(activity))
        val words = activity.findViewById<Button>(R.id.words_button)
        words.performClick()
        assertEquals(color(R.color.colorOrange), words.currentTextColor)
        // The chosen count's text turns white, and the other four counts stay orange.
        activity.findViewById<Button>(R.id.button_5).performClick()
        assertEquals(
            listOf(android.R.color.white, R.color.colorOrange, R.color.colorOrange, R.color.colorOrange, R.color.colorOrange).map(::color),
            listOf(R.id.button_5, R.id.button_10, R.id.button_20, R.id.button_50, R.id.button_100)
                .map { activity.findViewById<Button>(it).currentTextColor }
        )
        activity.findViewById<Button>(R.id.start_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(5, intent.getIntExtra(GameConfigurationFragment.ARG_COUNT, 0))
        // Choosing words_button selects all three component types.
        assertEquals(setOf(ComponentType.prefix, ComponentType.suffix, ComponentType.root),
            intent.getSerializableExtra(GameConfigurationFragment.ARG_COMPONENTS))
    }

    @Test
    fun aQuizCountsRightWrongAndTimedOutAnswersAndSavesItsResult() {
        startMain()
        val game = game(5, ComponentType.prefix).get()
        assertEquals("1 de 5", game.findViewById<TextView>(R.id.game_title).text)
        // soundPool is private, so reflection reads it to get its shadow, which records the
        // resources played.
        val sounds = shadowOf(GameActivity::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(game) as android.media.SoundPool)
        answer(game, true)
        assertTrue(sounds.wasResourcePlayed(R.raw.game_sound_correct))
        assertEquals("✓ 1/5", game.findViewById<TextView>(R.id.game_corrects).text)
        next()
        val chosen = buttons(game).first { it != rightButton(game) }
        answer(game, false)
        // A wrong tap tints the chosen button orange, while the right one still turns green.
        assertEquals(color(R.color.colorOrange), tint(chosen))
        assertTrue(sounds.wasResourcePlayed(R.raw.game_sound_wrong))
        next()
        answer(game, null)
        next()
        answer(game, true)
        next()
        answer(game, true)
        next()
        // Right, wrong, time-out, right, right makes 3 of 5, which earns the middle title.
        assertEquals(game.getString(R.string.result_mid), finished().titleText)
        assertEquals("Has acertado 3 preguntas de 5.", finished().contentText)
        finished().findViewById<Button>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        assertTrue(game.isFinishing)
        // The profile then holds this one finished quiz, with 3 right out of 5.
        val saved = DataRepository.shared().getGameProfile(context).results.single()
        assertEquals(listOf(3, 5), listOf(saved.correctAnswers, saved.setSize))
    }

    @Test
    fun aQuizHoldsWhileLeftAndCountsEachQuestionOnce() {
        startMain()
        val quiz = game(5, ComponentType.prefix)
        val game = quiz.get()
        val title = game.findViewById<TextView>(R.id.game_title)
        answer(game, false)
        // While paused, 20 s of looper time neither time out the question nor move on, so the
        // title stays at question 1. After resume, next brings question 2.
        quiz.pause()
        idleFor(20)
        assertEquals("1 de 5", title.text)
        quiz.resume()
        next()
        assertEquals("2 de 5", title.text)
        // A second tap on the same question is ignored, so the right count stays at 1.
        rightButton(game).apply { performClick(); performClick() }
        assertEquals("✓ 1/5", game.findViewById<TextView>(R.id.game_corrects).text)
        next()
        assertEquals("3 de 5", title.text)
    }

    @Test
    fun theScoreTitlesAreGreatOver8MidFrom5AndLowBelow() {
        startMain()
        // The ratios work out as follows: 5/5 is 1.0, which is great; 4/5 is exactly 0.8, which is
        // still mid; 5/10 is 0.5, mid; 4/10 is 0.4, low.
        for ((count, rights, title) in listOf(
            Triple(5, 5, R.string.result_great), Triple(5, 4, R.string.result_mid),
            Triple(10, 5, R.string.result_mid), Triple(10, 4, R.string.result_low)
        )) {
            val game = game(count, ComponentType.prefix).get()
            for (question in 1..count) {
                // The first rights questions are answered right, and the rest wrong.
                answer(game, question <= rights)
                next()
            }
            assertEquals(game.getString(title), finished().titleText)
        }
    }

    @Test
    fun theHistoryListsEachFinishedQuizAndTheSetUpItsFigures() {
        val date = Date()
        DataRepository.shared().getGameProfile(context).add(GameResult(1, 4, date))
        val activity = startMain()
        showSection(activity, R.id.navigation_results)
        // One right of four shows as 2.5, that is 1/4 of ten, followed by the date in the default
        // date-time format.
        assertEquals(listOf("1 acierto de 4 (2.5) ${DateFormat.getDateTimeInstance().format(date)}"),
            rows(activity.findViewById<RecyclerView>(R.id.list), R.id.title, R.id.date))
        showSection(activity, R.id.navigation_game)
        // With one quiz stored, the set-up shows level 1, 1 game and that quiz's 2.5 as the
        // average.
        assertEquals(listOf("1", "1", "2.5"), figures(activity))
    }

    @Test
    fun theProfileKeepsScoreLevelAndRunningAverageAcrossLoads() {
        val profile = DataRepository.shared().getGameProfile(context)
        profile.add(GameResult(7, 10, Date()))
        profile.add(GameResult(10, 20, Date()))
        profile.add(GameResult(100, 100, Date()))
        // Checks the profile in hand and the one a second getGameProfile call returns, so the
        // totals must come back the same after loading.
        for (loaded in listOf(profile, DataRepository.shared().getGameProfile(context))) {
            assertEquals(117, loaded.score)
            assertEquals(2, loaded.level)
            // Score 117 is the sum of the right answers. The average counts each quiz per ten
            // questions: 7/10 gives 7, 10/20 gives 5 and 100/100 gives 10, so (7 + 5 + 10) / 3 ≈
            // 7.33.
            assertEquals((7f + 5f + 10f) / 3, loaded.average, 0.001f)
            assertEquals(listOf(7, 10, 100), loaded.results.map { it.correctAnswers })
        }
    }
}
