/*
 * Holds the app's vocabulary data in one shared instance. loadData parses a JSON envelope with
 * Gson, sorts each list by uppercased name, restores favorites from SharedPreferences and builds
 * categories from the first area. The current getters narrow words to the selected category, and
 * prefixes, suffixes and roots to those the current words reference. The lookup methods filter
 * those narrowed views, and favorites persist only as a set of identifier strings.
 */
package es.jalbelor.expresate.models

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.util.Locale

class DataRepository {

    /**
     * Envelope around the payload; loadData reads only its data field and ignores the rest.
     */
    private class JSONParserDataRepository
    {
        @SerializedName("success")
        var success: Boolean = false

        @SerializedName("timestamp")
        var timestamp: Int = 0

        @SerializedName("data")
        var data: DataRepository? = null

        @SerializedName("path")
        var path: String = ""
    }

    // Fields

    @SerializedName("areas")
    var areas: List<Area> = ArrayList()

    @SerializedName("words")
    var words: List<Word> = ArrayList()

    @SerializedName("prefixes")
    var prefixes: List<Prefix> = ArrayList()

    @SerializedName("suffixes")
    var suffixes: List<Suffix> = ArrayList()

    @SerializedName("roots")
    var roots: List<Root> = ArrayList()

    /**
     * The getter ignores the backing field, so a set value is never returned; each read builds a
     * fresh list in the order words, prefixes, suffixes, roots.
     */
    var allTerms: List<Term> = ArrayList()
        get() {
            val list = mutableListOf<Term>()
            list.addAll(words)
            list.addAll(prefixes)
            list.addAll(suffixes)
            list.addAll(roots)
            return list
        }
        set(value) { field = value }

    var currentCategory: Category? = null
    var categories: List<Category> = ArrayList()

    var currentWords: List<Word> = ArrayList()
        get() {
            // With no category selected, every loaded word is current.
            return currentCategory?.words ?: words
        }
        set(value) { field = value }

    val favoritesKey = "favoritesArray"
    var favoriteWords: List<Word> = ArrayList()
        private set

    var currentPrefixes: List<Prefix> = ArrayList()
        get() {
            // A prefix is kept if any current word points to it; words with prefixID 3 and 5 keep
            // only prefixes 3 and 5.
            val prefixesIDs = currentWords.map { it.prefixID }
            return prefixes.filter { prefixesIDs.contains(it.identifier) }
        }
        set(value) { field = value }

    var currentSuffixes: List<Suffix> = ArrayList()
        get() {
            val suffixesIDs = currentWords.map { it.suffixID }
            return suffixes.filter {suffixesIDs.contains(it.identifier)}
        }
        set(value) { field = value }

    var currentRoots: List<Root> = ArrayList()
        get() {
            val rootsIDs = currentWords.map { it.rootID }
            return roots.filter { rootsIDs.contains(it.identifier) }
        }
        set(value) { field = value }

    fun getGameProfile(context: Context): GameData {
        return GameData("game-profile", context)
    }

    companion object {
        private val instance = DataRepository()
        val sharingURLString = "http://sharing.example"

        fun shared(): DataRepository {
            return instance
        }
    }

    // Favorites

    fun setFavoriteWords(words: List<Word>, context: Context) {
        // Copying leaves the caller's list unsorted; the result is stored right away.
        val newList: MutableList<Word> = words.toMutableList()
        if (newList.count() > 1) {
            newList.sortBy { it.name.uppercase(Locale.getDefault()) }
        }
        favoriteWords = newList

        saveFavorites(context)
    }

    fun saveFavorites(context: Context) {

        // A set, so duplicate identifiers collapse into one entry.
        val identifiers = mutableSetOf<String>()

        for (word in favoriteWords) {
            identifiers.add(word.identifier.toString())
        }
        // MARK: - Here we save data
        val preferences = context.getSharedPreferences("MyPreferences", MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putStringSet(favoritesKey, identifiers)
        // commit writes synchronously on the calling thread.
        editor.commit()
    }

    fun loadFavorites(context: Context) {
        val preferences = context.getSharedPreferences("MyPreferences", MODE_PRIVATE)
        // Favorites are matched against words, so this needs words loaded first. An empty stored
        // set leaves favoriteWords as it was, and identifiers with no matching word are dropped.
        val identifierArray = preferences.getStringSet(favoritesKey, mutableSetOf<String>()) as MutableSet<String>
        // load favorites from user preferences if any were saved
        if (identifierArray.count() > 0) {
            val identifiersIntArray = identifierArray.map { it.toInt() }
            val newFavoritesList = words.filter{ identifiersIntArray.contains(it.identifier)}
            favoriteWords = ArrayList(newFavoritesList)
        }
    }

    fun loadData(json: String, context: Context) {
        // If the envelope has no data, every list keeps its previous contents.
        val data = Gson().fromJson(json, JSONParserDataRepository::class.java).data
        if (data != null) {

            // Load data

            areas = data.areas.sortedBy { it.name.uppercase(Locale.getDefault()) }
            prefixes = data.prefixes.sortedBy { it.name.uppercase(Locale.getDefault()) }
            suffixes = data.suffixes.sortedBy { it.name.uppercase(Locale.getDefault()) }
            roots = data.roots.sortedBy { it.name.uppercase(Locale.getDefault()) }
            words = data.words.sortedBy { it.name.uppercase(Locale.getDefault()) }

            // Load Favorites
            loadFavorites(context)

            // Process categories
            val area = areas.firstOrNull()
            if (area != null) {

                // Only categories with status 1 are kept.
                val catsArray = area.categories.filter{ it.status == 1 }.toMutableList()
                if (catsArray.count() > 1) {
                    catsArray.sortBy { it.name.uppercase(Locale.getDefault()) }
                }
                for (cat in catsArray) {
                    // Each category gets its words here, so categories without any are dropped
                    // just below.
                    val catWords = wordsFor(cat)
                    cat.words = catWords
                }

                categories = catsArray.filter { it.words.isNotEmpty() }
            }
        }
    }
    /**
     * Uses all words rather than currentWords, so category membership does not depend on the
     * current selection.
     */
    private fun wordsFor(category: Category): List<Word> {
        return this.words.filter{ it.isIncludedIn(category.identifier) }
    }
    /**
     * Limited to currentWords, so results follow the selected category.
     */
    fun wordsFor(term: Term): List<Word> {
        return this.currentWords.filter { it.isCompoundBy(term)}
    }
    fun currentTermsFor(types: List<ComponentType>): MutableList<Term> {
        val terms = mutableListOf<Term>()
        for (t in types) {
            when (t) {
                // Types are appended in the order given, and all adds nothing.
                ComponentType.word -> terms.addAll(currentWords)
                ComponentType.prefix -> terms.addAll(currentPrefixes)
                ComponentType.suffix -> terms.addAll(currentSuffixes)
                ComponentType.root -> terms.addAll(currentRoots)
                ComponentType.all -> {}
            }

        }

        return terms
    }
    fun componentsFor(word: Word): List<Term> {

        val totalComponentsArray = mutableListOf<Term>()
        // Only components still in the current lists are found. The result runs prefix, suffix,
        // root and is empty when no IDs match.
        val prefixList = currentPrefixes.filter { it.identifier == word.prefixID}
        val suffixList = currentSuffixes.filter {it.identifier == word.suffixID}
        val rootsList = currentRoots.filter {it.identifier == word.rootID}

        totalComponentsArray.addAll(prefixList)
        totalComponentsArray.addAll(suffixList)
        totalComponentsArray.addAll(rootsList)

        return totalComponentsArray
    }

}
