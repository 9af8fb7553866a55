package com.pelrizo.cruzapalabras

import com.pelrizo.cruzapalabras.Reglas.Ficha
import com.pelrizo.cruzapalabras.Reglas.Puesta
import org.junit.Assert.assertEquals
import org.junit.Test

class ReglasTest {
    private fun puntos(tablero: Map<Int, String>, vararg puestas: Puesta): Int {
        // 225 cells, 15×15, all plain tiles with no blanks.
        val t = arrayOfNulls<Ficha>(225)
        tablero.forEach { (c, l) -> t[c] = Ficha(l, false) }
        return Reglas.puntos(t, puestas.toList())
    }

    /**
     * A plain tile that stands for its own letter.
     */
    private fun p(celda: Int, letra: String) = Puesta(celda, letra, letra)

    @Test fun posicionesIlegales() {
        // 112 and 128 are diagonal neighbours.
        assertEquals(-1, puntos(emptyMap(), p(112, "C"), p(128, "A"))) // no en una hilera
        assertEquals(-1, puntos(emptyMap(), p(112, "C"), p(114, "A"))) // hueco
        assertEquals(-1, puntos(emptyMap(), p(112, "C"))) // sola, sin tocar nada
    }

    @Test fun puntuacion() {
        // SO under an old CA: SO 1 + 1×2 (DL), C-S 3 + 1 (the DP under the old C is spent), A-O 1 + 2.
        assertEquals(10, puntos(mapOf(112 to "C", 113 to "A"), p(127, "S"), p(128, "O")))
        // A blank is worth 0 whatever it stands for: (0 + 1) × 2.
        assertEquals(2, puntos(emptyMap(), Puesta(112, "?", "C"), p(113, "A")))
        // Seven tiles: 7 × 2 (DP at the centre) + 50.
        assertEquals(64, puntos(emptyMap(), *Array(7) { p(109 + it, "A") }))
    }
}
