package es.jalbelor.expresate.fragments

import es.jalbelor.expresate.models.Term

/**
 * Receives selections made in a list of terms.
 */
interface OnTermsListFragmentInteractionListener {
    /**
     * Takes the chosen term; the item may be null.
     */
    fun onListFragmentInteraction(item: Term?)
}
