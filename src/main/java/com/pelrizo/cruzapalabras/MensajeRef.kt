/*
 * Binds a MainActivity as a one-argument function over JSONObject; invoking it passes the object
 * to that activity's mensaje.
 */
package com.pelrizo.cruzapalabras

import kotlin.jvm.internal.FunctionReferenceImpl
import org.json.JSONObject

private class MensajeRef(recv: Any) :
    FunctionReferenceImpl(1, recv, MainActivity::class.java, "mensaje",
        "mensaje(Lorg/json/JSONObject;)V", 0),
    Function1<JSONObject, Any?> { override fun invoke(p1: JSONObject): Any? = (receiver as MainActivity).mensaje(p1) }
