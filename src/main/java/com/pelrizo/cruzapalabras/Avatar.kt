package com.pelrizo.cruzapalabras

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.random.Random

/** Avatar de un jugador: cuatro números, cada uno un índice en una lista corta (fondo,
 *  piel, ojos y boca). El servidor lo manda como esos números separados por comas. */
object Avatar {
    private val FONDOS = intArrayOf(Paleta.AZUL, Paleta.VERDE, Paleta.ROJO, Paleta.ORO)
    private val PIELES = intArrayOf(0xFFF6D5B8.toInt(), 0xFFD9A066.toInt(), 0xFF8D5524.toInt())
    private val OJOS = floatArrayOf(0.06f, 0.09f, 0.12f)
    private val BOCAS = floatArrayOf(0.15f, 0.28f, 0.4f)
    /**
     * One shared Paint whose colour is set again before every shape, so the colours depend on this
     * exact order.
     */
    private val p = Paint(Paint.ANTI_ALIAS_FLAG)

    fun azar(): IntArray = intArrayOf(
        Random.nextInt(FONDOS.size), Random.nextInt(PIELES.size),
        Random.nextInt(OJOS.size), Random.nextInt(BOCAS.size),
    )

    fun dibujar(c: Canvas, x: Float, y: Float, radio: Float, avatar: IntArray) {
        // A missing feature counts as index 0, and floorMod keeps any number inside its list,
        // negatives too: -1 over the three skins gives 2, and 7 gives 1.
        fun rasgo(i: Int, n: Int) = Math.floorMod(avatar.getOrElse(i) { 0 }, n)
        p.color = FONDOS[rasgo(0, FONDOS.size)]
        c.drawCircle(x, y, radio, p)
        p.color = PIELES[rasgo(1, PIELES.size)]
        c.drawCircle(x, y, radio * 0.72f, p)
        p.color = Paleta.TINTA
        val ojo = radio * OJOS[rasgo(2, OJOS.size)]
        c.drawCircle(x - radio * 0.28f, y - radio * 0.15f, ojo, p)
        c.drawCircle(x + radio * 0.28f, y - radio * 0.15f, ojo, p)
        val boca = radio * BOCAS[rasgo(3, BOCAS.size)]
        c.drawRect(x - boca, y + radio * 0.28f, x + boca, y + radio * 0.38f, p)
    }
}
