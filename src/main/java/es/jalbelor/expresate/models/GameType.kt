/*
 * Lists the kinds of game, and quiz is the only one.
 */
package es.jalbelor.expresate.models

enum class GameType {
    quiz
}
