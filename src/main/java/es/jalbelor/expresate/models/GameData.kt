/*
 * Holds a player's score, average success rate and game results, and stores them as JSON under its
 * key through UserData. Construction runs load to fill the fields. add updates the score and
 * average, appends the result and saves at once, with dictValue supplying what save writes.
 */
package es.jalbelor.expresate.models

import android.content.Context
import java.text.DateFormat

class GameData(key: String, context: Context) : UserData(key, context) {

    var score: Int = 0
    var average: Float = 0.0f
    var results: ArrayList<GameResult> = arrayListOf()

    val level: Int
        get() {
        // Integer division adds one level per 100 points, e.g. a score of 250 gives level 3, and 0
        // to 99 give level 1.
        return (score / 100) + 1
    }

    val gamesCompleted: Int
        get() {
        return results.count()
    }


    /**
     * Placed after the property initializers, so the values that load sets are not reset to their
     * defaults.
     */
    init {
        //Retrieving data stored in SharedPreferences
        this.load()
    }

    override fun load() {
        val recoverySettings  = this.recoveryJSONSettings()
        if(recoverySettings != null){
            if(recoverySettings.containsKey("score")){
                // Gson reads JSON numbers as Double, so the value goes through its text and
                // toFloat before toInt, e.g. 250.0 becomes 250.
                val score = "${recoverySettings["score"]}".toFloat().toInt()
                print("Score saved: $score")
                this.score = score
            }
            if(recoverySettings.containsKey("average")){
                val average = "${recoverySettings["average"]}".toFloat()
                print("Average saved: $average")
                this.average = average
            }
            if(recoverySettings.containsKey("games")){
                if(recoverySettings["games"]!! is List<*>){
                    results = arrayListOf()
                    (recoverySettings["games"] as List<Map<String, Any>>).forEach { gameResult ->
                        if(gameResult.containsKey("correctAnswers") &&
                                gameResult.containsKey("setSize") && gameResult.containsKey("date") &&
                                gameResult.containsKey("gameType")){
                            val correctAnswers = "${gameResult["correctAnswers"]}".toFloat().toInt()
                            val setSize = "${gameResult["setSize"]}".toFloat().toInt()
                            val date = DateFormat.getDateTimeInstance().parse("${gameResult["date"]}")
                            val gameType = if("${gameResult["gameType"]}" == "quiz")GameType.quiz else GameType.quiz
                            val res = GameResult(correctAnswers, setSize, date, gameType)
                            this.results.add(res)
                        }
                    }
                }
            }
        }
    }

    override fun dictValue():Map<String, Any> {
        val hashMap = HashMap<String, Any>()
        hashMap["score"] = this.score
        hashMap["average"] = this.average
        hashMap["games"] = this.results.map { it.dictValue() }
        return hashMap
    }

    fun add(gameResult: GameResult) {
        score += gameResult.correctAnswers
        // The running mean is taken before the append, so gamesCompleted still counts only the old
        // games, e.g. an average of 5.0 over 2 games plus a rate of 8.0 gives 18/3 = 6.0.
        average = (average * gamesCompleted + gameResult.successRate) / (gamesCompleted + 1)
        results.add(gameResult)
        save()
    }

}
