package com.pelrizo.cruzapalabras

import android.content.Context
import java.util.UUID

/** Cuenta del jugador en este aparato: su token, hecho una vez y guardado, y los
 *  avisos que traen las fotos de la partida. */
class Cuenta(context: Context, private val alNotificar: (Noticia) -> Unit) {
    class Noticia(val texto: String)

    val token: String

    init {
        val prefs = context.getSharedPreferences("cuenta", Context.MODE_PRIVATE)
        // The token is made only on the first run and kept in the "cuenta" preferences, so every
        // later run and every new Cuenta reads the same one.
        token = prefs.getString("token", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
    }

    /** Cada evento de la foto con texto ("txt") se entrega como una [Noticia]. */
    fun leer(e: Estado) {
        // Events with no "txt", or an empty one, give no Noticia.
        for (ev in e.eventos) ev.optString("txt").takeIf { it.isNotEmpty() }?.let { alNotificar(Noticia(it)) }
    }
}
