/*
 * A term whose component type is set to root on construction.
 */
package es.jalbelor.expresate.models

class Root : Term() {

    init {
        this.componentType = ComponentType.root
    }

}
