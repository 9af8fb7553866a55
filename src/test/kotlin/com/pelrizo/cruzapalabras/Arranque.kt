package com.pelrizo.cruzapalabras

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The start, not a test (the test command leaves it out): Robolectric hosts MainActivity,
 *  which joins the table of the stand-in in stubs/; it prints the status line and saves a
 *  picture of the screen as target/pantalla.png. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class Arranque {
    @Test fun arrancar() {
        val servidor = ServidorFalso()
        // abrir returns only after the first snapshot, so the status line printed below is already
        // filled.
        val a = abrir(servidor)
        println("Estado: " + a.texto.text)
        val v = a.window.decorView
        // The picture's size comes from the Config qualifiers, 400×800 dp in pixels.
        val imagen = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(imagen))
        File("target/pantalla.png").outputStream().use { imagen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Pantalla: target/pantalla.png")
        servidor.cerrar()
    }
}
