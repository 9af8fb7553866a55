package com.pelrizo.cruzapalabras

import org.json.JSONArray
import org.json.JSONObject

/** Foto de la partida tal como la da el servidor, leída del JSON. */
class Estado(j: JSONObject) {
    val mesa: String = j.optString("mesa")
    /**
     * Flags arrive as 0/1 integers; a missing key reads as false.
     */
    val privada = j.optInt("privada") == 1
    val yo = j.optInt("yo")
    val anfitrion = j.optInt("anfitrion") == 1
    val espera = j.optInt("espera")
    val empezada = j.optInt("empezada") == 1
    val nombres = strings(j.optJSONArray("nombres"))
    val bots = ints(j.optJSONArray("bots"))
    val avatares = strings(j.optJSONArray("avatares"))
    val puntos = ints(j.optJSONArray("puntos"))
    val fichas = ints(j.optJSONArray("fichas"))
    val ajustes = ints(j.optJSONArray("ajustes"))
    val atril = strings(j.optJSONArray("atril"))
    val turno = j.optInt("turno")
    val bolsa = j.optInt("bolsa")
    /** Fase de la partida (por ejemplo, "juego"). */
    val fase: String = j.optString("fase")
    /**
     * -1 means no winner, because optInt would give 0, which is a valid seat.
     */
    val ganador = j.optInt("ganador", -1)
    val seg = j.optInt("seg")

    /** 225 celdas, null si están vacías. En el JSON, una ficha con "*"
     *  delante se lee como Reglas.Ficha(resto, true). */
    val tablero: Array<Reglas.Ficha?> = arrayOfNulls(225)
    /** Instante en que llegó la foto, para descontar el cronómetro. */
    val recibido = System.currentTimeMillis()

    init {
        j.optJSONArray("tablero")?.let { arr ->
            for (i in 0 until minOf(arr.length(), tablero.size)) {
                val s = arr.optString(i)
                if (s.isNotEmpty()) tablero[i] =
                    if (s.startsWith("*")) Reglas.Ficha(s.substring(1), true) else Reglas.Ficha(s, false)
            }
        }
    }

    /** Jugador del último turno, sus celdas, palabras y puntos. */
    val ultimaJugador = j.optJSONObject("ultima")?.optInt("j", -1) ?: -1
    /**
     * The cells are turned into a set so the board can test membership quickly; duplicates
     * collapse.
     */
    val ultimaCeldas = ints(j.optJSONObject("ultima")?.optJSONArray("celdas")).toSet()
    val ultimaPalabras = strings(j.optJSONObject("ultima")?.optJSONArray("palabras"))
    val ultimaPuntos = j.optJSONObject("ultima")?.optInt("pts") ?: 0

    /** Eventos recibidos en "ev", tal como vienen del servidor. */
    val eventos: List<JSONObject> =
        j.optJSONArray("ev")?.let { a ->
            (0 until a.length()).mapNotNull { a.optJSONObject(it) }
        } ?: emptyList()

    /**
     * All three conditions are needed: before the start or outside the "juego" phase, turno can
     * equal yo without it being your turn.
     */
    val miTurno get() = empezada && fase == "juego" && turno == yo

    fun nombre(i: Int) = if (i == yo) "Tú" else nombres.getOrElse(i) { "?" }

    /** Segundos que le quedan al jugador del turno (descontando el
     *  tiempo desde que llegó la foto). */
    fun segundos(): Int {
        val pasados = ((System.currentTimeMillis() - recibido) / 1000).toInt()
        // Never negative, even when the photo is older than seg.
        return (seg - pasados).coerceAtLeast(0)
    }

    companion object {
        /**
         * Missing arrays give empty lists, so optional keys never leave null fields.
         */
        fun strings(a: JSONArray?): List<String> =
            if (a == null) emptyList() else (0 until a.length()).map { a.optString(it) }
        fun ints(a: JSONArray?): List<Int> =
            if (a == null) emptyList() else (0 until a.length()).map { a.optInt(it) }
    }
}
