/*
 * An interface with no members, implemented by the dark and light chess objects.
 */
package com.melsatix.core.ui.compose.composeTheme

interface ChessAssets {


}
