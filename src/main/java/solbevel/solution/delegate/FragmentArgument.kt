/*
 * A fragment property kept in the fragment's arguments, so that it survives the fragment being made again:
 * var id: String by fragmentArgument()
 */
package solbevel.solution.delegate

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import solbevel.solution.ext.put

fun <T : Any> fragmentArgument(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.arguments?.get(property.name) as? T
            ?: throw IllegalStateException("Property ${property.name} could not be read")

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val args = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        args.put<Any>(property.name, value)
    }
}
