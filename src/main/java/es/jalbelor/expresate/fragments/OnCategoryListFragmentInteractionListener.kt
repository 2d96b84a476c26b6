package es.jalbelor.expresate.fragments

import es.jalbelor.expresate.models.Category

/**
 * Receives selections made in a list of categories.
 */
interface OnCategoryListFragmentInteractionListener {
    /**
     * The item may be null; CategoryListFragment then opens the glossary without a category.
     */
    fun onListFragmentInteraction(item: Category?)
}
