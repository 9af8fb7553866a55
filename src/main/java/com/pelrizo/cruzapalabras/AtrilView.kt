package com.pelrizo.cruzapalabras

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

/** Atril de la mano: al tocar una ficha se llama a [alTocar] con su
 *  posición. La ficha elegida y las marcadas para cambiar se dibujan
 *  algo más arriba que las demás. */
class AtrilView(context: Context) : View(context) {

    var fichas: List<String> = emptyList(); set(v) { field = v; invalidate() }
    /** Asiento de la mano que se está usando (-1 ninguno). */
    var elegida: Int = -1; set(v) { field = v; invalidate() }
    /** Asientos marcados para cambiar. */
    var paraCambiar: Set<Int> = emptySet(); set(v) { field = v; invalidate() }
    var alTocar: (Int) -> Unit = {}

    private val p = Paint(Paint.ANTI_ALIAS_FLAG)
    private val r = RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Alto = (ancho / 7) * 1.15.
        val lado = w / 7f
        // The measured height uses width/7 while drawing uses width/7.6, so a tile of side
        // width/7.6 plus its lift fits the height. For example, width 700 gives height 115 and
        // tile side about 92.
        setMeasuredDimension(w, (lado * 1.15f).toInt())
    }

    private fun lado(): Float = width / 7.6f

    override fun onDraw(c: Canvas) {
        // Fondo del atril.
        p.color = 0xFF5A3A1E.toInt()
        val l = lado()
        c.drawRoundRect(0f, height * 0.62f, width.toFloat(), height.toFloat(), l * 0.15f, l * 0.15f, p)
        // x0 centres the row: each tile takes its side plus a 6% gap. It can go negative when
        // there are more tiles than fit.
        val x0 = (width - fichas.size * l * 1.06f) / 2f
        fichas.forEachIndexed { i, t ->
            val x = x0 + i * l * 1.06f
            val activa = i == elegida || i in paraCambiar
            val sube = if (activa) l * 0.16f else 0f
            // Tiles start at 15% of the height and active ones rise by 16% of the side (about 13%
            // of the height), so they stay inside the view. The tray behind them starts at 62% of
            // the height.
            r.set(x, height * 0.15f - sube, x + l, height * 0.15f + l - sube)
            // Marked-for-swap wins over chosen when a seat is both.
            val estilo = when {
                i in paraCambiar -> DibujoFicha.Estilo.CAMBIO
                i == elegida -> DibujoFicha.Estilo.ELEGIDA
                else -> DibujoFicha.Estilo.NORMAL
            }
            DibujoFicha.dibujar(c, r, t, false, estilo)
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_UP) {
            val l = lado()
            val x0 = (width - fichas.size * l * 1.06f) / 2f
            // The same x0 and step as onDraw, so a tap maps to the tile drawn there. The check e.x
            // >= x0 is needed because toInt truncates toward zero, and a tap just left of x0 would
            // otherwise give seat 0.
            val i = ((e.x - x0) / (l * 1.06f)).toInt()
            if (e.x >= x0 && i >= 0 && i < fichas.size) alTocar(i)
        }
        // Returning true for every action keeps receiving the gesture until ACTION_UP arrives.
        return true
    }
}
