/*
 * Hosts one table of the word game. onResume connects Red with the account token and the table id.
 * Every JSON snapshot that arrives goes through mensaje, which builds an Estado, drops the move in
 * progress and rebuilds the rack, board and scoreboard. Taps on TableroView and AtrilView build
 * the list puestas, moving tiles from the rack to the board only on this device; nothing reaches
 * the server until jugar or cambiar sends a message. mostrar rebuilds the status line after each
 * change, and once a second through reloj while the activity is resumed.
 */
package com.pelrizo.cruzapalabras

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import org.json.JSONArray
import org.json.JSONObject

/** La mesa: se une a ella por la red y muestra cada foto de la partida (estado, marcador,
 *  tablero y atril); las jugadas del jugador vuelven al servidor como mensajes JSON. */
class MainActivity : Activity() {
    lateinit var cuenta: Cuenta
    lateinit var red: Red
    lateinit var texto: TextView
    lateinit var marcador: LinearLayout
    lateinit var tablero: TableroView
    lateinit var atril: AtrilView
    lateinit var botonJugar: Button
    lateinit var botonCambiar: Button
    var estado: Estado? = null
    /**
     * Table id sent on connect. It starts from the intent and is replaced by the id of each
     * snapshot that carries one, so a reconnect in onResume rejoins the same table.
     */
    private var mesa = ""
    /** Fichas puestas en el tablero en este turno. */
    private val puestas = mutableListOf<Reglas.Puesta>()
    /**
     * While true, rack taps mark tiles for exchange instead of selecting one to place.
     */
    private var cambiando = false
    /** Motivo del cierre de la conexión, mientras no llegue otra foto. */
    private var aviso: String? = null
    private val principal = Handler(Looper.getMainLooper())
    /**
     * Redraws the status line every second so the turn's seconds count down; posted in onResume
     * and removed in onPause.
     */
    private val reloj = object : Runnable {
        override fun run() { mostrar(); principal.postDelayed(this, 1000) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cuenta = Cuenta(this, ::notificar)
        red = Red(::mensaje, ::cerrado)
        intent.getStringExtra("servidor")?.let { red.base = it }
        mesa = intent.getStringExtra("mesa") ?: ""
        texto = TextView(this).apply { setTextColor(Color.WHITE); setPadding(16, 16, 16, 16) }
        marcador = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        tablero = TableroView(this)
        tablero.alTocar = ::tocarCelda
        atril = AtrilView(this)
        atril.alTocar = ::tocarAtril
        botonJugar = Button(this).apply { text = "Jugar"; setOnClickListener { jugar() } }
        botonCambiar = Button(this).apply { text = "Cambiar"; setOnClickListener { cambiar() } }
        val pantalla = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            for (v in listOf(texto, marcador, tablero, atril)) addView(v)
            addView(LinearLayout(context).apply { addView(botonJugar); addView(botonCambiar) })
        }
        setContentView(ScrollView(this).apply { setBackgroundColor(Paleta.FONDO); addView(pantalla) })
    }

    override fun onResume() {
        super.onResume()
        // onStop closes the socket, so coming back to the foreground opens a new connection with
        // the same token and table.
        if (!red.conectado) red.conectar(cuenta.token, mesa)
        principal.post(reloj)
    }

    override fun onPause() {
        super.onPause()
        principal.removeCallbacks(reloj)
    }

    override fun onStop() {
        super.onStop()
        red.cerrar()
    }

    /**
     * Each snapshot replaces the local turn: tiles placed but not sent vanish from puestas, and
     * because the rack is taken from the snapshot they are back in it.
     */
    fun mensaje(j: JSONObject) {
        val e = Estado(j)
        estado = e
        if (e.mesa.isNotEmpty()) mesa = e.mesa
        aviso = null
        puestas.clear()
        cambiando = false
        atril.fichas = e.atril
        atril.elegida = -1
        atril.paraCambiar = emptySet()
        tablero.estado = e
        marcador.removeAllViews()
        // Avatar side of 40 dp, in pixels.
        val lado = (40 * resources.displayMetrics.density).toInt()
        // Rows follow the order from PuntosDescendente, but i stays the seat index, so the avatar,
        // name and points of one seat stay together.
        for (i in e.nombres.indices.sortedWith(PuntosDescendente(e))) {
            marcador.addView(LinearLayout(this).apply {
                addView(AvatarView(context).apply {
                    // "0,2,1,2" becomes [0, 2, 1, 2]; parts that are not numbers are dropped, and
                    // a missing entry gives an empty array.
                    avatar = e.avatares.getOrElse(i) { "" }.split(",").mapNotNull { it.trim().toIntOrNull() }.toIntArray()
                }, LinearLayout.LayoutParams(lado, lado))
                addView(TextView(context).apply {
                    text = "${e.nombre(i)}: ${e.puntos.getOrElse(i) { 0 }}"
                    setTextColor(Color.WHITE)
                })
            })
        }
        cuenta.leer(e)
        mostrar()
    }

    /** Línea de estado: turno, segundos, bolsa, última jugada y la jugada en curso. */
    private fun mostrar() {
        val e = estado
        tablero.puestas = puestas.toList()
        // The first matching case wins, so a close reason hides everything else until the next
        // snapshot clears it.
        texto.text = when {
            aviso != null -> aviso
            e == null -> ""
            e.ganador >= 0 -> "Fin de la partida: gana ${e.nombre(e.ganador)}"
            !e.empezada -> "Esperando a que empiece la partida"
            else -> buildString {
                append("Turno: ${e.nombre(e.turno)} · ${e.segundos()} s · Bolsa: ${e.bolsa}")
                if (e.ultimaPalabras.isNotEmpty())
                    append("\nÚltima: ${e.ultimaPalabras.joinToString { Reglas.legible(it) }} (${e.ultimaPuntos} puntos)")
                if (puestas.isNotEmpty()) {
                    // Reglas.puntos returns a negative value for an illegal placement, such as a
                    // single tile on an empty board.
                    val pts = Reglas.puntos(e.tablero, puestas)
                    append(if (pts < 0) "\nJugada no válida" else "\nJugada: $pts puntos")
                }
                if (cambiando) append("\nMarca las fichas que quieres cambiar")
            }
        }
    }

    fun tocarAtril(i: Int) {
        // Ignored while there is no snapshot yet or when it is not this player's turn.
        if (estado?.miTurno != true) return
        // In exchange mode a tap toggles index i in the marked set; otherwise it selects i, and a
        // tap on the selected tile unselects it.
        if (cambiando) atril.paraCambiar = if (i in atril.paraCambiar) atril.paraCambiar - i else atril.paraCambiar + i
        else atril.elegida = if (atril.elegida == i) -1 else i
    }

    fun tocarCelda(c: Int) {
        val e = estado ?: return
        if (!e.miTurno) return
        // A tap on a tile placed this turn takes it back to the end of the rack; otherwise an
        // empty board cell gets the selected tile.
        val puesta = puestas.find { it.celda == c }
        if (puesta != null) {
            puestas.remove(puesta)
            atril.fichas = atril.fichas + puesta.ficha
        } else if (e.tablero[c] == null && atril.elegida >= 0) {
            val ficha = atril.fichas[atril.elegida]
            // poner refreshes the line itself. A blank first asks which letter it stands for: the
            // dialog returns at once, and poner runs later from its callback, using the selection
            // still set.
            if (ficha != Reglas.COMODIN) return poner(c, ficha, ficha)
            AlertDialog.Builder(this).setTitle("Letra del comodín")
                .setItems(Reglas.LETRAS.map(Reglas::legible).toTypedArray()) { _, k -> poner(c, ficha, Reglas.LETRAS[k]) }
                .show()
        }
        mostrar()
    }

    /**
     * Removes the rack tile at the selected index, so atril.elegida must still point at the tile
     * being placed.
     */
    private fun poner(c: Int, ficha: String, letra: String) {
        puestas.add(Reglas.Puesta(c, ficha, letra))
        atril.fichas = atril.fichas.filterIndexed { i, _ -> i != atril.elegida }
        atril.elegida = -1
        mostrar()
    }

    private fun jugar() {
        val e = estado ?: return
        // An illegal or empty move shows a toast and sends nothing.
        if (Reglas.puntos(e.tablero, puestas) < 0) return notificar(Cuenta.Noticia("Jugada no válida"))
        // puestas is not cleared here; the snapshot that answers this message clears it in
        // mensaje.
        red.enviar(JSONObject().put("t", "jugar").put("puestas", JSONArray(puestas.map {
            JSONObject().put("celda", it.celda).put("ficha", it.ficha).put("letra", it.letra)
        })))
    }

    /** La primera pulsación empieza a marcar fichas; la segunda las manda a cambiar. */
    private fun cambiar() {
        cambiando = !cambiando
        atril.elegida = -1
        if (!cambiando) {
            if (atril.paraCambiar.isNotEmpty())
                // The marked indices are turned into the tile strings at those positions. With
                // nothing marked, the second press only leaves exchange mode.
                red.enviar(JSONObject().put("t", "cambiar").put("fichas", JSONArray(atril.paraCambiar.map { atril.fichas[it] })))
            atril.paraCambiar = emptySet()
        }
        mostrar()
    }

    fun cerrado(motivo: String) {
        // The reason stays on screen until the next snapshot sets aviso back to null; an empty
        // reason gets the default text.
        aviso = motivo.ifEmpty { "El servidor cerró la mesa." }
        mostrar()
    }

    fun notificar(n: Cuenta.Noticia) = Toast.makeText(this, n.texto, Toast.LENGTH_LONG).show()
}
