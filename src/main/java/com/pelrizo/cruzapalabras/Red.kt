package com.pelrizo.cruzapalabras

import android.os.Handler
import android.os.Looper
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * Capa de red: un WebSocket a la mesa. Los eventos se entregan ya en el hilo
 * principal. Cada socket lleva su propia versión: los eventos de uno ya cerrado se
 * descartan.
 */
class Red(
    private val alRecibir: (JSONObject) -> Unit,
    private val alCerrar: (String) -> Unit,
) {
    private val cliente = OkHttpClient.Builder()
        .pingInterval(20, TimeUnit.SECONDS) // keepalive
        .build()
    private val principal = Handler(Looper.getMainLooper())
    private var ws: WebSocket? = null
    private var activa = 0
    val conectado get() = ws != null
    /** Dirección base del servidor; un intent puede apuntarla a otra máquina. */
    var base = BuildConfig.SERVIDOR

    /**
     * Opens a new socket after closing the previous one; callbacks then only act while their
     * version still matches activa.
     */
    fun conectar(token: String, mesa: String) {
        cerrar()
        val v = ++activa
        // The https base is rewritten to wss so a single base address serves both schemes; token
        // and table are URL-encoded so that & or = in them cannot split the query.
        val w = base.replace("https://", "wss://") +
            "/ws?v=5&token=${URLEncoder.encode(token, "UTF-8")}" +
            "&mesa=${URLEncoder.encode(mesa, "UTF-8")}"
        ws = cliente.newWebSocket(
            Request.Builder().url(w).build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    val j = try { JSONObject(text) } catch (e: Exception) { return }
                    // The version is checked on the main thread, so a message already posted when
                    // cerrar() runs is dropped instead of reaching the new session.
                    principal.post { if (v == activa) alRecibir(j) }
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    // A failure of a superseded socket must not clear ws, because ws may already
                    // point to its replacement.
                    principal.post { if (v == activa) { ws = null; alCerrar("Se perdió la conexión con el servidor. Revisa tu internet.") } }
                }

                // The server's close frame is answered with ours, so that onClosed follows.
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                    webSocket.close(1000, null)
                }

                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    principal.post { if (v == activa) { ws = null; alCerrar("") } }
                }
            },
        )
    }

    fun enviar(j: JSONObject) {
        ws?.send(j.toString())
    }

    fun cerrar() {
        // Bumping the version before closing makes the onClosed that this close triggers count as
        // stale, so alCerrar is never called for a deliberate close.
        activa++
        ws?.close(1000, "adios")
        ws = null
    }
}
