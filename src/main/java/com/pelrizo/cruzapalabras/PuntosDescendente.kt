/*
 * Orders player seats by score, highest first; seats with no score count as zero.
 */
package com.pelrizo.cruzapalabras

/** Más puntos, más arriba. */
class PuntosDescendente(private val e: Estado) : Comparator<Int> {
    override fun compare(a: Int, b: Int) =
        compareValues(e.puntos.getOrElse(b) { 0 }, e.puntos.getOrElse(a) { 0 })
}
