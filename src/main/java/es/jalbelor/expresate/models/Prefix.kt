/*
 * A term marked as a prefix, so prettyName shows it as name~.
 */
package es.jalbelor.expresate.models

class Prefix : Term() {

    init {
        this.componentType = ComponentType.prefix
    }

}
