package com.pelrizo.cruzapalabras

// ───────────────────────────── Reglas ─────────────────────────────

object Reglas {
    const val N = 15
    /**
     * 7 × 15 + 7 = 112, row 7 and column 7.
     */
    const val CENTRO = 112 // centro del tablero de 15×15

    enum class Premio { NADA, DL, TL, DP, TP }

    const val COMODIN = "?"

    /** Letras del juego; "1", "2" y "3" representan CH, LL y RR. */
    val LETRAS = listOf(
        "A", "B", "C", "1", "D", "E", "F", "G", "H", "I", "J", "L", "2", "M",
        "N", "Ñ", "O", "P", "Q", "R", "3", "S", "T", "U", "V", "X", "Y", "Z",
    )

    val VALOR = mapOf(
        "A" to 1, "E" to 1, "O" to 1, "I" to 1, "S" to 1,
        "N" to 1, "L" to 1, "R" to 1, "U" to 1, "T" to 1,
        "D" to 2, "G" to 2,
        "C" to 3, "B" to 3, "M" to 3, "P" to 3,
        "H" to 4, "F" to 4, "V" to 4, "Y" to 4,
        "1" to 5, "Q" to 5,
        "J" to 8, "2" to 8, "Ñ" to 8, "3" to 8, "X" to 8, "Z" to 10,
        "?" to 0,
    )

    fun legible(t: String): String = t.replace("1", "CH").replace("2", "LL").replace("3", "RR")

    // ────────────── Puntos ──────────────
    // puntos() calcula el puntaje de una jugada. -1 = posición ilegal.

    /** Premio de cada celda del tablero 15×15. */
    val PREMIOS: Array<Premio> = Array(N * N) { Premio.NADA }

    init {
        fun pon(list: List<Pair<Int, Int>>, p: Premio) {
            for ((f, c) in list) PREMIOS[f * N + c] = p
        }
        // Triple palabra: esquinas y centros de los bordes.
        pon(listOf(0 to 0, 0 to 7, 0 to 14, 7 to 0, 7 to 14, 14 to 0, 14 to 7, 14 to 14), Premio.TP)
        // Doble palabra: diagonales cercanas al centro, y el centro.
        val dp = buildList {
            for (i in 1..4) {
                add(i to i); add(i to 14 - i); add(14 - i to i); add(14 - i to 14 - i)
            }
            add(7 to 7)
        }
        pon(dp, Premio.DP)
        // Triple letra.
        pon(
            listOf(
                1 to 5, 1 to 9, 5 to 1, 5 to 5, 5 to 9, 5 to 13,
                9 to 1, 9 to 5, 9 to 9, 9 to 13, 13 to 5, 13 to 9,
            ),
            Premio.TL,
        )
        // Doble letra.
        pon(
            listOf(
                0 to 3, 0 to 11, 2 to 6, 2 to 8, 3 to 0, 3 to 7, 3 to 14,
                6 to 2, 6 to 6, 6 to 8, 6 to 12, 7 to 3, 7 to 11,
                8 to 2, 8 to 6, 8 to 8, 8 to 12, 11 to 0, 11 to 7, 11 to 14,
                12 to 6, 12 to 8, 14 to 3, 14 to 11,
            ),
            Premio.DL,
        )
    }

    /** Ficha colocada (o existente) con la que se puntúa. */
    data class Ficha(val letra: String, val comodin: Boolean) {
        /**
         * A blank is always worth 0 whatever letter it stands for; unknown letters count 0 as
         * well.
         */
        val valor: Int get() = if (comodin) 0 else (VALOR[letra] ?: 0)
    }

    /** Puesta de la jugada: "?" en ficha es el comodín. */
    data class Puesta(val celda: Int, val ficha: String, val letra: String) {
        val comoFicha get() = Ficha(letra, ficha == COMODIN)
    }

    /**
     * Puntos de una jugada: banderas = las letras nuevas.
     * -1 = posición ilegal (no contigua, o con hueco). Con 7 fichas suma el bono de 50.
     */
    fun puntos(tablero: Array<Ficha?>, puestas: List<Puesta>): Int {
        if (puestas.isEmpty()) return -1
        val bandera = puestas.associate { it.celda to it.comoFicha }
        val filas = puestas.map { it.celda / N }.toSet()
        val cols = puestas.map { it.celda % N }.toSet()
        // Tiles spread over more than one row and more than one column cannot form one line.
        if (filas.size > 1 && cols.size > 1) return -1 // no caen en la misma hilera
        // With a single row the word runs horizontally with step 1; otherwise it runs vertically
        // with step N (one cell down).
        val paso = if (filas.size == 1) 1 else N
        // La palabra principal no puede tener huecos: cada celda entre la 1ª y la última
        // debe ser ficha previa o bandera.
        val p0 = bandera.keys.min(); val p1 = bandera.keys.max()
        var p = p0
        while (p <= p1) {
            if (tablero[p] == null && !bandera.containsKey(p)) return -1 // hueco
            p += paso
        }
        val palabras = mutableListOf<List<Int>>()
        // A single tile gives no direction, so both are tried; words shorter than 2 letters are
        // not counted.
        if (bandera.size == 1) {
            // Jugada de una sola ficha: cuenta el juego por filas y por columnas.
            listOf(1, N).forEach { pa ->
                val w = celdasPalabra(bandera, tablero, p0, pa)
                if (w.size >= 2) palabras.add(w)
            }
        } else {
            // The main word is taken even if it has length 1, but with two or more tiles in a line
            // it always has at least 2.
            palabras.add(celdasPalabra(bandera, tablero, p0, paso)) // principal
            val cross = if (paso == N) 1 else N
            for (p in bandera.keys) {
                val w = celdasPalabra(bandera, tablero, p, cross) // cruzadas
                if (w.size >= 2) palabras.add(w)
            }
        }
        // Reached when a single tile touches nothing at all.
        if (palabras.isEmpty()) return -1
        var total = 0
        for (w in palabras) {
            var base = 0; var mult = 1
            for (p in w) {
                var v = fichaEn(bandera, tablero, p)!!.valor
                // Bonuses apply only to newly placed tiles; bonus cells under old tiles were
                // already used. For example, a new C (3) on TL inside a word placed on DP gives (9
                // + rest) × 2.
                if (bandera.containsKey(p)) {
                    when (PREMIOS[p]) {
                        Premio.DL -> v *= 2
                        Premio.TL -> v *= 3
                        Premio.DP -> mult *= 2
                        Premio.TP -> mult *= 3
                        Premio.NADA -> {}
                    }
                }
                base += v
            }
            total += base * mult
        }
        // Bingo bonus: all 7 tiles of the rack used in one turn.
        if (puestas.size == 7) total += 50 // bono de 50
        return total
    }

    private fun fichaEn(bandera: Map<Int, Ficha>, tablero: Array<Ficha?>, p: Int): Ficha? =
        bandera[p] ?: tablero[p]

    internal fun celdasPalabra(
        bandera: Map<Int, Ficha>, tablero: Array<Ficha?>, pos: Int, paso: Int,
    ): List<Int> {
        // Stops at the edges: horizontally it must not wrap onto the next row (14 + 1 = 15 is row
        // 1); vertically the range check is enough.
        val rutaOk = { q: Int ->
            q in 0 until N * N && (paso == N || q / N == pos / N)
        }
        var q = pos
        // Walks back to the first letter of the word, then collects forward until an empty cell.
        while (rutaOk(q - paso) && fichaEn(bandera, tablero, q - paso) != null) q -= paso
        val out = mutableListOf<Int>()
        while (rutaOk(q) && fichaEn(bandera, tablero, q) != null) {
            out.add(q); q += paso
        }
        return out
    }
}
