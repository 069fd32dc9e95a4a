package com.alvanor.app

import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.ParameterizedType
import javax.inject.Provider

/** The object of type [T] that the running UcomApplication's own Hilt graph holds. */
inline fun <reified T> fromGraph(): T {
    val component = ApplicationProvider.getApplicationContext<UcomApplication>().generatedComponent()
    val field = component.javaClass.declaredFields.first { f ->
        Provider::class.java.isAssignableFrom(f.type) &&
            (f.genericType as? ParameterizedType)?.actualTypeArguments?.firstOrNull() == T::class.java
    }
    field.isAccessible = true
    return (field.get(component) as Provider<*>).get() as T
}
