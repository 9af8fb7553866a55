/*
 * Robolectric tests that run MainActivity against a ServidorFalso on a local WebSocket and act
 * through its views. Taps are sent as ACTION_UP events at computed tile and cell centres, and each
 * check waits on the main looper for the snapshot it depends on. The bag is seat 0's seven letters
 * followed by the player's, so every test knows the player's rack. esperar and abrir are
 * top-level, so Arranque uses them too.
 */
package com.pelrizo.cruzapalabras

import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Runs the main looper until [listo] holds: messages from the WebSocket arrive on it. */
fun esperar(listo: () -> Boolean) {
    // At most 500 rounds with 10 ms sleeps, about five seconds, before the test fails.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (listo()) return
        Thread.sleep(10)
    }
    fail("timed out")
}

fun abrir(servidor: ServidorFalso): MainActivity {
    // The server's address goes in the servidor extra, which onCreate puts into red.base.
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("servidor", servidor.base)
    // setup runs onCreate and onResume, so the activity connects here, and abrir returns after the
    // first snapshot.
    val a = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    esperar { a.estado != null }
    return a
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** Seat 0, the bot, draws the first seven letters of the bag. */
    private val bot = List(7) { "E" }
    private lateinit var servidor: ServidorFalso
    private lateinit var a: MainActivity

    private fun abrir(vararg letras: String) {
        // Letters past the player's seven stay in the bag, so eight of them leave Bolsa: 1.
        servidor = ServidorFalso(bot + letras)
        a = abrir(servidor)
    }

    @After fun cerrar() { if (::servidor.isInitialized) servidor.cerrar() }

    private fun tocar(v: View, x: Float, y: Float) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun ficha(i: Int) {
        // Centre of rack tile i, assuming tiles of width / 7.6, spaced 1.06 tiles apart and
        // centred in the view.
        val l = a.atril.width / 7.6f
        val x0 = (a.atril.width - a.atril.fichas.size * l * 1.06f) / 2f
        tocar(a.atril, x0 + (i + 0.5f) * l * 1.06f, a.atril.height / 2f)
    }

    private fun celda(c: Int) {
        val l = a.tablero.width / 15f
        tocar(a.tablero, (c % 15 + 0.5f) * l, (c / 15 + 0.5f) * l)
    }

    private fun siguienteFoto(accion: () -> Unit) {
        val antes = a.estado
        accion()
        // Compares identity, since mensaje builds a new Estado for every snapshot.
        esperar { a.estado !== antes }
    }

    private fun fila(i: Int) = (a.marcador.getChildAt(i) as LinearLayout)

    @Test fun conectaConElTokenDeLaCuentaYMuestraElAtril() {
        abrir("C", "A", "S", "A", "R", "L", "O")
        assertEquals(a.cuenta.token, servidor.token)
        // A second Cuenta reads the saved token instead of making a new one.
        assertEquals(a.cuenta.token, Cuenta(a) {}.token)
        assertEquals(listOf("C", "A", "S", "A", "R", "L", "O"), a.atril.fichas)
    }

    @Test fun muestraElEstadoElMarcadorYElAtril() {
        abrir("C", "A", "S", "A", "R", "L", "O", "X")
        val texto = a.texto.text.toString()
        assertTrue(texto, texto.startsWith("Turno: Tú · 120 s · Bolsa: 1"))
        assertEquals(2, a.marcador.childCount)
        assertEquals("Bot: 0", (fila(0).getChildAt(1) as TextView).text)
        // Row 0 shows seat 0, with its avatar string "0,2,1,2" parsed.
        assertArrayEquals(intArrayOf(0, 2, 1, 2), (fila(0).getChildAt(0) as AvatarView).avatar)
        assertEquals(7, a.atril.fichas.size)
    }

    @Test fun unToqueEnElTableroDaElIndiceDeLaCelda() {
        val t = TableroView(RuntimeEnvironment.getApplication())
        t.layout(0, 0, 300, 300)
        val tocadas = mutableListOf<Int>()
        t.alTocar = { tocadas.add(it) }
        for ((x, y) in listOf(65f to 45f, 299f to 299f, 5f to 5f)) {
            t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        }
        // At 300 px the cells are 20 px, so (65, 45) is row 2, column 3, and (299, 299) is the
        // last cell, 224.
        assertEquals(listOf(2 * 15 + 3, 224, 0), tocadas)
    }

    @Test fun poneFichasPideLaLetraDelComodinYLasDevuelve() {
        abrir("?", "A", "S")
        ficha(1); celda(112)
        // A lone A at the centre is illegal. The blank at 113 standing for E is worth 0, so the
        // score is (0 + 1) × 2 = 2 with the centre's double word.
        assertTrue(a.texto.text.endsWith("Jugada no válida"))
        ficha(0); celda(113)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Reglas.LETRAS.indexOf("E"))
        assertEquals(listOf(Reglas.Puesta(112, "A", "A"), Reglas.Puesta(113, "?", "E")), a.tablero.puestas)
        assertTrue(a.texto.text.endsWith("Jugada: 2 puntos"))
        celda(113)
        // Taking back the blank puts it after S, the tile left in the rack.
        assertEquals(listOf("S", "?"), a.atril.fichas)
    }

    @Test fun juegaYElServidorConfirmaLosPuntos() {
        abrir("C", "A")
        a.botonJugar.performClick()
        // With nothing placed, the move is refused without a message to the server.
        assertEquals("Jugada no válida", ShadowToast.getTextOfLatestToast())
        ficha(0); celda(112); ficha(0); celda(113)
        siguienteFoto { a.botonJugar.performClick() }
        assertEquals(8, a.estado!!.puntos[1])
        assertEquals(listOf("CA"), a.estado!!.ultimaPalabras)
        assertEquals("Tú: 8", (fila(0).getChildAt(1) as TextView).text)
        // Only C and A follow the seven for seat 0, so after this move the player's rack and the
        // bag are empty and the game ends.
        assertEquals("Fin de la partida: gana Tú", a.texto.text)
    }

    @Test fun cambiaLasFichasMarcadas() {
        abrir("A", "B", "C", "D", "E", "F", "G", "X", "Y")
        a.botonCambiar.performClick()
        ficha(0); ficha(1)
        assertEquals(setOf(0, 1), a.atril.paraCambiar)
        val arriba = mutableListOf<Float>()
        a.atril.draw(object : Canvas() {
            override fun drawRoundRect(r: RectF, rx: Float, ry: Float, p: Paint) { arriba.add(r.top) }
        })
        // All seven tiles must be drawn, and the marked ones must stay inside the view.
        assertTrue(arriba.toString(), arriba.size == 7 && arriba.all { it >= 0f })
        siguienteFoto { a.botonCambiar.performClick() }
        assertEquals(listOf("C", "D", "E", "F", "G", "X", "Y"), a.atril.fichas)
        // X and Y leave the bag and A and B go back into it, so two tiles are left.
        assertEquals(2, a.estado!!.bolsa)
    }

    @Test fun diceQueSePerdioLaConexion() {
        abrir("A")
        servidor.cerrar()
        esperar { a.texto.text.startsWith("Se perdió la conexión") }
    }

    @Test fun diceQueElServidorCerroLaMesa() {
        abrir("A")
        servidor.cerrarMesa()
        esperar { a.texto.text == "El servidor cerró la mesa." }
        assertFalse(a.red.conectado)
    }

    @Test fun muestraLasNoticiasDeLaFoto() {
        abrir("A")
        // The first snapshot carries seat 0's pass as an event, which Cuenta.leer turns into a
        // toast.
        assertEquals("Bot pasa su turno", ShadowToast.getTextOfLatestToast())
    }
}
