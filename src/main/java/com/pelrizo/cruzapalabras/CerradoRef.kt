/*
 * Binds a MainActivity as a one-argument function; invoking it with a String calls that activity's
 * cerrado.
 */
package com.pelrizo.cruzapalabras

import kotlin.jvm.internal.FunctionReferenceImpl

private class CerradoRef(recv: Any) :
    FunctionReferenceImpl(1, recv, MainActivity::class.java, "cerrado",
        "cerrado(Ljava/lang/String;)V", 0),
    Function1<String, Any?> { override fun invoke(p1: String): Any? = (receiver as MainActivity).cerrado(p1) }
