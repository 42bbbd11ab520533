/*
 * The app's greys and text colours, each named by its hex value.
 */
package com.melsatix.core.ui.compose.composeTheme

import androidx.compose.ui.graphics.Color

val Color4D = Color(0xFF4D4D4D)
/**
 * Color61 and color61 would both compile to a JVM getter named getColor61, so this getter is
 * renamed to keep the two apart.
 */
@get:JvmName("getUpperColor61")
val Color61 = Color(0xFF616161)
val ColorB3 = Color(0xFFB3B3B3)
val ColorD6 = Color(0xFFD6D6D6)
/**
 * ColorF5 clashes with colorF5 below in the same way, and holds the same value as it.
 */
@get:JvmName("getUpperColorF5")
val ColorF5 = Color(0xFFF5F5F5)
val color32 = Color(0xFF323232)
val color33 = Color(0xFF333333)
val color3B = Color(0xFF3B3B3B)
val color61 = Color(0xFF616161)
val color70 = Color(0xFF707070)
val color8F = Color(0xFF8F8F8F)
val color90 = Color(0xFF909090)
val color99 = Color(0xFF999999)
val color9A = Color(0xFF9A9A9A)
val colorAD = Color(0xFFADADAD)
val colorC6 = Color(0xFFC6C6C6)
val colorE0 = Color(0xFFE0E0E0)
val colorEB = Color(0xFFEBEBEB)
val colorF5 = Color(0xFFF5F5F5)
val colorFA = Color(0xFFFAFAFA)
