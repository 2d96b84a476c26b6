/*
 * Records one finished game: correct answers out of set size, when it was played and its type,
 * plus the map form that GameData stores.
 */
package es.jalbelor.expresate.models

import java.text.DateFormat
import java.util.Date

class GameResult(var correctAnswers: Int = 0, var setSize: Int = 0, var date: Date, var gameType: GameType = GameType.quiz) {

    val successRate: Float
        get() {
        // Gives a mark out of 10, e.g. 7 correct out of 20 gives 3.5.
        return (correctAnswers * 10.0f) / setSize
    }

    fun  dictValue():Map<String, Any> {
        val hashMap = HashMap<String, Any>()
        hashMap["correctAnswers"] = correctAnswers
        hashMap["setSize"] = setSize
        hashMap["date"] = DateFormat.getDateTimeInstance().format(date)
        hashMap["gameType"] = gameType.ordinal
        return hashMap
    }

}
