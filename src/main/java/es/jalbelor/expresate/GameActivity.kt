/*
 * Runs a timed multiple-choice quiz: each question shows a term's description and four buttons,
 * one named after that term and three after other terms. onCreate shuffles the terms of the chosen
 * component types, keeping the first count as questions and the rest as wrong options.
 * nextQuestion shows a question and starts a ten-second Counter; a tap or a timeout reaches
 * checkAnswer, which colours the buttons and calls showAnswer to score and schedule the next one.
 * After the last question the score is saved as a quiz GameResult and shown in a dialog that
 * closes the activity.
 */
package es.jalbelor.expresate

import android.content.res.ColorStateList
import android.media.SoundPool
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import es.jalbelor.expresate.fragments.GameConfigurationFragment
import es.jalbelor.expresate.models.ComponentType
import es.jalbelor.expresate.models.DataRepository
import es.jalbelor.expresate.models.GameResult
import es.jalbelor.expresate.models.GameType
import es.jalbelor.expresate.models.Term
import kotlinx.android.synthetic.main.activity_game.*
import java.util.Date

class GameActivity : AppCompatActivity() {

    /**
     * Questions per game; replaced by the ARG_COUNT extra when the intent carries either
     * configuration extra.
     */
    private var count: Int = 20
    private var componentTypes: HashSet<ComponentType> = hashSetOf(ComponentType.root, ComponentType.suffix, ComponentType.prefix, ComponentType.word)

    /**
     * Terms not taken as questions, from which each question's three wrong options are drawn.
     */
    private var restOfTerms: List<Term> = listOf()
    private var takenTerms: List<Term> = listOf()

    /**
     * One-based number of the question on screen; it ends one past takenTerms.size once the game
     * is over, which is how onResume knows not to restart the countdown.
     */
    private var currentNumber: Int = 0
    private var corrects: Int = 0

    private var counter: Counter? = null

    private val successStrings = arrayListOf(R.string.correct_result1, R.string.correct_result2, R.string.correct_result3, R.string.correct_result4, R.string.correct_result5, R.string.correct_result6)
    private val errorStrings = arrayListOf(R.string.wrong_result1, R.string.wrong_result2, R.string.wrong_result3)

    private var sounds: List<Int> = listOf()
    private var currentTerm: Term? = null

    private var soundPool: SoundPool? = null

    // The next question, posted while an answer is shown. onPause holds it back and onResume
    // posts it again.
    private val handler = Handler()
    private var next: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        if (intent.hasExtra(GameConfigurationFragment.ARG_COMPONENTS) || intent.hasExtra(GameConfigurationFragment.ARG_COUNT)) {

            count = intent.getIntExtra(GameConfigurationFragment.ARG_COUNT, 20)
            // Both extras are read once either is present; the count defaults to 20 if only the
            // components were sent.
            componentTypes = intent.getSerializableExtra(GameConfigurationFragment.ARG_COMPONENTS) as HashSet<ComponentType>
        }

        val terms = DataRepository.shared().currentTermsFor(componentTypes.toList()).shuffled()
        // subList needs at least count terms, and nextQuestion later needs three more in
        // restOfTerms for the wrong options.
        takenTerms = terms.subList(0, count)
        restOfTerms = terms.subList(count, terms.size)

        answer1.setOnClickListener { checkAnswer(answer1) }
        answer2.setOnClickListener { checkAnswer(answer2) }
        answer3.setOnClickListener { checkAnswer(answer3) }
        answer4.setOnClickListener { checkAnswer(answer4) }
        close_button.setOnClickListener { finish() }

        nextQuestion()
    }

    override fun onResume() {
        super.onResume()

        soundPool = SoundPool.Builder()
                .setMaxStreams(1)
                .build()
        // Loaded in this order because showAnswer plays sounds[0] for a right answer and sounds[1]
        // for a wrong one; onPause releases the pool, so it is rebuilt on each resume.
        sounds = arrayListOf(soundPool!!.load(this, R.raw.game_sound_correct, 1),
                soundPool!!.load(this, R.raw.game_sound_wrong, 1))

        // Restarts what onPause stopped: the wait for the next question, or an unanswered
        // question's countdown, which starts again from ten seconds.
        next?.let { handler.postDelayed(it, 1_000L) }
        if (next == null && counter == null && currentNumber <= takenTerms.size) {
            counter = Counter(10_000, 1_000).also { it.start() }
        }
    }

    override fun onPause() {
        super.onPause()

        soundPool?.release()
        soundPool = null
        // Stops the countdown and the wait for the next question while the activity is paused;
        // onResume starts them again.
        counter?.cancel()
        counter = null
        next?.let { handler.removeCallbacks(it) }
    }

    private fun nextQuestion() {
        counter?.cancel()
        counter = null
        // Advancing first makes currentNumber - 1 the index of the question to show; with 20
        // questions the twenty-first call takes the results branch.
        currentNumber += 1

        if (currentNumber - 1 >= takenTerms.size) {
            val result = GameResult(corrects, count, Date(), GameType.quiz)
            DataRepository.shared().getGameProfile(this).add(result)

            // Score scaled to ten: 17 of 20 gives 8.5 and the great title, exactly 8 falls to the
            // middle one, and 7 of 20 gives 3.5 and the low one.
            val nCorrects = corrects * 10f / count.toFloat()
            val result_title = when {
                nCorrects > 8 -> getString(R.string.result_great)
                nCorrects >= 5 -> getString(R.string.result_mid)
                else -> getString(R.string.result_low)
            }

            // The empty or "s" argument is a plural suffix filled into the message, used unless
            // exactly one answer was right.
            val result_message = getString(R.string.result_message, corrects, if (corrects != 1) "s" else "", count)
            showGameFinishedMessage(result_title, result_message)
        } else {
            text_result.visibility = View.GONE
            progress_bar.visibility = View.VISIBLE
            currentTerm = takenTerms[currentNumber - 1]
            val otherTerms = restOfTerms.shuffled()
            val otherTerm1 = otherTerms[0]
            val otherTerm2 = otherTerms[1]
            val otherTerm3 = otherTerms[2]

            game_title.text = "$currentNumber ${getString(R.string.of)} $count"
            game_corrects.text = "✓ $corrects/$count"

            word_definition.text = currentTerm!!.descriptionText

            // Shuffled so the right answer lands on a random button; checkAnswer later finds it by
            // text, not by position.
            val allAnswers = listOf(otherTerm1, otherTerm2, otherTerm3, currentTerm!!).shuffled()
            val allButtons = listOf(answer1, answer2, answer3, answer4)

            for ((index, button) in allButtons.withIndex()) {
                button.text = allAnswers[index].prettyName
                ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorBlue)))
            }

            counter = Counter(10_000, 1_000).also { it.start() }
        }
    }

    private fun showGameFinishedMessage(title: String, message: String) {
        val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE)

        with (sweetAlertDialog) {
            setTitleText(title)
            setContentText(message)
            setCustomImage(R.mipmap.flag)
            showCancelButton(false)
            setConfirmText(getString(android.R.string.ok))
            setConfirmClickListener { it.dismiss(); finish() }
            show()
        }
    }

    /**
     * A null selection means time ran out, which counts as wrong. The correct button is found by
     * matching its text to the current term's prettyName. Only the first answer to a question counts.
     */
    private fun checkAnswer(selected: Button?) {
        // Without a running countdown the question is already answered: a second tap is ignored.
        if (counter == null) return
        counter?.cancel()
        counter = null
        val allButtons = listOf(answer1, answer2, answer3, answer4)

        for (button in allButtons) {
            if (button.text == currentTerm!!.prettyName) {
                ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorGreen)))
                // A timeout (null) or a different button both mark the answer wrong; only a wrong
                // tap also paints the tapped button orange, while the right button is painted
                // green in every case.
                if (selected == null || button != selected) {
                    if (selected != null) {
                        ViewCompat.setBackgroundTintList(selected, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorOrange)))
                    }
                    showAnswer(false)
                } else {
                    showAnswer(true)
                }
            }
        }
    }

    private fun showAnswer(success: Boolean) {
        text_result.visibility = View.VISIBLE
        progress_bar.visibility = View.GONE

        text_result.text = if (success) {
            corrects += 1
            game_corrects.text = "✓ $corrects/$count"
            soundPool?.play(sounds[0], 1f, 1f, 1,0,1f)
            getString(successStrings.shuffled().first())
        } else {
            soundPool?.play(sounds[1], 1f,1f,1,0,1f)
            getString(errorStrings.shuffled().first())
        }

        // Clearing next inside the runnable tells onResume nothing is pending; a wrong answer
        // stays on screen two seconds instead of one.
        next = Runnable { next = null; nextQuestion() }.also { handler.postDelayed(it, if (success) 1_000L else 2_000L) }
    }

    inner class Counter(val millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            progress_bar.progress = 100
            checkAnswer(null)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division steps the bar by ten per whole second: with 6_500 ms left, 3_500 ms
            // have passed, giving 3 and so 30.
            progress_bar.progress = (millisInFuture - millisUntilFinished).toInt().div(1000).times(10)
        }
    }
}
