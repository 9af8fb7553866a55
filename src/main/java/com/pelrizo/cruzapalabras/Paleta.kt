/*
 * Holds the game's colours as packed ARGB integers, all fully opaque; each hex literal exceeds
 * Int's range, so toInt narrows it and keeps its 32 bits.
 */
package com.pelrizo.cruzapalabras

/** Colores del juego. */
object Paleta {
    const val FONDO = 0xFF0B3D3A.toInt()
    const val FONDO2 = 0xFF0E5A52.toInt()
    const val CASILLA = 0xFFF3EFE2.toInt()
    const val TP = 0xFFE5533D.toInt()
    const val DP = 0xFFF2A0A8.toInt()
    const val TL = 0xFF2F7FD8.toInt()
    const val DL = 0xFFA9D2F5.toInt()
    const val VERDE = 0xFF2E9E5B.toInt()
    const val AZUL = 0xFF2F6FD8.toInt()
    const val ORO = 0xFFFFC94D.toInt()
    const val ROJO = 0xFFD9443A.toInt()
    const val GRIS = 0xFF46525A.toInt()
    const val TINTA = 0xFF3B2410.toInt()
    const val MARCO = 0xFF6B4423.toInt()
}
