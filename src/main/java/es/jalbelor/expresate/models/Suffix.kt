/*
 * A term marked as a suffix, so prettyName shows it as ~name.
 */
package es.jalbelor.expresate.models

class Suffix : Term() {

    init {
        this.componentType = ComponentType.suffix
    }

}
