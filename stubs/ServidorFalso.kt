// A plain stand-in for the game's server, which is not rebuilt here: one table on okhttp's
// MockWebServer at 127.0.0.1, seat 0 a bot that passes at once, seat 1 the player who connects.
// Every request is upgraded to a WebSocket, and after each change the player gets a whole
// snapshot in the JSON that Estado reads.
package com.pelrizo.cruzapalabras

import java.net.InetAddress
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

/** [letras] is the bag, drawn in its order; by default a shuffled full bag. */
class ServidorFalso(letras: List<String> = BOLSA.shuffled()) {
    private val servidor = MockWebServer()
    private val bolsa = letras.toMutableList()
    private val atriles = List(2) { mutableListOf<String>() }
    private val puntos = mutableListOf(0, 0)
    private val tablero = arrayOfNulls<Reglas.Ficha>(Reglas.N * Reglas.N)
    private var turno = 0
    private var fase = "juego"
    private var ganador = -1
    private var ultima = JSONObject()
    /** The token that the last player connected with. */
    @Volatile var token: String? = null
    @Volatile private var socket: WebSocket? = null

    init {
        atriles.forEach(::robar)
        servidor.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                token = request.requestUrl?.queryParameter("token")
                return MockResponse().withWebSocketUpgrade(Jugador())
            }
        }
        servidor.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** The base address to give Red. */
    val base: String get() = servidor.url("").toString().trimEnd('/')

    fun cerrar() = servidor.shutdown()

    /** Closes the table: a close frame to the player. */
    fun cerrarMesa() = socket?.close(1000, "fin")

    private fun robar(atril: MutableList<String>) {
        while (atril.size < 7 && bolsa.isNotEmpty()) atril.add(bolsa.removeAt(0))
    }

    private inner class Jugador : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            socket = webSocket
            synchronized(this@ServidorFalso) { webSocket.send(foto(pasaElBot()).toString()) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(this@ServidorFalso) {
                val j = JSONObject(text)
                val ev = if (turno != 1 || fase != "juego") listOf("No es tu turno") else when (j.optString("t")) {
                    "jugar" -> jugar(j.getJSONArray("puestas"))
                    "cambiar" -> cambiar(Estado.strings(j.getJSONArray("fichas")))
                    else -> emptyList()
                }
                webSocket.send(foto(ev).toString())
            }
        }
    }

    private fun pasaElBot(): List<String> {
        if (turno != 0 || fase != "juego") return emptyList()
        turno = 1
        return listOf("Bot pasa su turno")
    }

    private fun jugar(a: JSONArray): List<String> {
        val ps = (0 until a.length()).map { a.getJSONObject(it) }
            .map { Reglas.Puesta(it.getInt("celda"), it.getString("ficha"), it.getString("letra")) }
        val resto = atriles[1].toMutableList()
        val pts = Reglas.puntos(tablero, ps)
        if (!ps.all { resto.remove(it.ficha) && tablero[it.celda] == null } || pts < 0) return listOf("Jugada no válida")
        ps.forEach { tablero[it.celda] = it.comoFicha }
        puntos[1] += pts
        atriles[1].apply { clear(); addAll(resto) }
        robar(atriles[1])
        // The main word: the line through the first tile that holds every new tile, the longest.
        val principal = listOf(1, Reglas.N).map { Reglas.celdasPalabra(emptyMap(), tablero, ps[0].celda, it) }
            .filter { w -> ps.all { it.celda in w } }.maxBy { it.size }
        ultima = JSONObject().put("j", 1).put("celdas", JSONArray(ps.map { it.celda }))
            .put("palabras", JSONArray(listOf(principal.joinToString("") { tablero[it]!!.letra }))).put("pts", pts)
        turno = 0
        if (atriles[1].isEmpty() && bolsa.isEmpty()) {
            fase = "fin"
            ganador = if (puntos[1] >= puntos[0]) 1 else 0
            return listOf("Fin de la partida")
        }
        return pasaElBot()
    }

    private fun cambiar(fichas: List<String>): List<String> {
        val resto = atriles[1].toMutableList()
        if (!fichas.all { resto.remove(it) }) return listOf("Cambio no válido")
        atriles[1].apply { clear(); addAll(resto) }
        robar(atriles[1])
        bolsa.addAll(fichas)
        turno = 0
        return listOf("Cambiaste ${fichas.size} fichas") + pasaElBot()
    }

    private fun foto(ev: List<String>) = JSONObject()
        .put("mesa", "mesa-1").put("privada", 0).put("yo", 1).put("anfitrion", 0).put("espera", 0)
        .put("empezada", 1).put("nombres", JSONArray(listOf("Bot", "Jugador"))).put("bots", JSONArray(listOf(1, 0)))
        .put("avatares", JSONArray(listOf("0,2,1,2", "1,0,2,0"))).put("puntos", JSONArray(puntos))
        .put("fichas", JSONArray(atriles.map { it.size })).put("ajustes", JSONArray(listOf(120)))
        .put("atril", JSONArray(atriles[1])).put("turno", turno).put("bolsa", bolsa.size).put("fase", fase)
        .put("ganador", ganador).put("seg", 120).put("ultima", ultima)
        .put("tablero", JSONArray(tablero.map { f -> f?.let { (if (it.comodin) "*" else "") + it.letra } ?: "" }))
        .put("ev", JSONArray(ev.map { JSONObject().put("txt", it) }))

    companion object {
        /** A full bag: six of each one-point letter, two of the others, and two blanks. */
        val BOLSA = Reglas.LETRAS.flatMap { l -> List(if (Reglas.VALOR[l] == 1) 6 else 2) { l } } + listOf("?", "?")
    }
}
